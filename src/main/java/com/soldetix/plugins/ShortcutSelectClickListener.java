package com.soldetix.plugins;

import android.app.AlertDialog;
import android.view.View;

import com.soldetix.R;

class ShortcutSelectClickListener implements View.OnClickListener
{
	final ShortcutSettings settings;

	ShortcutSelectClickListener(ShortcutSettings settings)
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
	      this.settings.selectedIndex, new ShortcutChoiceListener(this));
	    
	    localBuilder.setNegativeButton(this.settings.getString(R.string.cancel), new ShortcutCancelListener(this));
	    localBuilder.create();
	    localBuilder.show();
	}
}
