/*
 * Cancel button of the theme dialog: it closes the dialog and leaves the stored theme index as it
 * was.
 */
package com.soldetix.widget;

import android.content.DialogInterface;

class ThemeSelectCancelListener implements DialogInterface.OnClickListener {
    final ThemeSelectListener themeSelectListener;

    ThemeSelectCancelListener(ThemeSelectListener themeSelectListener) {
        this.themeSelectListener = themeSelectListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
