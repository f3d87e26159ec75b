/*
 * Keeps seven Boolean flags, one per week day at indices 0 to 6. Each flag is stored under the key
 * followed by its index, so with key "days" index 3 uses "days3". save, write and read all require
 * the seven entries to be present.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.SettingsStore;

import java.util.ArrayList;

/**
 * Represents week days preference records.
 * Encapsulates 7 boolean values for each day
 */
public class WeekdaysPref implements PreferenceValue {

	protected ArrayList values;

	public WeekdaysPref() {
		// 7 is only the capacity; the list stays empty until load, restore or setValues fills it.
		values = new ArrayList(7);
	}

	@Override
	public void setValue(final Object v) {
		setValues((ArrayList)v);
	}

	@Override
	public Object getValueObject() {
		return getValues();
	}
	
	public ArrayList getValues() {
		return values;
	}

	public void setValues(final ArrayList values) {
		// Stores the given list itself, without copying.
		this.values = values;
	}

	@Override
	public void load(final SharedPreferences settings, final String key,
			final Resources res, final int resId) {
		final boolean[] defaultResult = new boolean[7];

		// The resource array must have at least seven entries; Boolean.parseBoolean gives true
		// only for "true", in any letter case.
		final String[] defaultValues = res.getStringArray(resId);
		for (int i = 0; i < 7; i++) {
			defaultResult[i] = Boolean.parseBoolean(defaultValues[i]);
		}

		// Get week days settings
		values.clear();
		for (int i = 0; i < 7; i++) {
			values.add(i, settings.getBoolean(key + Integer.toString(i),
					defaultResult[i]));
		}
	}

	@Override
	public void save(final SharedPreferences.Editor editor, final String key) {
		for (int i = 0; i < 7; i++) {
			editor.putBoolean(key + Integer.toString(i),
					(Boolean) values.get(i));
		}
	}
	
	@Override
	public void restore(final Profile profile, final String key) {
		final ArrayList profileValues = (ArrayList)profile.getSetting(key);
		this.values = new ArrayList(profileValues);
	}

	@Override
	public void write(final SettingsStore out, final String key) {
		for (int i = 0; i < 7; i++) {
			out.setBoolean(key + Integer.toString(i), (Boolean) values.get(i));
		}
	}

	@Override
	public void read(final SettingsStore in, final String key) {
		for (int i = 0; i < 7; i++) {
			// set needs index i to exist, so this fails on a list with fewer than seven entries.
			values.set(i, in.getBoolean(key + Integer.toString(i), (Boolean) values.get(i)));
		}
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
