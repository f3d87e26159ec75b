/*
 * Negative button of the type chooser: it closes the chooser and leaves the stored Type unchanged.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class TypeCancelListener implements DialogInterface.OnClickListener {
	
	final TypeClickListener owner;
	
	TypeCancelListener(TypeClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
