/*
 * Applies a tapped row by passing its index to selectProfile, which updates the selection and
 * summary text, then closes the dialog. Rows share their indexes with the config screen's name and
 * id lists.
 */
package com.soldetix.widget;

import android.content.DialogInterface;

class ProfileSelectItemListener implements DialogInterface.OnClickListener {
    final ProfileSelectListener profileSelectListener;

    ProfileSelectItemListener(ProfileSelectListener profileSelectListener) {
        this.profileSelectListener = profileSelectListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        profileSelectListener.config.selectProfile(which);
        dialog.cancel();
    }
}
