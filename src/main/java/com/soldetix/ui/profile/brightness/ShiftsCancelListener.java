/*
 * Cancel button of the NumberPicker shifts dialog built by ShiftsClickListener; it only cancels
 * the dialog, so no shift setting changes.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class ShiftsCancelListener implements DialogInterface.OnClickListener {
    final ShiftsClickListener owner;

    ShiftsCancelListener(ShiftsClickListener shiftsClickListener) {
        owner = shiftsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
