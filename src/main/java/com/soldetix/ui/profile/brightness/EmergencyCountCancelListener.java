/*
 * Cancel handler for the picker dialog; it only cancels, leaving EmergencyCallAfter and
 * EmergencyCall as they were.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class EmergencyCountCancelListener implements
		DialogInterface.OnClickListener {
	final EmergencyCallClickListener owner;

	EmergencyCountCancelListener(EmergencyCallClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
