/*
 * Closes the translators dialog when its OK button is pressed. cancel() fires any cancel listener
 * before dismissing the dialog.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class TranslatorsDismissListener implements DialogInterface.OnClickListener {
    final TranslatorsPreferenceListener parent;
    
    TranslatorsDismissListener(TranslatorsPreferenceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
