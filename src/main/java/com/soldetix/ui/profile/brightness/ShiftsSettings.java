/*
 * Shows and opens a profile's shift-schedule settings. refresh builds a ShiftsPeriod from the
 * profile data, asks it for 5 upcoming dates and lists them, or shows a fixed description when
 * none come back. A click on the row opens the ShiftsClickListener dialog, whose OK handlers call
 * refresh again. The row is visible only for profiles whose Type is 3.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.period.ShiftsPeriod;
import com.soldetix.ui.profile.ProfileChangeEvent;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.DateFormatUtils;

import net.drasarex.LogTag;

import java.util.Calendar;
import java.util.List;

public class ShiftsSettings extends ProfileEditor {


    private TextView descriptionText;
    private View layout;
    private View.OnClickListener clickListener = new ShiftsClickListener(this);
    /**
     * Shared log tag, also used by LegacyShiftsOkListener for its parse warnings.
     */
    static final String TAG = LogTag.withTag("ProfileShifts");


    public ShiftsSettings(Activity activity, ProfileListener profileListener, Profile profile) {
        super(activity, profileListener, profile);

        descriptionText = (TextView) activity.findViewById(R.id.shiftsDesc);
        layout = activity.findViewById(R.id.shiftsLayout);
        layout.setOnClickListener(clickListener);
        refresh();
        updateVisibility();
    }

    public void refresh() {
        ShiftsPeriod shiftsPeriod = new ShiftsPeriod(profileData);
        List<Calendar> days = shiftsPeriod.getUpcomingDates(5);

        StringBuilder daysString = new StringBuilder();
        for (Calendar day : days) {
            daysString.append(DateFormatUtils.formatDayMonth(day));
            daysString.append("; ");
        }
        if (daysString.length() > 0) {
            // Replaces the last ';' of the trailing "; " with "...", so "A; B; " becomes "A; B...
            // ".
            daysString.replace(daysString.length() - 2, daysString.length() - 1, "...");
            descriptionText.setText(daysString);
        } else {
            descriptionText.setText(activity.getString(R.string.ps_shifts_config_desc));
        }
    }

    @Override
    public void onProfileEvent(ProfileChangeEvent profileChangeEvent) {
        // Only a type change can switch this row between visible and hidden, so other events are
        // ignored.
        if (profileChangeEvent.equals(ProfileChangeEvent.PROFILE_TYPE_CHANGED)) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        int visibility = View.VISIBLE;
        if (3 != profileData.getIntSetting("Type")) {
            visibility = View.GONE;
        }
        layout.setVisibility(visibility);
        activity.findViewById(R.id.shiftsLayoutSplitter).setVisibility(visibility);
    }
}
