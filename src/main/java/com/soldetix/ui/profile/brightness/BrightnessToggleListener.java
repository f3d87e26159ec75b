/*
 * Stores the custom-brightness checkbox state in UseBrightnessLevel and reports a change only when
 * it differs from the stored value. Ticking the box when checkPro fails redraws from the stored
 * setting instead, which undoes the tick; unticking is never blocked.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;

class BrightnessToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final BrightnessEditor owner;
	
	BrightnessToggleListener(BrightnessEditor owner){
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	if (isChecked && !owner.checkPro("customBrightness")) {
    		owner.refreshBrightness();
    	} else {
    		//checkbox state one way or another
    		if (isChecked!=owner.profileData.getBooleanSetting("UseBrightnessLevel"))
    			owner.host.onChanged();
    		owner.profileData.putSetting("UseBrightnessLevel", isChecked);
    		owner.refreshBrightness();
    	}
	}
}
