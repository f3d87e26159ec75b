/*
 * Opens the contact picker on a row tap once READ_CONTACTS is held. If the permission helper
 * returns false, nothing opens here, and the picker is opened later by handlePermissionResult
 * under the editor's requestCode.
 */
package com.soldetix.ui.profile.brightness;

import android.view.View;

import com.soldetix.utils.Permissions;

class ContactListClickListener implements View.OnClickListener {
	
	final ContactListEditor owner;
	
	ContactListClickListener(ContactListEditor owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
        if (Permissions.checkOrRequestPermissions(owner.activity, owner.requestCode, owner.permissions)) {
            owner.launchPicker();
        }
	}
}
