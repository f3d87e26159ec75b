/*
 * Reads the screen brightness mode and level from Settings.System and opens BrightnessFakeActivity
 * with a requested mode and level in its extras. Both readers log and return a fallback when the
 * setting is missing.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class BrightnessHelper {

    private static String logTag = LogTag.withTag("BrightnessHelper");

    public static boolean isAutoBrightness(Context context){
        boolean enabled = false;
        try {
            // True only when the stored mode equals the automatic constant; a missing setting
            // leaves false.
            enabled = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ==
                    Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        }
        catch (Settings.SettingNotFoundException e) {
            Logger.error(logTag, "Failed to read brightness mode settings " + e);
        }
        return enabled;
    }

    public static int getBrightnessLevel(Context context) {
        // Returned as is when the setting is missing.
        int result = 0;
        try {
            result = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException e) {
            Logger.error(logTag, "Failed to read brightness level settings " + e);
        }
        return result;
    }

    public static void openBrightnessDialog(Context context, boolean autoMode, int brightnessLevel) {
        Intent intent = new Intent(context, BrightnessFakeActivity.class);
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("BrightnessMode", autoMode);
        intent.putExtra("BrightnessLevel", brightnessLevel);

        context.startActivity(intent);

    }

}
