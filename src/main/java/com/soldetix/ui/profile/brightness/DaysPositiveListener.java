/*
 * Writes the dialog's choice back on OK. Display positions are rotated back to day indices with
 * the same firstDay; for example, firstDay = 2 puts position 5 at day 0. The list is then stored
 * under Night_ and the description refreshed.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

import com.soldetix.utils.CollectionUtils;

class DaysPositiveListener implements
		DialogInterface.OnClickListener {
	final DaysClickListener owner;
	final int firstDay;
	final boolean[] values;

	DaysPositiveListener(DaysClickListener owner, int firstDay, boolean[] values) {
		this.owner = owner;
		this.firstDay = firstDay;
		this.values = values;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The host is told of a change on every OK, even when no box was toggled.
		owner.owner.host.onChanged();
		// Map displayed positions back to week day indices
		boolean[] days = new boolean[values.length];
		for (int i = 0; i < values.length; ++i) {
			days[(firstDay + i) % 7] = values[i];
		}

		owner.owner.profileData.putSetting("Night_", CollectionUtils.toBooleanList(days));
		owner.owner.updateDescription();
	}
}
