/*
 * Commits the dialog's pending level. host.onChanged fires only when the level differs from the
 * stored one; custom brightness is then switched on and the row redrawn.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class BrightnessOkListener implements DialogInterface.OnClickListener {
	
	final BrightnessClickListener owner;
	
	BrightnessOkListener(BrightnessClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.pendingLevel != owner.owner.profileData.getIntSetting("BrightnessLevel"))
			owner.owner.host.onChanged();
		owner.owner.profileData.putSetting("BrightnessLevel", owner.pendingLevel);
		//set the custom brightness checkbox as true
		owner.owner.profileData.putSetting("UseBrightnessLevel", true);
		owner.owner.refreshBrightness();
	}
}
