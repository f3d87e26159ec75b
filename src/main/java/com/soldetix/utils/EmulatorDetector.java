/*
 * Reports an emulator when Build.MANUFACTURER is exactly "unknown" or "Genymotion", with
 * case-sensitive matching.
 */
package com.soldetix.utils;

import android.os.Build;

public class EmulatorDetector {
    public static boolean isEmulator() {
        return Build.MANUFACTURER.equals("unknown") || Build.MANUFACTURER.equals("Genymotion");
    }
}
