/*
 * OK button of the promo dialog. It reads the code from the dialog's EditText, trims the
 * surrounding spaces so that a pasted code still matches, and starts a PromoActivationTask with
 * it.
 */
package com.soldetix.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

class PromoOkListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final EditText codeView;

    PromoOkListener(Activity activity, EditText codeView) {
        this.activity = activity;
        this.codeView = codeView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new PromoActivationTask(activity).execute(codeView.getText().toString().trim());
    }
}
