/*
 * Cancel button of the SMS text dialog; it cancels the dialog, so the edited text is dropped and
 * SMSText stays as stored.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class SmsTextCancelListener implements DialogInterface.OnClickListener {
    final SmsClickListener owner;

    SmsTextCancelListener(SmsClickListener smsClickListener) {
        owner = smsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
