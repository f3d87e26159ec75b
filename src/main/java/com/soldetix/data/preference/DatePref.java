package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

import java.util.Calendar;
import java.util.Locale;

/**
 * Represents specific date preference: day, month and year.
 * Properties are accessed as Java Calendar structure.
 */
public class DatePref implements PreferenceValue {

    /**
     * Starts at the moment of creation. Only day, month and year are set or persisted, so the time
     * of day stays from creation.
     */
    private Calendar calendar;

    public DatePref() {
        calendar = Calendar.getInstance();
    }

    @Override
    public void setValue(final Object v) {
        setCalendar((Calendar) v);
    }

    @Override
    public Object getValueObject() {
        return getCalendar();
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(final Calendar calendar) {
        // Keeps the caller's object, so later changes to it change this preference.
        this.calendar = calendar;
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {

        // Uses keys key + "D", key + "M" and key + "Y". Each missing key falls back to the
        // calendar's current field, so absent settings keep the creation date. All three are set
        // at once, so a day such as 31 is not rolled over by the calendar's current month.
        calendar.set(settings.getInt(yearKey(key), calendar.get(Calendar.YEAR)),
                settings.getInt(monthKey(key), calendar.get(Calendar.MONTH)),
                settings.getInt(dayKey(key), calendar.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        editor.putInt(dayKey(key), calendar.get(Calendar.DAY_OF_MONTH));
        // MONTH is zero-based as in Calendar, so January is stored as 0.
        editor.putInt(monthKey(key), calendar.get(Calendar.MONTH));
        editor.putInt(yearKey(key), calendar.get(Calendar.YEAR));
    }

    @Override
    public void restore(final Profile profile, final String key) {
        final Calendar cal = (Calendar)profile.getSetting(key);
        // Copies the instant into this object's calendar rather than sharing the profile's one.
        calendar.setTimeInMillis(cal.getTimeInMillis());
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        out.setInt(dayKey(key), calendar.get(Calendar.DAY_OF_MONTH));
        out.setInt(monthKey(key), calendar.get(Calendar.MONTH));
        out.setInt(yearKey(key), calendar.get(Calendar.YEAR));
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        calendar.set(in.getInt(yearKey(key), calendar.get(Calendar.YEAR)),
                in.getInt(monthKey(key), calendar.get(Calendar.MONTH)),
                in.getInt(dayKey(key), calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public static final String dayKey(final String key) {
        return key + "D";
    }

    public static final String monthKey(final String key) {
        return key + "M";
    }

    public static final String yearKey(final String key) {
        return key + "Y";
    }

    @Override
    public String toString() {
        // Month stays zero-based, so the fifth of March prints as 5.2 followed by the year.
        return String.format(Locale.US, "%d.%d.%d",
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR));
    }
}
