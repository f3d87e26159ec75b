/*
 * Follows the same flow as CheckBoxListener, plus a root access request when the setting actually
 * goes from off to on. Ticking again when true is already stored never asks a second time.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;

import com.soldetix.utils.DeviceCompat;
import com.soldetix.utils.RootChecker;

class RootAwareCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final RootAwareCheckEditor owner;
	
	RootAwareCheckListener(RootAwareCheckEditor owner){
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (owner.requiresConfirm && isChecked && !owner.checkPro(owner.key)) {
    		owner.refreshCheckBox();
    	} else {
    		if (isChecked != owner.profileData.getBooleanSetting(owner.key)) {
    			owner.host.onChanged();

                // Both conditions are checked again at tap time rather than relying on the state
                // seen when the editor was built.
                if ((isChecked == true) && DeviceCompat.isLollipopOrLater() && RootChecker.isRooted()) {
                    RootChecker.requestRootAccess();
                }
    		}
    		//put setting and update check box
    		owner.profileData.putSetting(owner.key, isChecked);

    		owner.refreshCheckBox();
    	}
	}
}
