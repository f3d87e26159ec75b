/*
 * Reads the typed call count from the pre-Honeycomb dialog and accepts only 1..20. An accepted
 * count is stored and EmergencyCall is turned on.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;
import android.widget.EditText;

import net.drasarex.Logger;

class EmergencyCountNeutralListener implements
		DialogInterface.OnClickListener {
	final EmergencyCallClickListener owner;
	final EditText input;

	EmergencyCountNeutralListener(EmergencyCallClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Starts at 0, so unparsable text such as an empty field falls below 1 and is dropped by
		// the range check after the warning is logged.
		int newCount = 0;
		try {
			newCount = Integer.parseInt(input.getText().toString());
		} catch (NumberFormatException e) {
			Logger.warn(EmergencyCallEditor.tag, "Failed to parse calls count");
		}

		// Out-of-range input such as 25 returns without storing anything; the dialog still closes,
		// as dialog buttons dismiss it.
		if ((newCount < 1) || (newCount > 20))
			return;


		// Turning emergency calls on is a change too, even with the stored count.
		if (newCount != owner.owner.profileData.getIntSetting("EmergencyCallAfter")
				|| !owner.owner.profileData.getBooleanSetting("EmergencyCall"))
			owner.owner.host.onChanged();

		owner.owner.profileData.putSetting("EmergencyCallAfter", Integer.valueOf(newCount));
		owner.owner.profileData.putSetting("EmergencyCall", Boolean.valueOf(true));
		owner.owner.updateView();

	}
}
