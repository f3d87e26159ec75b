/*
 * Commits a tapped type at once when it differs from the stored one and isTypeAllowed passes. It
 * stores the type, redraws, and only then sends PROFILE_TYPE_CHANGED, so listeners see the new
 * value. A refused or unchanged pick just closes the dialog.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

import com.soldetix.ui.profile.ProfileChangeEvent;

class TypeChoiceListener implements DialogInterface.OnClickListener {
	
	final TypeClickListener owner;
	
	TypeChoiceListener(TypeClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != owner.owner.profileData.getIntSetting("Type")
				&& owner.owner.isTypeAllowed(which)) {
			owner.owner.host.onChanged();
			owner.owner.profileData.putSetting("Type", which);
			owner.owner.refreshTypeDesc();
			owner.owner.host.onEvent(ProfileChangeEvent.PROFILE_TYPE_CHANGED);
		}
		dialog.cancel();
	}
}
