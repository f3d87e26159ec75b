/*
 * Binds the profile name to a single-line text field. The text reaches the profile only when onOk
 * runs, and the host is told of a change only if it differs from the stored name.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.widget.EditText;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;

public class NameEditor extends ProfileEditor {
	private EditText nameField;

	public NameEditor(Activity activity, ProfileListener host, Profile profileData) {
		super(activity, host, profileData);
		nameField = (EditText) activity.findViewById(R.id.profileDescriptionText);

		//Name - only one text line
		nameField.setSingleLine();
		updateName();
	}

	@Override
	public boolean onOk() {
		if (!nameField.getText().toString().equals(profileData.getSetting("Name")))
			host.onChanged();
		// Stored even when unchanged. onOk returns true because any text, including an empty one,
		// is accepted.
		profileData.putSetting("Name", nameField.getText().toString());
		return true;
	}

    public void updateName() {
        nameField.setText((String) profileData.getSetting("Name"));
    }
}
