/*
 * Holds one widget's profile id, ask-time flag and theme, stored in the WidgetsSettings
 * preferences file under keys prefixed with the widget id. The context constructor loads the
 * values from that file. The four-value constructor only fills the fields, and saveSettings must
 * be called to store them.
 */
package com.soldetix.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetSettings {

    private int appWidgetId;
    private long profileId;
    private boolean askTime;
    private String theme;

    public WidgetSettings(int appWidgetId, Context context) {
        this.appWidgetId = appWidgetId;
        loadSettings(context);
    }

    public WidgetSettings(int appWidgetId, long profileId, boolean askTime, String theme) {
        this.appWidgetId = appWidgetId;
        this.profileId = profileId;
        this.askTime = askTime;
        this.theme = theme;
    }

    public void loadSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetsSettings", Context.MODE_PRIVATE);
        // Defaults when nothing is stored: profile id -1000, askTime off and theme dark.
        profileId = prefs.getLong(prefKey("_profileId"), -1000);
        askTime = prefs.getBoolean(prefKey("_askTime"), false);
        theme = prefs.getString(prefKey("_theme"), "dark");

    }

    public void saveSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetsSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prefKey("_profileId"), profileId);
        editor.putBoolean(prefKey("_askTime"), askTime);
        editor.putString(prefKey("_theme"), theme);

        // commit writes synchronously, so the values are stored before the refresh broadcast that
        // the config screen sends next.
        editor.commit();
    }

    public void clearSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WidgetsSettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(prefKey("_profileId"));
        editor.remove(prefKey("_askTime"));
        editor.remove(prefKey("_theme"));
        editor.commit();
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public long getProfileId() {
        return profileId;
    }

    public boolean getAskTime() {
        return askTime;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * For widget 42, the key _theme becomes 42_theme.
     */
    private String prefKey(String key) {
        return String.valueOf(appWidgetId) + key;
    }
}
