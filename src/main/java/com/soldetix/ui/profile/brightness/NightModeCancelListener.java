/*
 * Cancel handler for the night-mode dialog; it closes the list without touching the stored
 * NightMode.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class NightModeCancelListener implements DialogInterface.OnClickListener {
	final NightModeClickListener owner;

	NightModeCancelListener(NightModeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
