/*
 * Converts the dialog's pending volume step back to a percentage and stores it, reporting a change
 * only when that percentage differs. It then turns custom volume on and redraws. A step that
 * converts to the stored percentage counts as no change.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

import com.soldetix.utils.VolumeHelper;

class RingVolumeOkListener implements DialogInterface.OnClickListener {
	
	final RingVolumeClickListener owner;
	
	RingVolumeOkListener(RingVolumeClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (VolumeHelper.toPercent(owner.owner.activity, owner.pendingVolume) != owner.owner.profileData.getIntSetting("CustomVolumeLevel"))
			owner.owner.host.onChanged();
		owner.owner.profileData.putSetting("CustomVolumeLevel", VolumeHelper.toPercent(owner.owner.activity, owner.pendingVolume));
		//set the custom volume checkbox as true
		owner.owner.profileData.putSetting("UseCustomVolumeLevel", true);
		owner.owner.refreshVolume();
	}
}
