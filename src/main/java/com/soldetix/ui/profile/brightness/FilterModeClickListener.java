/*
 * Shows a single-choice list of filter_modes with the stored FilterMode preselected. A tap goes to
 * FilterModeChoiceListener, which applies it at once, so the dialog has only a Cancel button and
 * no OK.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.view.View;
import android.view.View.OnClickListener;

import com.soldetix.R;

class FilterModeClickListener implements OnClickListener {
	final FilterModeEditor owner;

	FilterModeClickListener(FilterModeEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
			String[] modeNames = owner.activity.getResources().getStringArray(R.array.filter_modes);

			Builder alert = new AlertDialog.Builder(owner.activity);

			alert.setTitle(owner.activity.getString(R.string.ps_filter_mode));
			alert.setSingleChoiceItems(modeNames, owner.profileData.getIntSetting("FilterMode"), 
					new FilterModeChoiceListener(this));
			alert.setNegativeButton(owner.activity.getString(R.string.cancel),
					new FilterModeCancelListener(this));

			alert.create();
			alert.show();
	}
	
}
