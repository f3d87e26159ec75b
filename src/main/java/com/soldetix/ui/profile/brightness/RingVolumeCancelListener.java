/*
 * Negative button of the ring-volume dialog: it closes the dialog and discards pendingVolume
 * without touching the stored percentage.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class RingVolumeCancelListener implements DialogInterface.OnClickListener {
	
	final RingVolumeClickListener owner;
	
	RingVolumeCancelListener(RingVolumeClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
