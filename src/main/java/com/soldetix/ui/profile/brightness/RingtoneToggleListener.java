/*
 * Stores the ringtone checkbox state in UseCustomRingtone with no checkPro gate, reporting a
 * change only when it differs from the stored value, and then redraws.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;

class RingtoneToggleListener implements CompoundButton.OnCheckedChangeListener {
	
	final RingtoneEditor owner;
	
	RingtoneToggleListener(RingtoneEditor owner){
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		//checkbox state one way or another
		if (isChecked != owner.profileData.getBooleanSetting("UseCustomRingtone")){
			owner.host.onChanged();
		}
		owner.profileData.putSetting("UseCustomRingtone", isChecked);
		owner.refreshRingtone();
	}
}
