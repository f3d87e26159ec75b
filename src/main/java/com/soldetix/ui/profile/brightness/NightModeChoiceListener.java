/*
 * Stores the tapped list position as NightMode and closes the dialog at once. The position can be
 * the extra last entry that modeNames appends, so stored values follow modeNames' order.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class NightModeChoiceListener implements DialogInterface.OnClickListener {
	final NightModeClickListener owner;

	NightModeChoiceListener(NightModeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != owner.owner.profileData.getIntSetting("NightMode")) owner.owner.host.onChanged();

		owner.owner.profileData.putSetting("NightMode", Integer.valueOf(which));
		owner.owner.updateDescription();
		dialog.cancel();
	}
}
