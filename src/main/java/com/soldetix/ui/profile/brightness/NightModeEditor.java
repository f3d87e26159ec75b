/*
 * Shows the profile's night mode and, in one case, a warning below it. modeNames supplies the
 * labels both here and in the selection dialog, so list positions and stored values line up.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.DeviceCompat;

import java.util.Arrays;

public class NightModeEditor extends ProfileEditor {

	private TextView modeDesc;
	private TextView alarmWarning;
	private OnClickListener clickListener = new NightModeClickListener(this);

	public NightModeEditor(Activity activity, ProfileListener host,
			Profile profileData) {
		super(activity, host, profileData);

		modeDesc = (TextView) activity.findViewById(R.id.nightModeDesc);
		alarmWarning = (TextView) activity.findViewById(R.id.nightModeAlarmWarning);

		View layout = activity.findViewById(R.id.nightModelLayout);
		layout.setOnClickListener(clickListener);

		updateDescription();
	}


	public void updateDescription() {
		String[] names = modeNames();
		int value = profileData.getIntSetting("NightMode");
		// The stored value must be below names.length; the appended last index exists only while
		// isSilentModeBlocked returns true.
		modeDesc.setText(names[value]);

		// The warning shows only for mode 0, on a device where silent mode is blocked, running a
		// version before Marshmallow; every other case hides it with GONE.
		if (value == 0 && DeviceCompat.isSilentModeBlocked(activity) &&
				!DeviceCompat.isMarshmallowOrLater()) {
			alarmWarning.setVisibility(View.VISIBLE);
		} else {
			alarmWarning.setVisibility(View.GONE);
		}
	}

	final String[] modeNames() {
		String[] modeNames = activity.getResources().getStringArray(R.array.night_modes);
		if (DeviceCompat.isSilentModeBlocked(activity)) {
			// copyOf grows the array by one, for example from three names to four, and the new
			// last slot gets the priority label.
			modeNames = Arrays.copyOf(modeNames, modeNames.length + 1);
			modeNames[modeNames.length - 1] =
					activity.getString(R.string.night_mode_priority);
		}
		return modeNames;
	}
}
