/*
 * Cancel button of the older shifts dialog that ShiftsClickListener builds below Honeycomb; it
 * cancels the dialog, so nothing typed is stored.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class LegacyShiftsCancelListener implements DialogInterface.OnClickListener {
    final ShiftsClickListener owner;

    LegacyShiftsCancelListener(ShiftsClickListener shiftsClickListener) {
        owner = shiftsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
