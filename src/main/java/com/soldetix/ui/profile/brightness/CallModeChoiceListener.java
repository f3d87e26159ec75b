/*
 * Stores the tapped item's index as CallMode and reports a change only for a different index. It
 * then refreshes the description and closes the dialog, so a single tap commits the choice.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class CallModeChoiceListener implements DialogInterface.OnClickListener {
	
	final CallModeClickListener owner;
	
	CallModeChoiceListener(CallModeClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != owner.owner.profileData.getIntSetting("CallMode"))
            owner.owner.host.onChanged();
        owner.owner.profileData.putSetting("CallMode", which);
        owner.owner.updateDescription();
        dialog.cancel();
	}
}
