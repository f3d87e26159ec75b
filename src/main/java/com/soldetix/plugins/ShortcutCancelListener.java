package com.soldetix.plugins;

import android.content.DialogInterface;

class ShortcutCancelListener
	implements DialogInterface.OnClickListener
{
	final ShortcutSelectClickListener owner;

	ShortcutCancelListener( ShortcutSelectClickListener paramOnClickHandler)
	{
	    this.owner = paramOnClickHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    dialog.cancel();
	}
}
