/*
 * Keeps one int setting in memory and copies it to and from SharedPreferences (load, save), a
 * Profile (restore) and a SettingsStore (write, read), always under the same key.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

/**
 * Represents single integer preference record.
 */
public class IntPref implements PreferenceValue {

    protected int value;

    @Override
    public void setValue(final Object v) {
        // Only a non-null Integer is accepted: another type fails the cast and null fails
        // unboxing.
        setValue((Integer) v);
    }

    @Override
    public Object getValueObject() {
        return getValue();
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(final Integer v) {
        this.value = v;
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        // A missing key falls back to the integer resource resId.
        value = settings.getInt(key, res.getInteger(resId));
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        editor.putInt(key, value);
    }

    @Override
    public void restore(final Profile profile, final String key) {
        value = profile.getIntSetting(key);
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        out.setInt(key, value);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        // Uses the current value as the fallback, so a missing key keeps it.
        value = in.getInt(key, value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
