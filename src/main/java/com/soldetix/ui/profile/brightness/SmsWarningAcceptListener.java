/*
 * Accept button of the SMS warning: SendSMS is enabled at once when checkOrRequestPermissions
 * returns true. Otherwise nothing is stored here, and SmsSettings.handlePermissionResult handles
 * results for request code 4.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

import com.soldetix.utils.Permissions;

class SmsWarningAcceptListener implements DialogInterface.OnClickListener {
    final SmsCheckedChangeListener owner;

    SmsWarningAcceptListener(SmsCheckedChangeListener listener) {
        owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (Permissions.checkOrRequestPermissions(owner.owner.activity, 4, owner.owner.permissions)) {
            owner.owner.setSmsEnabled(true);
        }
    }
}
