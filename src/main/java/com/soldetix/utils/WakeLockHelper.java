/*
 * Holds at most one partial wake lock for the whole process in a static field, keeping the CPU
 * running between acquireWakeLock and releaseWakeLock; both methods synchronize on one shared
 * object.
 */
package com.soldetix.utils;

import android.content.Context;
import android.os.PowerManager;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public abstract class WakeLockHelper {
	
	private final static String logTag = LogTag.withTag("WakeLock");
	private static PowerManager.WakeLock wakeLock;
	private static Object lock = new Object();
	
	public static void acquireWakeLock(Context context, String source){
        synchronized (lock) {
            // A second acquire replaces the lock rather than stacking it, so one release always
            // ends the hold.
            if (wakeLock != null)
                wakeLock.release();
            PowerManager powerManager = (PowerManager)(context.getSystemService(Context.POWER_SERVICE));
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
            // Acquired with no timeout, so the CPU stays awake until releaseWakeLock runs.
            wakeLock.acquire();
            Logger.info(logTag, "Wake lock ACQUIRE - " + source);
        }
	}
	
	public static void releaseWakeLock(String source){
        synchronized (lock) {
            if (wakeLock != null) {
                Logger.info(logTag, "Wake lock RELEASE - " + source);
                wakeLock.release();
                // Clearing the field makes any extra release calls do nothing.
                wakeLock = null;
            }
        }
	}

}
