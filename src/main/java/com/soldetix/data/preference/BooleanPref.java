/*
 * Keeps one boolean setting in memory and copies it to and from SharedPreferences (load, save), a
 * Profile (restore) and a SettingsStore (write, read), always under the same key.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

/**
 * Represents single boolean preference record.
 */
public class BooleanPref implements PreferenceValue {

    protected boolean value;

    @Override
    public void setValue(final Object v) {
        // Only a non-null Boolean is accepted: another type fails the cast and null fails
        // unboxing.
        setValue((Boolean) v);
    }

    @Override
    public Object getValueObject() {
        return getValue();
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(final Boolean v) {
        this.value = v;
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        // A missing key falls back to the boolean resource resId.
        value = settings.getBoolean(key, res.getBoolean(resId));
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        editor.putBoolean(key, value);
    }

    @Override
    public void restore(final Profile profile, final String key) {
        value = profile.getBooleanSetting(key);
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        out.setBoolean(key, value);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        // The current value is the fallback, so a missing key leaves it unchanged.
        value = in.getBoolean(key, value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
