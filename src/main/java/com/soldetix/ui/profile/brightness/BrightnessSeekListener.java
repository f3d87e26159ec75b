/*
 * Copies every seek bar move into pendingLevel, whether the user or code made it; nothing reaches
 * the profile until OK is pressed.
 */
package com.soldetix.ui.profile.brightness;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final BrightnessClickListener owner;
	
	BrightnessSeekListener(BrightnessClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		owner.pendingLevel = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
