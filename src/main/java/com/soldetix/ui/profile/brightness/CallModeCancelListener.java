/*
 * Negative button of the call-mode dialog: it closes the dialog and leaves the stored CallMode as
 * it was.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class CallModeCancelListener implements DialogInterface.OnClickListener {
	
	final CallModeClickListener owner;
	
	CallModeCancelListener(CallModeClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
