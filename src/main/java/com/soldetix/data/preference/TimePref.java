/*
 * Keeps an hour and a minute as a TimeOfDay. It stores them as two ints under key + "H" and key +
 * "M", both in SharedPreferences and in a SettingsStore export; restore takes a TimeOfDay from a
 * Profile.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.data.TimeOfDay;
import com.soldetix.utils.DateFormatUtils;
import com.soldetix.utils.SettingsStore;

/**
 * Represents specific time preference - hour and minute.
 * Properties are accessed and stored as TimeOfDay structure.
 */
public class TimePref implements PreferenceValue {

    /**
     * Null after construction, so load, restore or setTime must run before save, write, read or
     * toString.
     */
    protected TimeOfDay time;

    public TimePref() {
    }

    @Override
    public void setValue(final Object v) {
        setTime((TimeOfDay) v);
    }

    @Override
    public Object getValueObject() {
        return getTime();
    }

    public TimeOfDay getTime() {
        return time;
    }

    public void setTime(final TimeOfDay time) {
        this.time = time;
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        // A missing hour falls back to the integer resource resId and a missing minute to 0; for
        // key "start" the ints sit under "startH" and "startM".
        time = new TimeOfDay(
                settings.getInt(hourKey(key), res.getInteger(resId)),
                settings.getInt(minuteKey(key), 0));
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        editor.putInt(hourKey(key), time.hour);
        editor.putInt(minuteKey(key), time.minute);
    }

    @Override
    public void restore(final Profile profile, final String key) {
        final TimeOfDay otherTime = (TimeOfDay)profile.getSetting(key);
        // A new TimeOfDay is built from the profile's value, so this preference does not hold the
        // profile's own object.
        time = new TimeOfDay(otherTime);
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        out.setInt(hourKey(key), time.hour);
        out.setInt(minuteKey(key), time.minute);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        // Each missing part keeps its current value.
        time = new TimeOfDay(
                in.getInt(hourKey(key), time.hour),
                in.getInt(minuteKey(key), time.minute));
    }

    public static final String hourKey(final String key) {
        return key + "H";
    }

    public static final String minuteKey(final String key) {
        return key + "M";
    }

    @Override
    public String toString() {
        return DateFormatUtils.formatTime(time.toCalendar());
    }

}
