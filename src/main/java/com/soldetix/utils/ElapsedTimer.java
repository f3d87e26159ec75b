/*
 * Measures time between start and logElapsed with SystemClock.elapsedRealtime and logs it in
 * milliseconds under a label.
 */
package com.soldetix.utils;

import android.os.SystemClock;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ElapsedTimer {
	
	private static String logTag = LogTag.withTag("TL");
	
	/**
	 * Never changed in this class, so every method returns at once and nothing is timed or logged.
	 */
	private static boolean disabled = true;
	private String label;
	private long startTime;
	
	public ElapsedTimer(String label) {
		startWithLabel(label);
	}
	
	public void startWithLabel(String label) {
		if (disabled) return;
		this.label = label;
		start();
	}
	
	public void start(){
		if (disabled) return;
		startTime = SystemClock.elapsedRealtime();
	}
	
	public void logElapsed() {
		if (disabled) return;
		long endTime = SystemClock.elapsedRealtime();
		Logger.info(logTag, label + ": " + (endTime - startTime) + " ms");
	}
	
}
