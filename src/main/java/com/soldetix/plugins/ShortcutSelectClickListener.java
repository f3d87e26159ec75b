/*
 * Opens a single-choice dialog over ShortcutSettings.profileNames, with the current selectedIndex
 * checked. ShortcutChoiceListener applies a pick to the activity, and ShortcutCancelListener only
 * closes the dialog.
 */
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
	public void onClick(View view)
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
	    builder.setTitle(this.settings.getString(R.string.pl_select_profile));

	    // The array is sized to the list, so toArray fills it in place and returns it for the
	    // cast.
	    String[] arr = new String[this.settings.profileNames.size()];
	    builder.setSingleChoiceItems((CharSequence[])this.settings.profileNames.toArray(arr), 
	      this.settings.selectedIndex, new ShortcutChoiceListener(this));
	    
	    builder.setNegativeButton(this.settings.getString(R.string.cancel), new ShortcutCancelListener(this));
	    builder.create();
	    builder.show();
	}
}
