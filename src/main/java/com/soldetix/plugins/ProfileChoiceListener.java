/*
 * Handles a tap on an item in the profile picker dialog by passing the tapped index to the
 * settings activity's selectProfile and then closing the dialog.
 */
package com.soldetix.plugins;

import android.content.DialogInterface;

class ProfileChoiceListener
	implements DialogInterface.OnClickListener
{
	final ProfileSelectClickListener owner;

	ProfileChoiceListener(ProfileSelectClickListener profileSelectClickListener)
	{
	  this.owner = profileSelectClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    this.owner.settings.selectProfile(which);
	    dialog.cancel();
	}
}
