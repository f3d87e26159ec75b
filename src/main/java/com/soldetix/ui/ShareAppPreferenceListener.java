/*
 * When the settings preference is tapped, shares a text message containing the app's web store
 * link through the system chooser.
 */
package com.soldetix.ui;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.soldetix.R;
import com.soldetix.utils.StoreLinks;

class ShareAppPreferenceListener implements Preference.OnPreferenceClickListener {
    final AppPreferencesActivity activity;

    ShareAppPreferenceListener(AppPreferencesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference) {
        shareApp(activity);
        return true;
    }

    /**
     * Strings are read from the given context, while the chooser is started from the stored
     * activity.
     */
    public void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The store URL fills the format argument of pr_share_text. The plain-text type lets any
        // app that accepts ACTION_SEND text appear in the chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.pr_share_text, StoreLinks.getWebStoreUrl(context)));
        activity.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.pr_share)));
    }
}
