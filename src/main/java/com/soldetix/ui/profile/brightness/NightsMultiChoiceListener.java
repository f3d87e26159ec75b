/*
 * Copies each checkbox toggle into the values array shared with the OK handler. Here which is a
 * display position, and nothing reaches the profile until OK.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

class NightsMultiChoiceListener implements
        DialogInterface.OnMultiChoiceClickListener {
    final NightsClickListener owner;
    final boolean[] values;

    NightsMultiChoiceListener(NightsClickListener owner, boolean[] values) {
        this.owner = owner;
        this.values = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        values[which] = isChecked;
    }
}
