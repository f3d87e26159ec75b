/*
 * Opens the brightness dialog when the custom-brightness row is tapped, but only if checkPro
 * passes. The dialog's seek bar, OK and Cancel listeners all reach pendingLevel through this
 * object, and only the OK listener writes it to the profile.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.soldetix.R;

class BrightnessClickListener implements View.OnClickListener {
	
	final BrightnessEditor owner;
	/**
	 * Level chosen in the open dialog, from 0 to 255; it is reloaded from the stored level on each
	 * open.
	 */
	int pendingLevel;
	
	BrightnessClickListener(BrightnessEditor owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.checkPro("customBrightness")) {
    		pendingLevel = owner.profileData.getIntSetting("BrightnessLevel");
    		
        	LayoutInflater factory = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View brightnessView = factory.inflate(R.layout.brightness_level, null);
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity)
        	.setView(brightnessView);
        	
        	builder.setPositiveButton(owner.activity.getString(R.string.ok), new BrightnessOkListener(this));
        	builder.setNegativeButton(owner.activity.getString(R.string.cancel), new BrightnessCancelListener(this));
        	builder.create();
        	builder.show();
        	
        	SeekBar levelSB = (SeekBar)brightnessView.findViewById(R.id.brightnessVal);
        	//255 is max level of brightness
        	levelSB.setMax(255);
        	// Progress is set before the seek listener is attached and already equals
        	// pendingLevel, so opening the dialog leaves pendingLevel as loaded.
        	levelSB.setProgress(pendingLevel);
        	levelSB.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
    	}
	}
}
