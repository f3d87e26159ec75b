/*
 * Activity that applies the brightness mode and level passed in its launch extras, then starts a
 * DelayedFinishThread. It writes both values to system settings and also sets this window's
 * brightness so the change shows at once, and brightnessLock serializes the setting writes across
 * instances.
 */
package com.soldetix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class BrightnessFakeActivity extends Activity {

	private static String logTag = LogTag.withTag("BrightnessFakeActivity");

	static final Object brightnessLock = new Object();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Both extras are read from the launch intent, so the intent must carry an extras bundle.
		applyBrightness(getIntent().getExtras().getBoolean("BrightnessMode"),
				getIntent().getExtras().getInt("BrightnessLevel"));
	}

	private void applyBrightness(boolean isAuto, int brightnessValue) {
		synchronized (brightnessLock) {
			try {
				ContentResolver cr = getContentResolver();
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
						isAuto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Window brightness is a 0..1 fraction while the system setting uses 0..255, e.g.
				// 128 gives about 0.50.
				lp.screenBrightness = brightnessValue / 255.0f;
				getWindow().setAttributes(lp);

			} catch (Exception ex) {
				Logger.error(logTag, "FAILED to change Brightness: " + ex);
			}
		}
		// Runs after the lock is released and even when the writes failed, so every launch starts
		// the thread.
		new DelayedFinishThread(this, this).start();
	}
}
