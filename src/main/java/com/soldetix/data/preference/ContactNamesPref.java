package com.soldetix.data.preference;

import com.soldetix.utils.App;
import com.soldetix.utils.RingtoneHelper;
import com.soldetix.utils.SettingsStore;

/**
 * Parses ringtone value into external string representation.
 * The app is exporting human readable title instead of URI and resolves URI from a real device while importing it.
 */
public class ContactNamesPref extends StringPref {

    @Override
    public void write(final SettingsStore out, final String key) {
        // value must be non-null here; an empty value exports an empty title.
        out.setString(key,
                value.length() > 0
                        ? RingtoneHelper.getRingtoneTitle(App.getAppContext(), value)
                        : "");
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        // Lookup ringtone by title
        String title = in.getString(key, "");

        // An empty or missing title keeps the current URI instead of clearing it.
        if (title.length() > 0) {
            value = RingtoneHelper.findRingtoneUri(App.getAppContext(), title);
        }
    }

}
