/*
 * Static accessors for the app's settings, each reading one key from the default shared
 * preferences through getPrefs and returning a fixed default when the key has never been stored.
 * Only showInvisibleContacts has a setter here; it writes through putBoolean, which commits
 * synchronously. Every call opens the preferences again from the given context, and this class
 * keeps no state of its own.
 */
package com.soldetix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

    public static boolean isNormalModeAlways(Context context) {
        return getPrefs(context).getBoolean("normalModeAlways", false);
    }

    public static boolean isBlockRingerMode(Context context) {
        // Defaults to true, so ringer blocking is on until a false value is stored.
        return getPrefs(context).getBoolean("blockRingerMode", true);
    }

    public static boolean isSingleWhiteList(Context context) {
        return getPrefs(context).getBoolean("singleWhiteList", false);
    }

    /*
     @Android5ControlMode filtration|ringer|auto
    */
    public static String getAndroid5ControlMode(Context context) {
        // DeviceCompat.isSilentModeBlocked compares this value with "filtration" and "ringer"; the
        // default "auto" and any other string take its third branch.
        return getPrefs(context).getString("android5ControlMode", "auto");
    }

    public static String getLanguage(Context context) {
        // Returns the "DEF" marker when unset; the same marker is the default for timeMode and
        // firstDayOfWeek.
        return getPrefs(context).getString("lang", "DEF");
    }

    public static String getTheme(Context context) {
        // ThemeHelper treats only "light" specially, so this "dark" default and any unknown value
        // both give the dark theme.
        return getPrefs(context).getString("theme", "dark");
    }


    public static String getTimeMode(Context context) {
        return getPrefs(context).getString("timeMode", "DEF");
    }


    public static String getFirstDayOfWeek(Context context) {
        return getPrefs(context).getString("firstDayOfWeek", "DEF");
    }

    public static String getRisingRate(Context context) {
        return getPrefs(context).getString("risingRate", "normal");
    }

    public static boolean isShowInvisibleContacts(Context context){
        return getPrefs(context).getBoolean("showInvisibleContacts", false);
    }

    public static void setShowInvisibleContacts(Context context, boolean showInvisibleContacts){
        putBoolean(context, "showInvisibleContacts", showInvisibleContacts);
    }

    public static boolean isFixedNtf(Context context) {
        return getPrefs(context).getBoolean("fixedNtf", true);
    }

    public static boolean isHighPriorityNtf(Context context) {
        return getPrefs(context).getBoolean("highPriorityNtf", true);
    }

    public static boolean isSoundNtf(Context context) {
        return getPrefs(context).getBoolean("soundNtf", false);
    }

    public static boolean isReportNtf(Context context) {
        return getPrefs(context).getBoolean("reportNtf", true);
    }

    public static boolean isDenySmsInRoaming(Context context) {
        return getPrefs(context).getBoolean("denySmsInRoaming", true);
    }

    public static boolean isSendSmsOnlyToMyContacts(Context context) {
        return getPrefs(context).getBoolean("sendSmsOnlyToMyContacts", false);
    }

    /**
     * Each getter calls this anew; reading a key that was stored with another type makes the
     * SharedPreferences getter throw ClassCastException.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        // commit writes on the calling thread and blocks until the value is stored; its boolean
        // result is not checked.
        editor.commit();
    }

}
