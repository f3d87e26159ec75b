/*
 * Keeps a set of contact group IDs. Local preferences store the IDs as a comma-separated string.
 * Export and import through SettingsStore use group names instead: write maps IDs to names and
 * read maps names back to IDs, both using the group list from ContactsHelper. restore copies the
 * IDs from a Profile.
 */
package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileSummary;
import com.soldetix.utils.App;
import com.soldetix.utils.ContactsHelper;
import com.soldetix.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents list of contact groups. Uses names to lookup between groups external representation and internal IDs.
 */
public class ContactGroupsPref implements PreferenceValue {

    protected HashSet groupIds = new HashSet();

    @Override
    public void setValue(final Object v) {
        setGroupIds((Set) v);
    }

    @Override
    public Object getValueObject() {
        return getGroupIds();
    }

    public Set getGroupIds() {
        // Returns the live set, so changes made by the caller alter this preference.
        return groupIds;
    }

    public void setGroupIds(final Set groupIds) {
        // Copy assigned set to own collection instance
        this.groupIds = new HashSet(groupIds);
    }

    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        // "empty" marks a missing key; it and an empty string both leave the set as it is.
        final String rawIds = settings.getString(key, "empty");

        // Don't handle empty lists
        if (!"empty".equals(rawIds) && rawIds.length() > 0) {
            String[] split = rawIds.split(",");

            for (String item : split) {
                // Each comma-separated part must be a decimal long: "4,9" adds 4 and 9, and a
                // non-numeric part throws NumberFormatException.
                groupIds.add(Long.parseLong(item));
            }
        }
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        String rawIds = "";

        // HashSet order is unspecified, so {4, 9} may be saved as "4,9" or "9,4"; an empty set
        // saves "".
        for (Long id : (HashSet<Long>) groupIds) {
            if (rawIds.length() > 0) {
                // Separate sequential elements with comma
                rawIds += ",";
            }

            rawIds += id.toString();
        }

        editor.putString(key, rawIds);
    }

    @Override
    public void restore(final Profile profile, final String key) {
        groupIds.clear();

        // The profile's value for this key is cast to a set of Long, and its IDs fill the cleared
        // set.
        Set<Long> profileIds = (Set<Long>)profile.getSetting(key);

        for (Long id : profileIds) {
            groupIds.add(id);
        }
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        // Export group names instead of IDs
        List groups = ContactsHelper.getGroupItems(App.getAppContext(), true, false, null);

        String rawGroups = "";

        // An ID that matches no current group adds nothing, so it is left out of the export.
        for (Long id : (HashSet<Long>) groupIds) {
            for (ProfileSummary group : (List<ProfileSummary>) groups) {
                if (group.getId() == id) {
                    if (rawGroups.length() > 0) {
                        rawGroups += ",";
                    }

                    rawGroups += group.getName();
                }
            }
        }

        out.setString(key, rawGroups);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        String rawGroups;

        try {
            rawGroups = in.getString(key, "");
        } catch (final Exception ex) {
            // If the stored value cannot be read, the current IDs are kept.
            return;
        }

        // Extract list of items.
        ArrayList<String> groupNames = new ArrayList<>();

        // Extract valid list of items.
        if (rawGroups.length() > 0) {
            // Splitting only non-empty text avoids a single empty name; "Family,Work" yields two
            // names.
            String[] split = rawGroups.split(",");
            Collections.addAll(groupNames, split);
        }

        // Clear list of current group IDs
        groupIds.clear();

        // Names with no matching group on this device add nothing.
        List groups = ContactsHelper.getGroupItems(App.getAppContext(), true, false, null);

        // Lookup items IDs by name
        for (String name : groupNames) {
            for (ProfileSummary group : (List<ProfileSummary>) groups) {
                if (group.getName().equals(name)) {
                    groupIds.add(group.getId());
                    // Don't break, as there may be more than one match
                }
            }
        }
    }

    @Override
    public String toString() {
        return groupIds.toString();
    }

}
