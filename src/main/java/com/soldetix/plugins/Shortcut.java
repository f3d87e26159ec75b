/*
 * Activity that a home-screen shortcut made by ShortcutSettings launches. It reads
 * ProfileLaunchParams from its own intent extras, runs ProfileLaunchFire.toggleProfile when PRO is
 * licensed, and finishes straight away.
 */
package com.soldetix.plugins;

import android.app.Activity;
import android.os.Bundle;

import com.soldetix.security.LicenseCheck;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class Shortcut extends Activity {

	private static final String logTag = LogTag.withTag("Shortcut");
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		WakeLockHelper.acquireWakeLock(this, "Shortcut.onCreate");
		ExceptionLogger.install();
		super.onCreate(savedInstanceState); 
		if (LicenseCheck.isPro(this)) {
		    // Failures are logged rather than rethrown, so the activity still finishes and
		    // releases its wake lock.
		    try {
		    	ProfileLaunchFire.toggleProfile(this, new ProfileLaunchParams(getIntent()));
			} catch (Exception e) {
				Logger.warn(logTag, ExceptionLogger.stackTraceToString(e));
			} 
	    }
	    else
    	{
	    	Logger.warn(logTag, "Deny to use shortcut without PRO");
			WakeLockHelper.releaseWakeLock("Shortcut.onCreate");
    	}
	    finish();
	    WakeLockHelper.releaseWakeLock("Shortcut.onCreate");
	}
}
