/*
 * Shows the selected repeat nights as a short list and shows or hides its row by profile type.
 * Like DaysEditor it reads the Night_ flags, but its labels come from nights_short_array. Its row
 * is visible only for Type 1, while DaysEditor's needs Type 2, so at most one of the two rows
 * shows for a given type.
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

public class NightsEditor extends ProfileEditor {
    private TextView descView;
    private View layoutView;
    private OnClickListener clickListener = new NightsClickListener(this);

    public NightsEditor(Activity activity, ProfileListener host, Profile profileData) {
        super(activity, host, profileData);

        descView = (TextView) activity.findViewById(R.id.nightsDesc);
        layoutView = activity.findViewById(R.id.nightsLayout);

        layoutView.setOnClickListener(clickListener);

        updateDescription();
        updateVisibility();
    }

    public void updateDescription() {
        @SuppressWarnings("unchecked")
        ArrayList<Boolean> days = (ArrayList<Boolean>) profileData.getSetting("Night_");
        String[] dayStrings = activity.getResources().getStringArray(
                R.array.nights_short_array);

        StringBuilder result = new StringBuilder();

        int firstDay = TimeHelper.firstDayOfWeek();

        // The loop length follows nights_short_array while days is read by day index, so both need
        // seven entries. Walking from firstDay keeps the list in week order; for example, firstDay
        // = 1 visits days 1 through 6, then 0.
        for (int i = 0; i < dayStrings.length; ++i) {
            int day = (i + firstDay) % 7;
            if (days.get(day)) {
                result.append(dayStrings[day]);
                result.append("; ");
            }
        }
        // The builder is empty when no night is set, so the repeat-never text is shown.
        if (result.length() == 0) {
            result.append(activity.getString(R.string.repeat_never));
        }
        descView.setText(result.toString());
    }

    @Override
    public void onProfileEvent(ProfileChangeEvent event) {

        //Check according profile type
        if (event.equals(ProfileChangeEvent.PROFILE_TYPE_CHANGED))
            updateVisibility();
    }

    /**
     * Runs at construction and again on each PROFILE_TYPE_CHANGED event; the splitter always
     * follows the row.
     */
    private void updateVisibility() {
        int visibility;

        // Nights are only shown for the night profile type
        if (1 != profileData.getIntSetting("Type"))
            visibility = View.GONE;
        else
            visibility = View.VISIBLE;

        layoutView.setVisibility(visibility);
        activity.findViewById(R.id.nightsLayoutSplitter).setVisibility(visibility);
    }
}
