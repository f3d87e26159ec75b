/*
 * Opens the ring-volume dialog from the volume row. CustomVolumeLevel is stored as a percentage,
 * so it is converted into a volume step for pendingVolume, which the seek bar and the OK listener
 * share through this object.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.soldetix.R;
import com.soldetix.utils.VolumeHelper;

class RingVolumeClickListener implements View.OnClickListener {
	
	/**
	 * A volume in device steps, from 0 to the alarm stream's maximum, not a percentage.
	 */
	int pendingVolume;
	final RingVolumeEditor owner;
	
	RingVolumeClickListener(RingVolumeEditor owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
    	pendingVolume = VolumeHelper.volumeFromPercent(owner.activity, owner.profileData.getIntSetting("CustomVolumeLevel"));
    	
    	LayoutInflater factory = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View volumeView = factory.inflate(R.layout.ring_volume, null);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity).setView(volumeView);
    	
    	builder.setPositiveButton(owner.activity.getString(R.string.ok), new RingVolumeOkListener(this));
    	builder.setNegativeButton(owner.activity.getString(R.string.cancel), new RingVolumeCancelListener(this));
    	builder.create();
    	builder.show();
    	
    	SeekBar volumeSB = (SeekBar)volumeView.findViewById(R.id.ringVolumeVal);
    	// The seek bar's range is the alarm stream's maximum volume, the same unit pendingVolume
    	// holds, so progress and pendingVolume match one to one.
    	volumeSB.setMax(VolumeHelper.getMaxVolume(owner.activity, AudioManager.STREAM_ALARM));
    	volumeSB.setProgress(pendingVolume);
    	volumeSB.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
	}
}
