/*
 * Cancel button of the profile dialog: it closes the dialog without touching the selected profile
 * index or the summary text.
 */
package com.soldetix.widget;

import android.content.DialogInterface;

class ProfileSelectCancelListener implements DialogInterface.OnClickListener {
    final ProfileSelectListener profileSelectListener;

    ProfileSelectCancelListener(ProfileSelectListener profileSelectListener) {
        this.profileSelectListener = profileSelectListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
