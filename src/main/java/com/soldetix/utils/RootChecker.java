/*
 * Detects root by looking for an su binary in nine fixed directories and caches the answer in
 * static fields after the first check; it can also launch su to ask for root access.
 */
package com.soldetix.utils;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.io.File;
import java.io.IOException;

public class RootChecker {
	
	private final static String logTag = LogTag.withTag("Root");
	private static boolean rootChecked = false;
	private static boolean rooted = false;
	
	public static boolean isRooted() {
        // The cached answer lasts for the life of the process, so an su binary added later is not
        // seen.
        if (!rootChecked) {
            rooted = hasBinaryInPaths("su");
            rootChecked = true;
        }
		return rooted;
	}
	
	public static boolean requestRootAccess() {
		try{
			// True means only that the su process started; its exit status and any refusal are not
			// read.
			Runtime.getRuntime().exec("su");
            Logger.info(logTag, "Root was provided");
			return true;
		} catch (IOException e) {
			Logger.warn(logTag, "Root was NOT provided");
        }
		return false;
	}
	
	private static boolean hasBinaryInPaths(String binaryName) {
		String[] paths = new String[] {
			"/sbin/",
			"/system/bin/",
			"/system/xbin/",
			"/data/local/xbin/",
			"/data/local/bin/",
			"/system/sd/xbin/",
			"/system/bin/failsafe/",
			"/data/local/",
            "/su/bin/"
		};
		for (String path : paths)
			if (new File(path + binaryName).exists()){
					return true;
			}
		return false;
	}
	
}
