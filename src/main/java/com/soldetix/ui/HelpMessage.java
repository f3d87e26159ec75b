/*
 * Shows help dialogs built from a custom layout and remembers, per key, whether each message may
 * appear again. Every public show method resolves its arguments and calls showHelpMessageDialog,
 * which first asks shouldShowHelpMessage and builds nothing when the key was disabled. The OK
 * listener and the optional Cancel listener receive the dialog's checkbox and key. When the box is
 * ticked they call disableHelpMessage, which stores false under that key in the private
 * "HelpMessage" preferences. A null key means the message is always shown and nothing is stored.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.utils.ThemeResolver;

/**
 * Helper class for showing help message dialogs.
 * <p/>
 * A dialog shown with a key offers a checkbox that disables showing that help message again.
 */
public class HelpMessage {

    public static boolean showHelpMessageById(Activity activity, int title, int message, String key) {
        return showHelpMessageDialog(activity, activity.getString(title), activity.getString(message), null, key, false, null);
    }

    public static boolean showHelpMessageWithCallback(Activity activity, int title, int message, String key, boolean isConfirmBox, HelpMessageCallback callback) {
        return showHelpMessageDialog(activity, activity.getString(title), activity.getString(message), null, key, isConfirmBox, callback);
    }

    public static boolean showHelpMessageWithImage(Activity activity, int title, int message, int image, String key) {
        return showHelpMessageDialog(activity, activity.getString(title), activity.getString(message), activity.getResources().getDrawable(image), key, false, null);
    }

    public static boolean showHelpMessage(Activity activity, String title, String message, Drawable image, String key) {
        return showHelpMessageDialog(activity, title, message, image, key, false, null);
    }

    private static boolean showHelpMessageDialog(Activity activity, String title, String message, Drawable image, String key, boolean isConfirmBox, HelpMessageCallback callback) {
        // Stays false when the key was disabled, so callers learn whether a dialog actually
        // appeared.
        boolean result = false;
        if (shouldShowHelpMessage(activity, key)) {
            result = true;

            // create and set custom layout view for dialog
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.help_message, null);
            TextView text = (TextView) layout.findViewById(R.id.help_message_text);
            text.setText(message);

            ImageView imageView = (ImageView) layout.findViewById(R.id.help_message_image);
            if (image != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(image);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // "Don't show this message" checkbox
            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.help_message_dont_show);
            // A null key has nowhere to store the choice, so the checkbox is hidden, and
            // disableHelpMessage ignores a null key anyway.
            if (key == null) {
                checkBox.setVisibility(View.GONE);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setView(layout);

            builder.setIcon(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_about));
            builder.setTitle(title);
            builder.setPositiveButton(activity.getString(R.string.ok), new HelpMessageOkListener(checkBox, activity, key, callback));
            // Only confirm boxes get a Cancel button, and it can disable the message but never
            // calls the callback.
            if (isConfirmBox) {
                builder.setNegativeButton(R.string.cancel, new HelpMessageCancelListener(checkBox, activity, key));
            }

            builder.create();
            builder.show();
        }
        return result;
    }

    public static boolean shouldShowHelpMessage(Context context, String key) {
        if (key == null) {    // always shown when there is no key
            return true;
        }
        SharedPreferences prefs = context.getSharedPreferences("HelpMessage", Context.MODE_PRIVATE);
        // A key that was never disabled defaults to true, so each new message is shown the first
        // time.
        return prefs.getBoolean(key, true);
    }

    public static void disableHelpMessage(Context context, String key) {
        if (key != null) {  // can be non-dismiss message
            SharedPreferences prefs = context.getSharedPreferences("HelpMessage", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putBoolean(key, false);
            // commit stores the change before returning, so a later shouldShowHelpMessage call
            // reads false.
            ed.commit();
        }
    }

}
