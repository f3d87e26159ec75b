/*
 * Shows the selected repeat days as a short list and shows or hides its row by profile type. Day
 * flags come from the Night_ setting, the same key NightsEditor reads. DaysPositiveListener writes
 * them back and then calls updateDescription.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.ui.profile.ProfileChangeEvent;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.TimeHelper;

import java.util.ArrayList;

public class DaysEditor extends ProfileEditor {


	private TextView descView;
	private View layoutView;
	private OnClickListener clickListener = new DaysClickListener(this);

	public DaysEditor(Activity activity, ProfileListener host, Profile profileData) {
		super(activity, host, profileData);

		descView = (TextView) activity.findViewById(R.id.daysDesc);
		layoutView = activity.findViewById(R.id.daysLayout);

		layoutView.setOnClickListener(clickListener);

		updateDescription();
		updateVisibility();
	}

	public void updateDescription() {
		@SuppressWarnings("unchecked")
		ArrayList<Boolean> days = (ArrayList<Boolean>) profileData.getSetting("Night_");
		String[] dayStrings = activity.getResources().getStringArray(
				R.array.days_short_array);

		StringBuilder result = new StringBuilder();

		int firstDay = TimeHelper.firstDayOfWeek();

		// Walks the week from firstDay, so names come out in week order, each followed by "; ",
		// the last one included.
		for (int i = 0; i < dayStrings.length; ++i) {
			int day = (i + firstDay) % 7;
			if (days.get(day)) {
				result.append(dayStrings[day]);
				result.append("; ");
			}
		}

		// When no day is selected the builder is still empty, so the repeat-never text is shown
		// instead.
		if (result.length() == 0) {
			result.append(activity.getString(R.string.repeat_never));
		}
		descView.setText(result.toString());
	}

	@Override
	public void onProfileEvent(ProfileChangeEvent event) {
		
		//check according profile type
		if (event.equals(ProfileChangeEvent.PROFILE_TYPE_CHANGED))
			updateVisibility();
	}

	/**
	 * Only Type 2 shows the row and its splitter; any other type hides both with GONE, so they
	 * take no space. Runs at construction and again on each PROFILE_TYPE_CHANGED event.
	 */
	private void updateVisibility() {
		int visibility;
		
		// Days are only shown for the day profile type
		if (2 != profileData.getIntSetting("Type"))
			visibility = View.GONE;
		else
			visibility = View.VISIBLE;

		layoutView.setVisibility(visibility);
		activity.findViewById(R.id.daysLayoutSplitter).setVisibility(visibility);
	}
	
	
}
