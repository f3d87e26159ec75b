/*
 * Handles the OK button of a help dialog: a ticked checkbox disables the message under its key,
 * and then the optional callback runs.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * DialogInterface.OnClickListener for the OK button-click event on
 * the AlertDialog.
 */
final class HelpMessageOkListener implements DialogInterface.OnClickListener {


    final CheckBox checkBox;
    final Activity activity;
    final String key;
    final HelpMessageCallback callback;

    HelpMessageOkListener(CheckBox checkBox, Activity activity, String key, HelpMessageCallback callback) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Disabling happens before the callback, so a callback that asks about the same key
        // already finds it off.
        if (checkBox.isChecked()) {
            HelpMessage.disableHelpMessage(activity, key);
        }
        if (callback != null) {
            callback.onConfirmed();
        }
    }
}
