/*
 * Upgrades a single profile's SharedPreferences file in place, from its stored DataVersion to
 * version 7, before Profile reads it. Steps run in ascending order through one editor, each only
 * when the stored version is below its target, so a file at version 3 gets the 3-to-4 step through
 * the 6-to-7 step. Reads in every step see the file as last committed, not the edits staged in the
 * same editor. A file with no keys is treated as new and left untouched.
 */
package com.soldetix.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldetix.R;
import com.soldetix.data.preference.ContactGroupsPref;
import com.soldetix.data.preference.ContactPref;
import com.soldetix.data.preference.TimePref;
import com.soldetix.utils.ContactsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import net.drasarex.LogTag;
import net.drasarex.Logger;

/**
 * Migrate profile data from previous versions to support backward compatibility
 */
public class ProfileMigration {
    static final String LOG_TAG = LogTag.withTag("NightProfileDataVersion");

    /**
     * Delegates to migrateIfNeeded using the profile's own file name.
     */
    public static boolean migrate(Context context, Profile profile) {
        return migrateIfNeeded(context, profile.getPrefsName());
    }

    /**
     * Returns true when migration steps ran, and false for an empty file or one already at version
     * 7.
     */
    public static boolean migrateIfNeeded(Context context, String prefsName) {
        boolean migrationDone = false;

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs.getAll() == null || prefs.getAll().isEmpty()) {
            return false;
        }

        // A missing DataVersion counts as 0, so every step runs.
        int dataVersion = prefs.getInt("DataVersion", 0);
        // 7 is the current data version
        if (dataVersion < 7) {
            Logger.info(LOG_TAG, "Migrate from %d to %d data version (%s)", dataVersion, 7, prefsName);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            // migration routines
            if (dataVersion < 1) {
                migrateTimes(prefs, prefsEditor);
            }
            if (dataVersion < 2) {
                migrateSmsText(context, prefs, prefsEditor);
            }
            if (dataVersion < 3) {
                // migrateSmsText has already read Manual before migrateType stages its removal,
                // and staged edits stay invisible to reads until commit.
                migrateType(prefs, prefsEditor);
            }
            if (dataVersion < 4) {
                migrateWhiteListKeys(prefs, prefsEditor);
            }
            if (dataVersion < 5) {
                migrateContacts(context, prefs, prefsEditor);
                // The 5-to-6 step reads the file, so the keys staged here are committed first.
                prefsEditor.putInt("DataVersion", 5);
                prefsEditor.commit();
            }
            if (dataVersion < 6) {
                migrateLookupKeysToCache(context, prefs, prefsEditor);
            }
            if (dataVersion < 7) {
                migrateSortOrder(context, prefs, prefsEditor, prefsName);
            }

            // update data version
            prefsEditor.putInt("DataVersion", 7);

            // A single commit applies everything staged after the mid-point commit, together with
            // DataVersion 7.
            prefsEditor.commit();
            migrationDone = true;
        }

