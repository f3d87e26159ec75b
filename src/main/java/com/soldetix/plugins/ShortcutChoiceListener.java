/*
 * Handles a tap on an item in the shortcut profile picker by passing the tapped index to
 * ShortcutSettings.selectProfile and then closing the dialog.
 */
package com.soldetix.plugins;

import android.content.DialogInterface;

class ShortcutChoiceListener
	implements DialogInterface.OnClickListener
{
	final ShortcutSelectClickListener owner;

	ShortcutChoiceListener( ShortcutSelectClickListener shortcutSelectClickListener)
	{
	  this.owner = shortcutSelectClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    this.owner.settings.selectProfile(which);
	    dialog.cancel();
	}
}
