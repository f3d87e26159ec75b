/*
 * Negative-button handler for a dialog built by NightsClickListener; it only cancels that dialog
 * and leaves every profile setting as it was.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final NightsClickListener owner;

    CancelClickListener(NightsClickListener nightsClickListener) {
        owner = nightsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
