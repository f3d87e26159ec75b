/*
 * Keeps the custom-ringtone checkbox and its description in step with UseCustomRingtone and
 * CustomRingtone, where CustomRingtone is a URI string. The row tap goes through
 * RingtoneClickListener and the toggle through RingtoneToggleListener. A picked ringtone comes
 * back to handleActivityResult under SELECT_RINGTONE, is stored there, and turns the custom
 * ringtone on.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.RequestCode;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.RingtoneHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class RingtoneEditor extends ProfileEditor {

    private static final String logTag = LogTag.withTag("ProfileCustomRingtone");

    private TextView ringtoneDesc;
    private CheckBox ringtoneCheck;
    private View.OnClickListener clickListener = new RingtoneClickListener(this);
    private CompoundButton.OnCheckedChangeListener toggleListener = new RingtoneToggleListener(this);

    public RingtoneEditor(Activity activity, ProfileListener host, Profile profileData) {
        super(activity, host, profileData);
    	
    	ringtoneDesc = (TextView)activity.findViewById(R.id.ringtoneDesc);
    	ringtoneCheck = (CheckBox)activity.findViewById(R.id.enableCustomRingtone);
    	ringtoneCheck.setOnCheckedChangeListener(toggleListener);
    	activity.findViewById(R.id.customRingtoneLayout).setOnClickListener(clickListener);
    	refreshRingtone();
    }
	
	public void refreshRingtone(){
    	if (profileData.getBooleanSetting("UseCustomRingtone")) {
    		ringtoneCheck.setChecked(true);
    		String path = (String)profileData.getSetting("CustomRingtone");
    		// The description is the title that RingtoneHelper finds for the stored URI string.
    		ringtoneDesc.setText(RingtoneHelper.getRingtoneTitle(activity, path));
    	} else {
    		ringtoneCheck.setChecked(false);
    		ringtoneDesc.setText(activity.getResources().getText(R.string.ps_ring_ringtone_desc));
    	}
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the ringtone picker is handled; a cancel or any other request
        // code leaves the profile untouched.
        if (RequestCode.fromRequestCode(requestCode) == RequestCode.SELECT_RINGTONE
                && resultCode == Activity.RESULT_OK) {
            try{
                // When the picker returns no URI, as it does for a silent choice, uri is null and
                // toString throws, which sends control to the catch branch.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                String selectedRingtone = uri.toString();
                //if the ringtone is the same and already on then do nothing
                if (selectedRingtone.equals(profileData.getSetting("CustomRingtone"))
                        && profileData.getBooleanSetting("UseCustomRingtone"))
                    return;
                // A new URI, or the same URI while the custom ringtone is off, counts as a change.
                host.onChanged();
                profileData.putSetting("CustomRingtone", selectedRingtone);

                profileData.putSetting("UseCustomRingtone", true);
            }
            catch (Exception e){
                // Any exception here is treated as a silent pick. The custom ringtone is turned
                // off, with host.onChanged only if it was on, and the stored CustomRingtone URI is
                // kept.
                Logger.info(logTag, "Silent selected");
                if (profileData.getBooleanSetting("UseCustomRingtone"))
                    host.onChanged();
                profileData.putSetting("UseCustomRingtone", false);
            }

            // Runs after a new pick and after the silent fallback, but not after an unchanged
            // pick of the ringtone already on, which returns early.
            refreshRingtone();
        }
    }
}
