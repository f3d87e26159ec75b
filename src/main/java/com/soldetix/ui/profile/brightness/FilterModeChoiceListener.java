/*
 * Applies the tapped filter mode and closes the dialog.
 */
package com.soldetix.ui.profile.brightness;

import android.content.DialogInterface;

import com.soldetix.utils.Permissions;

class FilterModeChoiceListener implements DialogInterface.OnClickListener {
    final FilterModeClickListener owner;

    FilterModeChoiceListener(FilterModeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every mode except 1 needs the phone permissions, so they are checked or requested with
        // request code 7. If they are refused, FilterModeEditor.handlePermissionResult falls back
        // to mode 1. The mode itself is set before any answer arrives.
        if (which != 1) {
            Permissions.checkOrRequestPermissions(owner.owner.activity, 7, owner.owner.permissions);
        }

        owner.owner.setFilterMode(which);
        dialog.cancel();
    }
}
