/*
 * Shows whether the emergency call is enabled and after how many calls, using a checkbox and a
 * description. The checkbox writes through EmergencyCheckListener, and the row opens
 * EmergencyCallClickListener. Both paths end by calling updateView.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;

import net.drasarex.LogTag;

public class EmergencyCallEditor extends ProfileEditor {
	/**
	 * Package-visible, so EmergencyCountNeutralListener logs under the same tag.
	 */
	static final String tag = LogTag.withTag("ProfileEmergencyCall");
	private OnClickListener layoutListener = new EmergencyCallClickListener(this);
	private OnCheckedChangeListener checkListener = new EmergencyCheckListener(this);

	private TextView descView;
	private CheckBox checkBox;

	public EmergencyCallEditor(Activity activity, ProfileListener host, Profile profileData) {
		super(activity, host, profileData);

		descView = (TextView) activity.findViewById(R.id.emergencyCallDesc);
		checkBox = (CheckBox) activity.findViewById(R.id.allowEmergencyCall);
		checkBox.setOnCheckedChangeListener(checkListener);

		View layout = activity.findViewById(R.id.emergencyCallLayout);
		layout.setOnClickListener(layoutListener);

		// The checked-change listener is already attached. If updateView flips the box,
		// EmergencyCheckListener sees the stored value unchanged, skips onChanged and calls
		// updateView again. That second setChecked changes nothing, so the recursion stops.
		updateView();
	}


	public void updateView() {
		if (profileData.getBooleanSetting("EmergencyCall")){
			checkBox.setChecked(true);

			descView.setText(activity.getString(R.string.ps_emergency_call_desc2,
					profileData.getSetting("EmergencyCallAfter")));
		} else {
			checkBox.setChecked(false);
			descView.setText(activity.getResources().getText(R.string.ps_emergency_call_desc));
		}
	}
}
