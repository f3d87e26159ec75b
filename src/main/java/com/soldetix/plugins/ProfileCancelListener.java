/*
 * Dismisses the profile picker dialog built by ProfileSelectClickListener when its cancel button
 * is pressed, leaving the current selection unchanged.
 */
package com.soldetix.plugins;

import android.content.DialogInterface;

class ProfileCancelListener
	implements DialogInterface.OnClickListener
{
	final ProfileSelectClickListener owner;

	ProfileCancelListener( ProfileSelectClickListener profileSelectClickListener)
	{
	    this.owner = profileSelectClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    dialog.cancel();
	}
}
