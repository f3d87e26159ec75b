/*
 * Shows the release-notes dialog once per app version and records in the "whats_new" preferences
 * which version the user has seen. showWhatsNewIfUpdated compares the stored "last_version" with
 * App.getVersionCode. When the stored value is lower, it shows the dialog and then stores the
 * current code, so the next call returns false.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.soldetix.R;
import com.soldetix.utils.App;
import com.soldetix.utils.DialogWebView;
import com.soldetix.utils.ThemeResolver;

public class WhatsNewDialog {

    public static boolean showWhatsNewIfUpdated(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("whats_new", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a fresh install with a positive version code shows the
        // dialog too. For example, stored 41 and current 42 shows the dialog and stores 42; the
        // next check, 42 < 42, is false.
        int lastVersion = prefs.getInt("last_version", 0);
        if (lastVersion < App.getVersionCode()) {
            showWhatsNewDialog(activity);
            markWhatsNewSeen(activity);
            return true;
        }
        return false;
    }

    public static void markWhatsNewSeen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("whats_new", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_version", App.getVersionCode());
        editor.commit();
    }

    public static void showWhatsNewDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_about));
        builder.setTitle(R.string.whats_title);

        String smsWarning = activity.getString(R.string.remove_sms_warning);
        // The literal "<b>SMS_WARNING</b>" in whats_text is replaced by the remove_sms_warning
        // text. If that placeholder is absent, the text is used unchanged.
        String text = activity.getString(R.string.whats_text).replace("<b>SMS_WARNING</b>", smsWarning);

        builder.setView(new DialogWebView(activity, text));
        builder.setPositiveButton(R.string.ok, new DismissDialogListener());
        builder.create();
        builder.show();
    }
}
