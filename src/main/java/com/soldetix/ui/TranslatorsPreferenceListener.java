/*
 * Shows the translators' credits in a dialog when the settings preference is tapped, rendering the
 * translators string resource in a DialogWebView.
 */
package com.soldetix.ui;

import android.app.AlertDialog;
import android.preference.Preference;

import com.soldetix.R;
import com.soldetix.utils.DialogWebView;
import com.soldetix.utils.ThemeResolver;

class TranslatorsPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    TranslatorsPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The icon comes from the ic_about theme attribute, so it follows the active theme.
        builder.setIcon(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_about));
        builder.setTitle(R.string.pr_translators);
        builder.setView(new DialogWebView(activity, activity.getString(R.string.translators)));
        builder.setPositiveButton(R.string.ok, new TranslatorsDismissListener(this));
        builder.create();
        builder.show();
        // Returning true marks the click as handled.
        return true;
    }
}
