/*
 * Opens a single-choice dialog listing ProfileLaunchSettings.profileNames, with the current
 * selectedIndex checked. Picking an item goes to ProfileChoiceListener, which updates the
 * activity, and the cancel button goes to ProfileCancelListener, which only closes the dialog.
 */
package com.soldetix.plugins;

import android.app.AlertDialog;
import android.view.View;

import com.soldetix.R;

class ProfileSelectClickListener implements View.OnClickListener
{
	final ProfileLaunchSettings settings;

	ProfileSelectClickListener(ProfileLaunchSettings settings)
	{
	  this.settings = settings;
	}

	@Override
	public void onClick(View view)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
	    builder.setTitle(this.settings.getString(R.string.pl_select_profile));

	    // The array is sized to the list, so toArray fills it in place and returns it for the
	    // cast.
	    String[] arr = new String[this.settings.profileNames.size()];
	    builder.setSingleChoiceItems((CharSequence[])this.settings.profileNames.toArray(arr), 
	      this.settings.selectedIndex, new ProfileChoiceListener(this));
	    
	    builder.setNegativeButton(this.settings.getString(R.string.cancel), new ProfileCancelListener(this));
	    builder.create();
	    builder.show();
	}
}
