/*
 * Opens a single-choice dialog built from the editor's modeNames, with the stored NightMode
 * preselected, so any appended entry appears here too. A tap commits through
 * NightModeChoiceListener; there is no OK button.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.soldetix.R;

class NightModeClickListener implements OnClickListener {
	final NightModeEditor owner;

	NightModeClickListener(NightModeEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		String[] modeNames = owner.modeNames();
		Builder alert = new AlertDialog.Builder(owner.activity);

		alert.setTitle(owner.activity.getString(R.string.ps_night_mode));
		alert.setSingleChoiceItems(modeNames, owner.profileData.getIntSetting("NightMode"),
				new NightModeChoiceListener(this));
		alert.setNegativeButton(owner.activity.getString(R.string.cancel),
				new NightModeCancelListener(this));

		alert.create();
		alert.show();

	}
}
