/*
 * Configuration screen shown when a manual-profile widget is placed. It lists the manual profiles
 * and lets the user pick one and a theme through dialogs opened by the select listeners. Those
 * dialogs write back into selectedProfileIndex and selectedThemeIndex. On OK the screen saves a
 * WidgetSettings record for the widget id, returns RESULT_OK and sends the widget refresh
 * broadcast so the new widget is drawn.
 */
package com.soldetix.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.ui.CurrentActivity;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.LocaleHelper;
import com.soldetix.utils.ThemeHelper;

import java.util.ArrayList;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ManualProfileWidgetConfig extends Activity {

    private static final String LOG_TAG = LogTag.withTag("ManualProfileWidgetConfig");

    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Runs parallel to profileIds, so the same index means the same profile; it is package-private
     * so ProfileSelectListener can read it.
     */
    ArrayList profileNames = new ArrayList();
    private ArrayList profileIds = new ArrayList();

    /**
     * Both indexes are written by the dialog item listeners and read in onOk; they start at 0.
     */
    int selectedProfileIndex = 0;
    int selectedThemeIndex = 0;
    private View.OnClickListener profileSelectListener = new ProfileSelectListener(this);
    private View.OnClickListener themeSelectListener = new ThemeSelectListener(this);

    public ManualProfileWidgetConfig() {
        super();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The exception handler and theme are set before super.onCreate, so a crash during setup
        // is logged and the theme applies to the views inflated below.
        ExceptionLogger.install();
        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);

        setContentView(R.layout.manualprofile_widget_config);

        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // Without a widget id there is nothing to configure, so the screen is closed.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }

        ProfileRepository repository = new ProfileRepository(this);
        for (Object o : repository.getProfiles()) {
            Profile profile = (Profile) o;
            if (profile.isManual()) {
                profileIds.add(profile.getId());
                profileNames.add((String) profile.getSetting("Name"));
            }
        }
        // With no manual profiles, OK is hidden and neither picker gets a click listener.
        if (profileIds.size() == 0) {
            Logger.warn(LOG_TAG, "Have no manual profiles");
            findViewById(R.id.ok).setVisibility(View.GONE);
        } else {
            findViewById(R.id.profileSelect).setOnClickListener(profileSelectListener);
            // Preselects the first manual profile so OK works without opening the picker.
            selectProfile(0);
            findViewById(R.id.themeSelect).setOnClickListener(themeSelectListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentActivity.setCurrent(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CurrentActivity.clearIfCurrent(this);
    }

    final void selectProfile(int profileIndex) {
        // An out-of-range index is ignored and the previous selection is kept.
        if (profileIndex < profileIds.size()) {
            selectedProfileIndex = profileIndex;
            ((TextView) findViewById(R.id.profileSelectDesc)).setText((String) profileNames.get(profileIndex));
        }
    }

    public void onOk(View v) {
        long profileId;
        try {
            // A failed lookup, such as on an empty list, cancels instead of saving.
            profileId = (long) profileIds.get(selectedProfileIndex);
        } catch (Exception e) {
            onCancel(v);
            return;
        }
        boolean askTime = ((CheckBox) findViewById(R.id.askTimeToggle)).isChecked();
        String theme;
        // Index 1 is light; every other index, including the default 0, is dark.
        if (selectedThemeIndex == 1) {
            theme = "light";
        } else {
            theme = "dark";
        }

        WidgetSettings widgetSettings = new WidgetSettings(appWidgetId, profileId, askTime, theme);
        widgetSettings.saveSettings(this);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with the widget id tells the widget host that configuration succeeded; the
        // RESULT_CANCELED from onCancel makes the host drop the widget.
        setResult(RESULT_OK, resultValue);

        // The refresh runs after saveSettings, so the widget is drawn from the values just stored.
        sendBroadcast(new Intent(ManualProfileWidget.refreshAction));

        finish();
    }

    public void onCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

}
