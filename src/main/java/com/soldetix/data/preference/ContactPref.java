package com.soldetix.data.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.data.Profile;
import com.soldetix.utils.App;
import com.soldetix.utils.ContactsHelper;
import com.soldetix.utils.ElapsedTimer;
import com.soldetix.utils.SettingsStore;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents list of contact IDs. Uses string lookup keys to resolve contacts between reloads.
 */
public class ContactPref implements PreferenceValue {
    private static final String logTag = LogTag.withTag("DataProviderContactList");
    /**
     * Raw set holding Long contact IDs; save and restore treat its elements as Long.
     */
    protected HashSet contactIds = new HashSet();

    @Override
    public void setValue(final Object v) {
        setContactIds((Set) v);
    }

    @Override
    public Object getValueObject() {
        return getContactIds();
    }

    public Set getContactIds() {
        return contactIds;
    }

    public void setContactIds(final Set contactIds) {
        // Copy assigned set to own collection instance
        this.contactIds = new HashSet(contactIds);
    }

    /**
     * Adds to the current set without clearing it. Two strings are read: key holds comma-separated
     * lookup keys, and key + "_cache" holds the IDs those contacts had at save time, position for
     * position.
     */
    @Override
    public void load(final SharedPreferences settings, final String key,
                     final Resources res, final int resId) {
        boolean needUpdate = true;

        ElapsedTimer timer = new ElapsedTimer("Contact list load");

        // Get both list of lookup keys and list of original IDs. The string constant "empty" is the default
        // value used when nothing is stored.
        String rawKeys = settings.getString(key, "empty");
        String rawIds = settings.getString(key + "_cache", "empty");

        // If this is not an empty or new list, convert keys to IDs.
        if ("empty".equals(rawKeys) || rawKeys.length() == 0) {
            // Nothing stored, or an empty string: the set is left as is and nothing is written
            // back.
            needUpdate = false;
        } else {
            // Split the list of keys and original IDs into parts and validate counts
            String[] keysSplit = rawKeys.split(",");
            String[] idsSplit = rawIds.split(",");

            // Check if number of cached IDs equals to keys count
            if ("empty".equals(rawIds) || rawIds.length() == 0 || idsSplit.length != keysSplit.length) {
                // Get IDs as is; the cache of IDs is rewritten afterwards
                contactIds.addAll(ContactsHelper.keysToIds(App.getAppContext(), Arrays.asList(keysSplit)));
            } else {
                // Convert keys to IDs using the original IDs to find correct matches.
                needUpdate = false;

                // Process every key-id pair one by one
                for (int i = 0; i < keysSplit.length; i++) {
                    try {
                        // Example: keys "a,b" with cache "12,40" resolve "a" with hint 12 and "b"
                        // with hint 40. A non-numeric cached ID throws here, and that contact is
                        // logged and left out.
                        Long orgContactId = Long.parseLong(idsSplit[i]);
                        Long foundContactId = ContactsHelper.keyToId(App.getAppContext(), keysSplit[i], orgContactId);
                        contactIds.add(foundContactId);

                        // Mark for update if IDs differ
                        if (!orgContactId.equals(foundContactId)) {
                            needUpdate = true;
                        }
                    } catch (Exception ex) {
                        Logger.error(logTag, "Failed to convert key %s to ID", keysSplit[i]);
                    }
                }
            }
        }

        // Writes back only when some ID changed or the cache was unusable; apply() commits
        // asynchronously.
        if (needUpdate) {
            Logger.warn(logTag, "Updating contacts IDs");
            SharedPreferences.Editor editor = settings.edit();
            save(editor, key);
            editor.apply();
        }

        timer.logElapsed();
    }

    @Override
    public void save(final SharedPreferences.Editor editor, final String key) {
        // Writes two comma-separated strings, lookup keys under key and raw IDs under key +
        // "_cache", which load pairs by position.
        ElapsedTimer timer = new ElapsedTimer("Contact list save");

        // Convert IDs to keys and store CSV string
        ArrayList<Long> longIds = new ArrayList<>(contactIds);
        ArrayList<String> stringKeys = ContactsHelper.idsToKeys(App.getAppContext(), longIds);
        // An empty set stores "", which load treats the same as nothing stored.
        String stringIds = "";

        for (String stringKey : stringKeys) {
            if (stringIds.length() > 0) {
                // Separate sequential elements with comma
                stringIds += ",";
            }

            stringIds += stringKey;
        }

        editor.putString(key, stringIds);

        // Save actual raw IDs in second string. They are used on the next load to find the same contact
        // as close as possible.

        String rawIds = "";

        for (Long id : longIds) {
            if (rawIds.length() > 0) {
                rawIds += ",";
            }

            rawIds += id;
        }

        editor.putString(key + "_cache", rawIds);
        timer.logElapsed();
    }

    @Override
    public void restore(final Profile profile, final String key) {
        contactIds.clear();
        // Copies the profile's IDs into this object's own set instead of keeping the profile's
        // set.
        Set<Long> profileIds = (Set<Long>) profile.getSetting(key);

        for (Long id : profileIds) {
            contactIds.add(id);
        }
    }

    @Override
    public void write(final SettingsStore out, final String key) {
        // Exporting contacts stores main phone numbers instead of lookup keys.
        // On import the contacts matching each phone are picked.

        Set phones = ContactsHelper.getContactMainPhones(App.getAppContext(), contactIds);

        String rawNumbers = "";

        for (String contactNumber : (Set<String>) phones) {
            // Separate before each number but not the very first one
            if (rawNumbers.length() > 0) {
                rawNumbers += ",";
            }

            // Numbers are trimmed so surrounding whitespace does not reach the export.
            rawNumbers += contactNumber.trim();
        }

        out.setString(key, rawNumbers);
    }

    @Override
    public void read(final SettingsStore in, final String key) {
        String rawNumbers;

        // If the value cannot be read as a string, the current IDs are kept. An empty string
        // clears them.
        try {
            rawNumbers = in.getString(key, "");
        } catch (final Exception ex) {
            return;
        }

        // For each phone find matching contacts and extract their IDs in a batch fashion.
        ArrayList<String> phoneNumbers = new ArrayList<>();

        // Extract valid list of items. The empty list would be parsed as an
        // array of one empty element in this case.
        if (rawNumbers.length() > 0) {
            String[] split = rawNumbers.split(",");
            Collections.addAll(phoneNumbers, split);
        }

        // Clear list of current contact IDs
        this.contactIds.clear();

        // Append resolved contact IDs to current ID list.
        this.contactIds.addAll(ContactsHelper.getIdsByMainPhones(App.getAppContext(), phoneNumbers));
    }

    @Override
    public String toString() {
        // Shows the IDs followed by their lookup keys.
        return contactIds.toString()
                + " | "
                + ContactsHelper.idsToKeys(App.getAppContext(), contactIds).toString();
    }

}
