/*
 * Records the seek bar's latest progress into the owner's pendingVolume field on every change.
 * Touch start and stop are ignored, so the owner decides when the stored value is applied.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.SeekBar;

class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final RingVolumeClickListener owner;

	BrightnessSeekBarListener(RingVolumeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.pendingVolume = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
