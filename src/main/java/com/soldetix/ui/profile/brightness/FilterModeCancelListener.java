/*
 * Cancel handler for the filter-mode dialog; cancelling keeps the stored FilterMode and skips any
 * permission request.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class FilterModeCancelListener implements
DialogInterface.OnClickListener {
	final FilterModeClickListener owner;
	
	FilterModeCancelListener(FilterModeClickListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
