/*
 * Home-screen widget that shows one manual profile and toggles it when tapped. Each widget's
 * profile id, ask-time flag and theme come from WidgetSettings, keyed by its widget id. A tap
 * arrives as the turnProfileAction broadcast built in updateWidget. onReceive then flips the
 * profile, keeps at most one manual profile enabled, starts the schedule service and redraws the
 * widget. The refreshAction broadcast, sent by ProfileDismissHelper and the config screen, redraws
 * every instance.
 */
package com.soldetix.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.service.SoldeTixScheduleService;
import com.soldetix.ui.AskTimeDialog;
import com.soldetix.ui.HelpMessage;
import com.soldetix.utils.LocalBroadcast;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ManualProfileWidget extends AppWidgetProvider {

    private static final String LOG_TAG = LogTag.withTag("ManualProfileWidget");

    /**
     * Action of the click broadcast; onReceive matches it to toggle the tapped widget's profile.
     */
    public static String turnProfileAction = "com.soldetix.widget.TURN_PROFILE";
    /**
     * The click intent carries the profile id under this extra, but onReceive resolves the profile
     * from the widget's stored settings instead.
     */
    public static String profileIdExtra = "profileId";
    /**
     * Action that makes onReceive redraw every instance of this widget.
     */
    public static String refreshAction = "com.soldetix.widget.REFRESH";


    public ManualProfileWidget() {
        super();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int widgetId : appWidgetIds) {
            // Settings are reloaded from preferences for each widget on every update.
            WidgetSettings widgetSettings = new WidgetSettings(widgetId, context);
            updateWidget(context, appWidgetManager, widgetSettings);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            WidgetSettings widgetSettings = new WidgetSettings(widgetId, context);
            // Removes the deleted widget's keys so they do not stay in the settings file.
            widgetSettings.clearSettings(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        if (turnProfileAction.equals(action)) {
            // A missing id falls back to 0, whose settings are then resolved through findProfile
            // like any other.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            WidgetSettings widgetSettings = new WidgetSettings(widgetId, context);

            turnProfile(context, appWidgetManager, widgetSettings);

            // Tells the app's own screens, through a local broadcast, that the profile list
            // changed.
            LocalBroadcast.sendBroadcast(context, new Intent("com.soldetix.bc.REFRESH_PROFILES_LIST"));
            updateWidget(context, appWidgetManager, widgetSettings);

            HelpMessage.disableHelpMessage(context, "widget");
        } else if (refreshAction.equals(action)) {
            refreshAllWidgets(context, appWidgetManager);
        }
        // The base class still dispatches the system widget actions, such as update and delete, to
        // onUpdate and onDeleted.
        super.onReceive(context, intent);
    }

    private static void turnProfile(Context context, AppWidgetManager appWidgetManager, WidgetSettings widgetSettings) {

        Profile profile = findProfile(context, widgetSettings.getProfileId());
        if (profile != null && profile.isManual()) {
            // The target state is the opposite of the current Enabled value.
            boolean on = !profile.getBooleanSetting("Enabled");

            boolean onOnly = false;
            if (on) {
                // only one manual profile may be enabled at a time
                ProfileRepository repository = new ProfileRepository(context);
                // Since on is true, this profile is currently off, so this loop only turns off
                // other manual profiles.
                for (Object o : repository.getProfiles()) {
                    Profile prof = (Profile) o;
                    if (prof.isManual() && prof.getBooleanSetting("Enabled")) {
                        prof.putSetting("Enabled", false);
                        prof.save();
                        onOnly = true;
                    }
                }

                if (widgetSettings.getAskTime()) {
                    // FLAG_ACTIVITY_NEW_TASK is needed because a broadcast receiver has no
                    // activity task to start into.
                    Intent priority = new Intent(context, AskTimeDialog.class);
                    priority.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    priority.putExtra(AskTimeDialog.EXTRA_PROFILE_ID, profile.getId());
                    context.startActivity(priority);
                }
            }

            profile.putSetting("Enabled", on);
            profile.save();

            // Other widgets need redrawing only when another manual profile was turned off;
            // onReceive redraws the tapped widget itself.
            if (onOnly) {
                refreshAllWidgets(context, appWidgetManager);
            }

            Intent contentIntent = new Intent(context, SoldeTixScheduleService.class);
            contentIntent.putExtra("Command", 2);
            context.startService(contentIntent);
        } else {
            // Reached when no manual profile could be resolved or when the profile found by id is
            // not manual.
            Logger.warn(LOG_TAG, "Wrong profile %d", widgetSettings.getProfileId());
        }
    }

    private static void refreshAllWidgets(Context context, AppWidgetManager manager) {
        // Covers every placed instance of this provider, whatever profile each one shows.
        int widgetIds[] = manager.getAppWidgetIds(new ComponentName(context, ManualProfileWidget.class));

        for (int widgetId : widgetIds) {
            WidgetSettings widgetSettings = new WidgetSettings(widgetId, context);
            updateWidget(context, manager, widgetSettings);
        }
    }

    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, WidgetSettings widgetSettings) {
        String name;
        boolean on;
        int widgetId = widgetSettings.getAppWidgetId();
        Profile profile = findProfile(context, widgetSettings.getProfileId());

        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
                R.layout.widget);

        // The profile can be the fallback manual profile rather than the stored id; in that case
        // the click intent carries the fallback's id.
        if (profile != null) {
            name = (String) profile.getSetting("Name");
            on = profile.getBooleanSetting("Enabled");

            bindViews(context, updateViews, name, on, widgetSettings.getTheme());

            Intent intent = new Intent(context, ManualProfileWidget.class);
            intent.setAction(turnProfileAction);
            intent.putExtra(profileIdExtra, profile.getId());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

            // Using the widget id as the request code keeps a separate PendingIntent per widget.
            // With equal request codes, the widgets would share one PendingIntent, because extras
            // are not compared. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            PendingIntent pdIntent = PendingIntent.getBroadcast(context, widgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.widget, pdIntent);
        } else {
            Logger.warn(LOG_TAG, "Profile %d not found", widgetSettings.getProfileId());
            name = "Not found";
            bindViews(context, updateViews, name, false, widgetSettings.getTheme());
        }

        appWidgetManager.updateAppWidget(widgetId, updateViews);
    }

    /**
     * Only "dark" selects the dark drawables and white text; any other theme value, including
     * light, uses the light set.
     */
    private static void bindViews(Context context, RemoteViews updateViews, String name, boolean on, String theme) {

        if (on) {
            updateViews.setImageViewResource(R.id.widget_top_button, R.drawable.appwidget_moon_on);
            int bgRes;
            if ("dark".equals(theme)) {
                bgRes = R.drawable.appwidget_bottom_bg_on_dark;
            } else {
                bgRes = R.drawable.appwidget_bottom_bg_on;
            }
            updateViews.setInt(R.id.widget_bottom_button, "setBackgroundResource", bgRes);
        } else {
            updateViews.setImageViewResource(R.id.widget_top_button, R.drawable.appwidget_moon_off);
            int bgRes;
            if ("dark".equals(theme)) {
                bgRes = R.drawable.appwidget_bottom_bg_off_dark;
            } else {
                bgRes = R.drawable.appwidget_bottom_bg_off;
            }
            updateViews.setInt(R.id.widget_bottom_button, "setBackgroundResource", bgRes);
        }

        updateViews.setTextViewText(R.id.widget_bottom_button, name);
        int textColor;
        if ("dark".equals(theme)) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.DKGRAY;
        }
        updateViews.setTextColor(R.id.widget_bottom_button, textColor);
        int selectorRes;
        if ("dark".equals(theme)) {
            selectorRes = R.drawable.widget_selector_dark;
        } else {
            selectorRes = R.drawable.widget_selector;
        }
        updateViews.setInt(R.id.widget_top_button, "setBackgroundResource", selectorRes);
    }

    // falls back to the first manual profile when the stored one is gone
    private static Profile findProfile(Context context, long profileId) {
        // Returns null when the stored id is gone and no manual profile exists. A profile found by
        // id is returned as it is, manual or not. The fallback is not written back to
        // WidgetSettings, so the search repeats on each call.
        ProfileRepository repository = new ProfileRepository(context);
        Profile profile = repository.findProfile(profileId);
        if (profile == null) {
            for (Object o : repository.getProfiles()) {
                profile = (Profile) o;
                if (profile.isManual()) {
                    return profile;
                }
            }

            profile = null;
        }
        return profile;
    }

}
