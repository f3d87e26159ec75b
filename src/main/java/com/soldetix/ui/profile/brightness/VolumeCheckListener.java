/*
 * Stores the custom-volume checkbox as UseCustomVolumeLevel, then calls the RingVolumeEditor's
 * refreshVolume. The host only hears of a change when the state differs from the stored one.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class VolumeCheckListener implements OnCheckedChangeListener {
	final RingVolumeEditor owner;

	VolumeCheckListener(RingVolumeEditor owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked != owner.profileData
				.getBooleanSetting("UseCustomVolumeLevel")) {
			owner.host.onChanged();
		}
		owner.profileData.putSetting("UseCustomVolumeLevel", Boolean
				.valueOf(isChecked));
		owner.refreshVolume();
	}
}
