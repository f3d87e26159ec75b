/*
 * Closes a dialog by cancelling it when the button it is attached to is pressed.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel(); 
    }
}
