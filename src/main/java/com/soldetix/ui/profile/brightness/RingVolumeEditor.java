/*
 * Keeps the custom-volume checkbox and its description in step with UseCustomVolumeLevel and
 * CustomVolumeLevel. Row taps open the level dialog through RingVolumeClickListener, and box
 * toggles go through VolumeCheckListener; refreshVolume redraws after either one.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;

public class RingVolumeEditor extends ProfileEditor {
	
	private TextView volumeDesc;
	private CheckBox volumeCheck;
	private CompoundButton.OnCheckedChangeListener toggleListener = new VolumeCheckListener(this);
	private View.OnClickListener clickListener = new RingVolumeClickListener(this);

	public RingVolumeEditor(Activity activity, ProfileListener host, Profile profileData) {
		super(activity, host, profileData);
    	
    	volumeDesc = (TextView)activity.findViewById(R.id.ringVolumeDesc);
    	volumeCheck = (CheckBox)activity.findViewById(R.id.enableRingVolume);
    	volumeCheck.setOnCheckedChangeListener(toggleListener);
    	activity.findViewById(R.id.customVolumeLayout).setOnClickListener(clickListener);
    	refreshVolume();
    }
	
	public void refreshVolume(){
    	if (profileData.getBooleanSetting("UseCustomVolumeLevel")) {
    		volumeCheck.setChecked(true);
    		// CustomVolumeLevel is already stored as a percentage, so it is shown unchanged; for
    		// example, 40 is shown as "40%".
    		volumeDesc.setText(String.valueOf(profileData.getIntSetting("CustomVolumeLevel")) + "%");
    	} else {
    		volumeCheck.setChecked(false);
    		volumeDesc.setText(activity.getResources().getText(R.string.ps_ring_volume_desc));
    	}
    }
}
