/*
 * Keeps the custom-brightness checkbox and its description in step with the profile's
 * UseBrightnessLevel and BrightnessLevel settings. Tapping the row opens the level dialog through
 * BrightnessClickListener, and toggling the box goes through BrightnessToggleListener; both paths
 * end by calling refreshBrightness.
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

public class BrightnessEditor extends ProfileEditor {
	
	private TextView brightnessDesc;
	private CheckBox brightnessCheck;
	private View.OnClickListener clickListener = new BrightnessClickListener(this);
	private CompoundButton.OnCheckedChangeListener toggleListener = new BrightnessToggleListener(this);

	public BrightnessEditor(Activity activity, ProfileListener host, Profile profileData) {
		super(activity, host, profileData);
    	
    	brightnessDesc = (TextView)activity.findViewById(R.id.brightnessDesc);
    	brightnessCheck = (CheckBox)activity.findViewById(R.id.enableCustomBrightness);
    	brightnessCheck.setOnCheckedChangeListener(toggleListener);
    	activity.findViewById(R.id.customBrightnessLayout).setOnClickListener(clickListener);
    	refreshBrightness();
    }
	
	public void refreshBrightness(){
    	if (profileData.getBooleanSetting("UseBrightnessLevel")) {
    		brightnessCheck.setChecked(true);
    		// The stored level runs from 0 to 255, the seek bar's range. For example, 128 / 255 *
    		// 100 = 50.19, which is shown as "50%" because the cast truncates; 255 is shown as
    		// "100%".
    		float percent = profileData.getIntSetting("BrightnessLevel")/255F * 100F;
    		brightnessDesc.setText(String.valueOf((int)percent) + "%");
    	} else {
    		brightnessCheck.setChecked(false);
    		brightnessDesc.setText(activity.getResources().getText(R.string.ps_power_brightness_desc));
    	}
    }
}
