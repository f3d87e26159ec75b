/*
 * Keeps one string setting in memory and copies it to and from SharedPreferences (load, save), a
 * Profile (restore) and a SettingsStore (write, read), always under the same key.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

/**
 * Represents single string preference record.
 */
public class StringPref implements PreferenceValue {

    /**
     * Null until a setter, load, restore or read assigns it.
     */
    protected String value;

    @Override
    public void setValue(final Object v) {
        setValue((String) v);
    }

    @Override
    public Object getValueObject() {
        return getValue();
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String v) {
        this.value = v;
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        // A missing key falls back to the string resource resId.
        value = settings.getString(key, res.getString(resId));
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        editor.putString(key, value);
    }

    @Override
    public void restore(final Profile profile, final String key) {
        value = (String) profile.getSetting(key);
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        out.setString(key, value);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        // A missing key keeps the current value.
        value = in.getString(key, value);
    }

    @Override
    public String toString() {
        // A value "a\nb" prints as "ab" in quotes; a null value prints as null in quotes.
        return ('"' + value + '"').replace("\n", ""); // Ignore newline chars
    }
}
