/*
 * Opens a single-choice list of profile_types with the stored Type preselected. There is no OK
 * button, so tapping an item hands it straight to TypeChoiceListener, and Cancel only closes the
 * list.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.view.View;

import com.soldetix.R;

class TypeClickListener implements View.OnClickListener {
	
	final ProfileTypeEditor owner;
	
	TypeClickListener(ProfileTypeEditor owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String[] profileTypes = owner.activity.getResources().getStringArray(R.array.profile_types);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(owner.activity.getString(R.string.ps_type));
        builder.setSingleChoiceItems(profileTypes, owner.profileData.getIntSetting("Type"), new TypeChoiceListener(this));
        builder.setNegativeButton(owner.activity.getString(R.string.cancel), new TypeCancelListener(this));
        builder.create();
        builder.show();
	}
}
