/*
 * Edits a profile's daily time window. Two rows show the stored StartTime and EndTime, and a click
 * on either opens a TimePickerDialog whose result PeriodTimeSetListener writes back. onOk refuses
 * the profile when the window is too short. The rows and their splitters are hidden for manual
 * profiles and re-evaluated when a type-change event arrives.
 */
package com.soldetix.ui.profile.brightness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.TimeOfDay;
import com.soldetix.ui.profile.ProfileChangeEvent;
import com.soldetix.ui.profile.ProfileListener;
import com.soldetix.utils.ButtonStyler;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.ThemeResolver;
import com.soldetix.utils.TimeHelper;

import java.util.Calendar;

public class PeriodSettings extends ProfileEditor {
    private Button startTimeButton;
    private Button endTimeButton;
    /**
     * Set by showTimePicker and hidden by PeriodTimeSetListener once a time is chosen; it stays
     * null until a picker has been opened.
     */
    TimePickerDialog timePicker = null;
    private View startLayout;
    private View endLayout;

    public PeriodSettings(Activity activity, ProfileListener profileListener, Profile profile) {
        super(activity, profileListener, profile);

        startTimeButton = (Button) activity.findViewById(R.id.startPeriodTime);
        ButtonStyler.applyButtonStyle(activity, startTimeButton);

        startLayout = activity.findViewById(R.id.startPeriodLayout);
        startLayout.setOnClickListener(new StartLayoutClickListener(this));

        endTimeButton = (Button) activity.findViewById(R.id.finishPeriodTime);
        ButtonStyler.applyButtonStyle(activity, endTimeButton);

        endLayout = activity.findViewById(R.id.finishPeriodLayout);
        endLayout.setOnClickListener(new EndLayoutClickListener(this));

        // The button texts are filled before first display, so StartTime and EndTime must already
        // hold TimeOfDay values; a null would fail at toCalendar.
        refresh();
        updateVisibility();
    }

    public void refresh() {
        updateTimeText(true);
        updateTimeText(false);
    }

    void updateTimeText(boolean isStart) {
        TimeOfDay time = (TimeOfDay) (isStart ? profileData.getSetting("StartTime") : profileData.getSetting("EndTime"));
        String timeStr = DateFormatUtils.formatTime(time.toCalendar());
        if (isStart) {
            startTimeButton.setText(timeStr);
        } else {
            endTimeButton.setText(timeStr);
        }
    }

    final void showTimePicker(boolean isStart) {
        TimeOfDay time = (TimeOfDay) (isStart ? profileData.getSetting("StartTime") : profileData.getSetting("EndTime"));
        // The last argument asks for a 24-hour picker whenever the device is not set to 12-hour
        // time. The dialog opens on the stored hour and minute.
        timePicker = new TimePickerDialog(activity, new PeriodTimeSetListener(this, isStart), time.hour, time.minute, !TimeHelper.uses12HourFormat());
        timePicker.show();
    }

    @Override
    public boolean onOk() {
        // Returning false tells the caller the profile cannot be accepted; the warning dialog only
        // informs, and its OK handler does nothing.
        boolean isValid = isPeriodValid();
        if (!isValid) {
            AlertDialog.Builder wrongPeriodDialog = new AlertDialog.Builder(activity);
            wrongPeriodDialog.setIcon(ThemeResolver.resolveThemeAttrResourceId(activity, R.attr.ic_warning));
            wrongPeriodDialog.setTitle(R.string.ps_warning_wrong_period_title);
            wrongPeriodDialog.setMessage(activity.getString(R.string.ps_warning_wrong_period, 5));
            wrongPeriodDialog.setPositiveButton(R.string.ok, new PeriodWarningOkListener(this));
            wrongPeriodDialog.create();
            wrongPeriodDialog.show();
        }
        return isValid;
    }

    // The period must be longer than 4 minutes; an end before the start means the next day
    private boolean isPeriodValid() {
        // Both clock times are placed on the current date, so the comparison depends only on their
        // hours and minutes.
        Calendar startTime = TimeHelper.calendarForTime((TimeOfDay) profileData.getSetting("StartTime"), Calendar.getInstance().getTimeInMillis());
        Calendar endTime = TimeHelper.calendarForTime((TimeOfDay) profileData.getSetting("EndTime"), Calendar.getInstance().getTimeInMillis());

        Calendar realStartTime = (Calendar) startTime.clone();
        realStartTime.add(Calendar.MINUTE, 4);

        // With 22:00 to 06:00, the end moves to tomorrow, 22:04 is before it, and the period is
        // valid. With 10:00 to 10:03, 10:04 is not before 10:03, so it is invalid. Equal times are
        // also invalid, because no day is added.
        if (endTime.before(startTime)) {
            endTime.add(Calendar.DAY_OF_MONTH, 1);
        }

        return realStartTime.before(endTime);
    }

    @Override
    public void onProfileEvent(ProfileChangeEvent profileChangeEvent) {
        if (profileChangeEvent.equals(ProfileChangeEvent.PROFILE_TYPE_CHANGED)) {
            updateVisibility();
        }
    }

    private void updateVisibility() {
        int visibility = View.VISIBLE;
        if (profileData.isManual()) {
            visibility = View.GONE;
        }
        startLayout.setVisibility(visibility);
        activity.findViewById(R.id.startPeriodLayoutSplitter).setVisibility(visibility);
        endLayout.setVisibility(visibility);
        activity.findViewById(R.id.finishPeriodLayoutSplitter).setVisibility(visibility);
    }
}
