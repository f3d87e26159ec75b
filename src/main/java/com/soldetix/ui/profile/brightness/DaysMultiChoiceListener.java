/*
 * Records each checkbox toggle in the values array shared with DaysPositiveListener. Here which is
 * a display position, not a day index, and nothing reaches the profile until OK.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class DaysMultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {
	final DaysClickListener owner;
	final boolean[] values;

	DaysMultiChoiceListener(DaysClickListener owner, boolean[] values) {
		this.owner = owner;
		this.values = values;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		values[which] = isChecked;
	}
}
