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
	public void onClick(View paramView)
	{
	    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.settings);
	    localBuilder.setTitle(this.settings.getString(R.string.pl_select_profile));

	    String[] arr = new String[this.settings.profileNames.size()];
	    localBuilder.setSingleChoiceItems((CharSequence[])this.settings.profileNames.toArray(arr), 
	      this.settings.selectedIndex, new ProfileChoiceListener(this));
	    
	    localBuilder.setNegativeButton(this.settings.getString(R.string.cancel), new ProfileCancelListener(this));
	    localBuilder.create();
	    localBuilder.show();
	}
}
