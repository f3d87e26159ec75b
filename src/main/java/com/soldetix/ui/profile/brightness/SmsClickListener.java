/*
 * When the SMS row is clicked and checkPro("smsNotification") passes, opens a dialog to edit the
 * profile's SMSText. The dialog view is inflated once and handed to SmsTextOkListener, which reads
 * the edited text back from that same view. Cancel goes to SmsTextCancelListener.
 */
package com.soldetix.ui.profile.brightness;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.soldetix.R;

class SmsClickListener implements View.OnClickListener {
    final SmsSettings owner;

    SmsClickListener(SmsSettings smsSettings) {
        owner = smsSettings;
    }

    @Override
    public void onClick(View view) {
        if (owner.checkPro("smsNotification")) {
            String smsText = (String) owner.profileData.getSetting("SMSText");
            LayoutInflater inflater = (LayoutInflater) owner.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View smsTextLayout = inflater.inflate(R.layout.sms_text, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity).setView(smsTextLayout);
            builder.setTitle(R.string.sms_dialog_title);
            builder.setPositiveButton(owner.activity.getString(R.string.ok), new SmsTextOkListener(this, smsTextLayout));
            builder.setNegativeButton(owner.activity.getString(R.string.cancel), new SmsTextCancelListener(this));
            builder.create();
            builder.show();

            // The edit field is filled after show, on the same inflated view, so the dialog opens
            // with the stored text.
            EditText smsTextEdit = (EditText) smsTextLayout.findViewById(R.id.smsText);
            smsTextEdit.setText(smsText);
        }
    }
}
