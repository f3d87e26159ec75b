/*
 * Negative button of the brightness dialog: it closes the dialog, so the level picked on the seek
 * bar is never written to the profile.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class BrightnessCancelListener implements DialogInterface.OnClickListener {
	
	final BrightnessClickListener owner;
	
	BrightnessCancelListener(BrightnessClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
