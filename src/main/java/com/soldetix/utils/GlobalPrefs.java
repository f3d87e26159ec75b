/*
 * Typed getters and setters over one SharedPreferences file, each flag with its own default.
 * Writes go through commit, so each setter returns only after the value is written.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All keys live in the "GlobalPreferences" file, opened in private mode.
 */
public class GlobalPrefs {

    public static void setListenInPeriod(Context context, boolean listen) {
        putBooleanPref(context, "ListenInPeriod", listen);
    }

    public static boolean isListenInPeriod(Context context) {
        return getBooleanPref(context, "ListenInPeriod", false);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        putBooleanPref(context, "FirstRun", firstRun);
    }

    /**
     * Defaults to true, so a device that never stored the flag counts as a first run.
     */
    public static boolean isFirstRun(Context context) {
        return getBooleanPref(context, "FirstRun", true);
    }

    public static void setHiddenContactsChecked(Context context, boolean isChecked) {
        putBooleanPref(context, "HiddenContactsChecked", isChecked);
    }

    /**
     * Also defaults to true; FirstRunHelper sets it to false after its single check.
     */
    public static boolean isHiddenContactsChecked(Context context) {
        return getBooleanPref(context, "HiddenContactsChecked", true);
    }

    /**
     * Stores a millisecond UTC timestamp under LastProfileSwitch.
     */
    public static void setLastProfileSwitch(Context context, long utcTime) {
        SharedPreferences settings = context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("LastProfileSwitch", utcTime);
        editor.commit();
    }

    /**
     * Returns def when the key was never written.
     */
    private static boolean getBooleanPref(Context context, String key, boolean def) {
        SharedPreferences settings = context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);
        return settings.getBoolean(key, def);
    }

    private static void putBooleanPref(Context context, String key, boolean val) {
        SharedPreferences settings = context.getSharedPreferences("GlobalPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
}
