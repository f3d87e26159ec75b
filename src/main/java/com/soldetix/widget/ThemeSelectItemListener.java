/*
 * Stores the tapped row index as the config screen's theme index and closes the dialog; unlike the
 * profile picker, it updates no text on screen.
 */
package com.soldetix.widget;

import android.content.DialogInterface;

class ThemeSelectItemListener implements DialogInterface.OnClickListener {
    final ThemeSelectListener themeSelectListener;

    ThemeSelectItemListener(ThemeSelectListener themeSelectListener) {
        this.themeSelectListener = themeSelectListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        themeSelectListener.config.selectedThemeIndex = which;
        dialog.cancel();
    }
}
