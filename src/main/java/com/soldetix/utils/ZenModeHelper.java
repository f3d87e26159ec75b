/*
 * Reads the global zen_mode setting on Lollipop and later, returning -1 for an older release or a
 * missing setting.
 */
package com.soldetix.utils;

import android.content.Context;
import android.provider.Settings;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ZenModeHelper {

    private static String logTag = LogTag.withTag("ZenModeHelper");

    private static int getZenMode(Context context) {
        int zenMode = -1;
        if (DeviceCompat.isLollipopOrLater())
            try {
                zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            } catch (Settings.SettingNotFoundException e) {
                Logger.warn(logTag, "Failed to read zen mode settings " + e);
            }
        return zenMode;
    }

    public static boolean isZenModeEnabled(Context context) {
        // Only the -1 marker from getZenMode gives false; any value read from the setting gives
        // true.
        return -1 != getZenMode(context);
    }

}
