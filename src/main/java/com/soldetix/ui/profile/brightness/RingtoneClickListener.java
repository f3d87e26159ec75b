/*
 * Click handler of the ringtone row in the profile editor. It launches the system ringtone picker
 * from the owner's activity, and the picked uri comes back under RequestCode.SELECT_RINGTONE for
 * RingtoneEditor to store.
 */
package com.soldetix.ui.profile.brightness;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.soldetix.ui.RequestCode;

class RingtoneClickListener implements View.OnClickListener {

	final RingtoneEditor owner;

	RingtoneClickListener(RingtoneEditor owner){
		this.owner = owner;
	}

	/**
	 * Opens the system ringtone picker on the stored ringtone. Silent is offered; the editor turns
	 * a silent pick into UseCustomRingtone = false.
	 */
	@Override
	public void onClick(View v) {
		Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		String current = (String) owner.profileData.getSetting("CustomRingtone");
		// When the stored ringtone is null or empty, no existing uri is passed and the picker
		// opens with no current choice.
		if (current != null && current.length() > 0) {
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
		}
		owner.activity.startActivityForResult(i, RequestCode.SELECT_RINGTONE.getRequestCode());
	}
}
