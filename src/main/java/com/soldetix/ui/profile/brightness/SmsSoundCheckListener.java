/*
 * Turns SMS sound on or off through the owner. A tick needs checkPro("smsSound") to pass, or the
 * owner is redrawn instead; it then needs the owner's permissions under request code 3, and if
 * they are not yet held nothing is stored here. Unticking skips both checks.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;

import com.soldetix.utils.Permissions;

class SmsSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final SmsSoundSettings owner;
	
	SmsSoundCheckListener(SmsSoundSettings owner){
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked && !owner.checkPro("smsSound")){
			owner.refresh();
			return;
		}
		
		if (isChecked) {
            if (!Permissions.checkOrRequestPermissions(owner.activity, 3, owner.permissions)) {
                return;
            }
        }
		
		owner.setSmsSoundAllowed(isChecked);
	}
}
