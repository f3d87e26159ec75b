/*
 * Negative-button handler for the repeat-days dialog; it only cancels the dialog, so no day choice
 * is written back.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class DaysCancelListener implements
		DialogInterface.OnClickListener {
	final DaysClickListener owner;

	DaysCancelListener(DaysClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
