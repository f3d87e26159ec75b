/*
 * Keeps one long setting in memory and copies it to and from SharedPreferences (load, save), a
 * Profile (restore) and a SettingsStore (write, read), always under the same key.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

/**
 * Represents single long preference record.
 */
public class LongPref implements PreferenceValue {

    protected long value;

    @Override
    public void setValue(final Object v) {
        // Only a non-null Long is accepted; an Integer fails the cast even when its number fits.
        setValue((Long) v);
    }

    @Override
    public Object getValueObject() {
        return getValue();
    }

    public Long getValue() {
        return value;
    }

    public void setValue(final Long v) {
        this.value = v;
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        // The default comes from an integer resource widened to long, so it is limited to the int
        // range.
        value = settings.getLong(key, res.getInteger(resId));
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        editor.putLong(key, value);
    }

    @Override
    public void restore(final Profile profile, final String key) {
        value = profile.getLongSetting(key);
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        out.setLong(key, value);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        // A missing key keeps the current value.
        value = in.getLong(key, value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

}
