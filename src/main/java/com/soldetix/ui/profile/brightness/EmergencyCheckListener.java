/*
 * Stores the checkbox state as EmergencyCall and refreshes the editor. The host only hears of a
 * change when the new state differs from the stored one, so setChecked calls from updateView don't
 * mark the profile changed.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class EmergencyCheckListener implements
OnCheckedChangeListener {
	final EmergencyCallEditor owner;
	
	EmergencyCheckListener(EmergencyCallEditor owner){
	this.owner = owner;}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked != owner.profileData
                .getBooleanSetting("EmergencyCall")) {

            owner.host.onChanged();
        }

        owner.profileData.putSetting("EmergencyCall", Boolean
                .valueOf(isChecked));

        owner.updateView();

	}

}
