/*
 * OK button of the invalid-period warning; it does nothing itself, so the dialog simply closes
 * with the period unchanged.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class PeriodWarningOkListener implements DialogInterface.OnClickListener {
    final PeriodSettings owner;

    PeriodWarningOkListener(PeriodSettings periodSettings) {
        owner = periodSettings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
