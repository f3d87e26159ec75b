/*
 * Closes the shortcut profile picker built by ShortcutSelectClickListener when its cancel button
 * is pressed, leaving the current selection unchanged.
 */
package com.soldetix.plugins;

import android.content.DialogInterface;

class ShortcutCancelListener
	implements DialogInterface.OnClickListener
{
	final ShortcutSelectClickListener owner;

	ShortcutCancelListener( ShortcutSelectClickListener shortcutSelectClickListener)
	{
	    this.owner = shortcutSelectClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    dialog.cancel();
	}
}
