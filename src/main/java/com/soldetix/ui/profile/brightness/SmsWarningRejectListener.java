/*
 * Reject button of the SMS warning: it stores SendSMS false, which unchecks the box through
 * refresh, then cancels the dialog.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class SmsWarningRejectListener implements DialogInterface.OnClickListener {
    final SmsCheckedChangeListener owner;

    SmsWarningRejectListener(SmsCheckedChangeListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.owner.setSmsEnabled(false);
        dialogInterface.cancel();
    }
}
