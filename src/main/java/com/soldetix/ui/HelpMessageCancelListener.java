/*
 * Handles the Cancel button of a confirm help dialog. When the "don't show" checkbox is ticked, it
 * disables the message under its key; it does nothing else.
 */
package com.soldetix.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * DialogInterface.OnClickListener for the Cancel button-click event on
 * the AlertDialog.
 */
final class HelpMessageCancelListener implements DialogInterface.OnClickListener {


    final CheckBox checkBox;
    final Activity activity;
    final String key;

    HelpMessageCancelListener(CheckBox checkBox, Activity activity, String key) {
        this.checkBox = checkBox;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (checkBox.isChecked()) {
            HelpMessage.disableHelpMessage(activity, key);
        }
    }
}
