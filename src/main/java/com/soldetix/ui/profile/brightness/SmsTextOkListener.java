/*
 * Saves the edited SMS text when OK is pressed, reading it from the dialog view handed over by
 * SmsClickListener. The host is notified only when the text differs from the stored SMSText. The
 * value is stored and SmsSettings refreshed either way.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.soldetix.R;

class SmsTextOkListener implements DialogInterface.OnClickListener {
    final SmsClickListener owner;
    final View dialogView;

    SmsTextOkListener(SmsClickListener smsClickListener, View view) {
        owner = smsClickListener;
        dialogView = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        EditText smsTextEdit = (EditText) dialogView.findViewById(R.id.smsText);
        String smsText = smsTextEdit.getText().toString();
        if (!smsText.equals(owner.owner.profileData.getSetting("SMSText"))) {
            owner.owner.host.onChanged();
        }
        owner.owner.profileData.putSetting("SMSText", smsText);
        owner.owner.refresh();
    }
}
