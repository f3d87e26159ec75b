package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

/**
 * Represents preference record. Used to store profile settings data in memory and convert it automatically.
 * Wraps implementation of the {@link PreferenceValue} to use it as atom object.
 */
public class PreferenceItem {

    /**
     * Delegates every operation to this object; the item adds only the default resource ID and key
     * formatting.
     */
    private PreferenceValue value; // Type-specific object implements conversions
    /**
     * Only load uses this ID; save, write, read and restore work from the key alone.
     */
    private int resId; // Resource ID of the default value used when loading settings

    public PreferenceItem(final PreferenceValue value, final int resId) {
        this.value = value;
        this.resId = resId;
    }

    // Value property is common for all implementations. Wrap it for convenience.

    public Object getValue() {
        return value.getValueObject();
    }

    public void setValue(final Object v) {
        value.setValue(v);
    }

    public void load(final SharedPreferences settings, final Resources res, final String key) {
        value.load(settings, key, res, resId);
    }

    public void save(final SharedPreferences.Editor editor, final String key) {
        value.save(editor, key);
    }

    public void write(final SettingsStore out, final String key) {
        value.write(out, key);
    }

    public void read(final SettingsStore in, final String key) {
        value.read(in, key);
    }

    public void restore(final Profile profile, final String key) {
        value.restore(profile, key);
    }

    /**
     * Builds one line with the key in HTML bold, e.g. key "vol" with value 5 gives "<b>vol</b> =
     * 5" followed by a newline.
     */
    public String describe(final String key) {
        return "<b>" + key + "</b>" + " = " + value.toString() + '\n';
    }
}