        return migrationDone;
    }

    // 0 to 1
    private static void migrateTimes(SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs) {
        // Calendar.getInstance uses the device's default time zone, so the stored epoch millis
        // become a local hour and minute. A missing value reads as 0 millis, i.e. the epoch's
        // local time.
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(oldPrefs.getLong("StartTime", 0));
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(oldPrefs.getLong("EndTime", 0));
        // shrink
        TimeOfDay timeStart = new TimeOfDay(calStart.get(Calendar.HOUR_OF_DAY), calStart.get(Calendar.MINUTE));
        TimeOfDay timeEnd   = new TimeOfDay(calEnd.get(Calendar.HOUR_OF_DAY),   calEnd.get(Calendar.MINUTE));
        // put
        newPrefs.putInt(TimePref.hourKey("StartTime"), timeStart.hour);
        newPrefs.putInt(TimePref.minuteKey("StartTime"), timeStart.minute);
        newPrefs.putInt(TimePref.hourKey("EndTime"), timeEnd.hour);
        newPrefs.putInt(TimePref.minuteKey("EndTime"), timeEnd.minute);
        // remove previous long values
        newPrefs.remove("StartTime");
        newPrefs.remove("EndTime");
    }

    // 1 to 2
    private static void migrateSmsText(Context context, SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs) {
        // A missing Manual flag means the profile is not manual.
        boolean manual = oldPrefs.getBoolean("Manual", false);
        String smsText = oldPrefs.getString("SMSText", "");
        // Only manual profiles still holding the unchanged default text switch to the manual
        // default text; a customized text is kept.
        if (manual && smsText.equals(context.getString(R.string.DefaultSMSText))) {
            newPrefs.putString("SMSText", context.getString(R.string.DefaultSMSTextManual));
        }
    }

    // 2 to 3
    private static void migrateType(SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs) {
        boolean manual = oldPrefs.getBoolean("Manual", false);
        // Manual true becomes Type 0, and false or missing becomes 1, matching Profile.isManual.
        newPrefs.putInt("Type", !manual ? 1 : 0);
        newPrefs.remove("Manual");
    }

    // 3 to 4
    private static void migrateWhiteListKeys(SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs) {
        // Reading both lists with the current pref types and saving them under the same keys
        // rewrites them in the format those types store now.
        ContactPref contactsPref = new ContactPref();
        contactsPref.load(oldPrefs, "WhiteListContactsLookupKeys", null, 0);
        contactsPref.save(newPrefs, "WhiteListContactsLookupKeys");
        ContactGroupsPref groupsPref = new ContactGroupsPref();
        groupsPref.load(oldPrefs, "WhiteListGroups", null, 0);
        groupsPref.save(newPrefs, "WhiteListGroups");
    }

    // 4 to 5
    private static void migrateContacts(Context context, SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs) {
        // WhiteListContacts holds comma-separated contact ids. The literal "empty" or an empty
        // string yields no ids.
        String oldString = oldPrefs.getString("WhiteListContacts", "empty");
        HashSet<Long> oldIds = new HashSet<Long>();
        if (!"empty".equals(oldString) && oldString.length() > 0) {
            String[] idStrs = oldString.split(",");
            for (String idStr : idStrs) {
                // The HashSet drops repeated ids, e.g. 3,17,3 gives two ids.
                oldIds.add(Long.parseLong(idStr));
            }
        }
        // The lookup keys are joined with commas in the iteration order of the returned
        // collection, e.g. keys a and b give a,b. The old id list is then removed.
        Collection<String> newKeys = ContactsHelper.idsToKeys(context, oldIds);

        String newString = "";
        for (String key : newKeys) {
            if (newString.length() > 0)
                newString += ",";
            newString += key;
        }

        newPrefs.putString("WhiteListContactsLookupKeys", newString);
        newPrefs.remove("WhiteListContacts");
    }

    // 5 to 6
    private static void migrateLookupKeysToCache(Context context, SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs) {
        // Reads the lookup keys that were committed right after the 4-to-5 step.
        String oldString = oldPrefs.getString("WhiteListContactsLookupKeys", "empty");
        if (!"empty".equals(oldString) && oldString.length() != 0) {
            String[] oldKeys = oldString.split(",");

            ArrayList<Long> oldIds = new ArrayList<Long>();
            for (String key : oldKeys) {
                try {
                    // A key that fails to resolve is logged and skipped, so the cache can list
                    // fewer ids than there are keys.
                    oldIds.add(ContactsHelper.keyToId(context, key, null));
                } catch (Exception e) {
                    Logger.error(LOG_TAG, "from_V5_to_V6 " + e.toString());
                }
            }

            String newString = "";
            for (Long id : oldIds) {
                if (newString.length() > 0)
                    newString += ",";
                newString += id;
            }
            // The id cache goes under its own key and the lookup-key list stays in place. When
            // there are no keys, nothing is written.
            newPrefs.putString("WhiteListContactsLookupKeys_cache", newString);
        }
    }

    // 6 to 7
    private static void migrateSortOrder(Context context, SharedPreferences oldPrefs, SharedPreferences.Editor newPrefs, String prefsName) {
        // profile id as default sort order
        long profileId = Long.parseLong(prefsName.replace("PROFILE_", ""));

        // The profile id comes from the file name, e.g. PROFILE_12 gives 12. A missing SortOrder
        // defaults to that id and needs no change.
        long oldOrder = oldPrefs.getLong("SortOrder", profileId);
        if (profileId != oldOrder) {
            // Reads the repository's id list from disk to find the other profiles.
            SharedPreferences profilesPrefs = context.getSharedPreferences("PROFILES_PROVIDER", Context.MODE_PRIVATE);
            String profilesListSrt = profilesPrefs.getString("ProfilesList", "");
            if (profilesListSrt.length() > 0) {
                String[] profileIds = profilesListSrt.split(",");

                // look for another profile with the same order
                for (String idStr : profileIds) {
                    if (profileId == Long.parseLong(idStr)) {
                        continue;
                    }

                    String rivalPrefs = "PROFILE_" + idStr;
                    SharedPreferences rivalProfilePrefs = context.getSharedPreferences(rivalPrefs, Context.MODE_PRIVATE);
                    // Another profile's missing SortOrder reads as 0, so a stored order of 0
                    // counts as a match against it.
                    long rivalOrder = rivalProfilePrefs.getLong("SortOrder", 0);
                    if (rivalOrder == oldOrder) {
                        // resolve the conflict by falling back to the profile id
                        newPrefs.putLong("SortOrder", profileId);
                        // One match is enough: only this profile falls back to its id, and the
                        // rival keeps its order.
                        break;
                    }
                }
            }
        }
    }
}
