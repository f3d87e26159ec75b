/*
 * Stores the NumberPicker's value as EmergencyCallAfter, switches EmergencyCall on and refreshes
 * the editor. The picker's 1..20 bounds stand in for the range check the EditText path needs.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;
import android.widget.NumberPicker;

class EmergencyCountPositiveListener implements
		DialogInterface.OnClickListener {
	final EmergencyCallClickListener owner;
	final NumberPicker countPicker;

	EmergencyCountPositiveListener(EmergencyCallClickListener owner, NumberPicker countPicker) {
		this.owner = owner;
		this.countPicker = countPicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int newCount = countPicker.getValue();
		// Turning emergency calls on is a change too, even with the stored count.
		if (newCount != owner.owner.profileData.getIntSetting("EmergencyCallAfter")
				|| !owner.owner.profileData.getBooleanSetting("EmergencyCall"))
			owner.owner.host.onChanged();

		// Both settings are written before updateView, which reads them to choose the enabled
		// description text.
		owner.owner.profileData.putSetting("EmergencyCallAfter", Integer.valueOf(newCount));
		owner.owner.profileData.putSetting("EmergencyCall", Boolean.valueOf(true));
		owner.owner.updateView();
	}
}
