/*
 * Reacts to a profile's enable checkbox in the list. It keeps non-pro users to one active
 * scheduled profile, or keeps one manual profile on. It then saves the new state and starts
 * SoldeTixScheduleService with Command 2. For manual profiles it also refreshes the widget and may
 * show the widget help.
 */
package com.soldetix.ui;

import android.content.Intent;
import android.widget.CompoundButton;

import com.soldetix.R;
import com.soldetix.security.LicenseCheck;
import com.soldetix.security.ProDialogs;
import com.soldetix.service.SoldeTixScheduleService;
import com.soldetix.widget.ManualProfileWidget;

class ProfileCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final NightProfilesAdapter adapter;
    final ProfileViewHolder holder;
    
    ProfileCheckedListener(NightProfilesAdapter adapter, ProfileViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // check if multiple concurrent profiles can be selected
        if (!holder.profile.isManual() && !LicenseCheck.isPro(adapter.activity)) {
            // This profile is not saved as enabled yet, so any count above zero means another one
            // is on. With false, the adapter switches off every enabled profile before this one is
            // saved below.
            if (isChecked && adapter.countActiveProfiles() > 0) {
                NightProfilesAdapter.callEnforceSingleActiveProfile(adapter, false);
                ProDialogs.showProOnlyDialog(adapter.activity, R.string.pro_only_for_pro_text_profile, "activeProfilesCount");
            }
        } else if (holder.profile.isManual() && isChecked) {
            // Turning a manual profile on first turns every manual profile off, leaving this one
            // the only active manual profile.
            adapter.deactivateAllManualProfiles();
        }

        holder.profile.putSetting("Enabled", isChecked);
        holder.profile.putSetting("DismissTill", 0L);
        holder.profile.save();

        Intent startServiceIntent = new Intent(adapter.activity, SoldeTixScheduleService.class);
        startServiceIntent.putExtra("Command", 2);
        adapter.activity.startService(startServiceIntent);

        if (holder.profile.isManual()) {
            adapter.activity.sendBroadcast(new Intent(ManualProfileWidget.refreshAction));
            HelpMessage.showHelpMessageWithImage(adapter.activity, R.string.help_do_you_know, R.string.help_widget_text, R.drawable.appwidget_preview,
                    "widget");
        }

    }
}
