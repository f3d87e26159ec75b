/*
 * Defines what each typed preference does: hold one value as an Object and move it between
 * SharedPreferences, a Profile and a SettingsStore under a key chosen by the caller.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

/**
 * Interface to be implemented by value representation class.
 */
public interface PreferenceValue {
    public void setValue(final Object v);
    public Object getValueObject();
    /**
     * resId names the resource that holds the default.
     */
    public void load(final SharedPreferences settings, final String key, final Resources res, final int resId);
    public void save(final SharedPreferences.Editor editor, final String key);
    public void restore(final Profile p, final String key);
    public void write(final SettingsStore out, final String key);
    public void read(final SettingsStore in, final String key);

}
