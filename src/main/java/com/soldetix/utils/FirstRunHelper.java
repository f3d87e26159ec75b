/*
 * Seeds the profile repository once on a fresh install, and once per install turns on hidden
 * contacts when many contacts are hidden. runFirstRunSetup builds one manual profile and three
 * scheduled ones, all disabled. It then clears the first-run flag in GlobalPrefs, so later calls
 * do nothing. checkHiddenContacts likewise clears its own GlobalPrefs flag after one run. Both
 * methods return true only when they did their work.
 */
package com.soldetix.utils;

import android.Manifest;
import android.content.Context;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.data.TimeOfDay;

import java.util.ArrayList;
import java.util.Collections;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class FirstRunHelper {

    protected static String LOG_TAG = LogTag.withTag("FirstRun");

    public static boolean runFirstRunSetup(Context context) {
        boolean created = false;

        // isFirstRun defaults to true, so a fresh install with no stored flag takes the setup
        // branch.
        if (!GlobalPrefs.isFirstRun(context)) {
            created = false;
        } else {
            ProfileRepository repository = new ProfileRepository(context);
            createManualProfile(context, repository);

            ArrayList<Boolean> days = new ArrayList<Boolean>();
            // Seven flags, one per day; here the first five are on and the last two are off.
            Collections.addAll(days, true, true, true, true, true, false, false);
            // Runs from 23:00 to 07:00; the start is later than the end.
            createProfile(context, repository, context.getString(R.string.dp_weekdays_profile_name),
                    days,
                    new TimeOfDay(23, 00), new TimeOfDay(7, 00));

            days.clear();
            Collections.addAll(days, false, false, false, false, false, true, true);
            createProfile(context, repository, context.getString(R.string.dp_weekend_profile_name),
                    days,
                    new TimeOfDay(1, 00), new TimeOfDay(10, 00));

            days.clear();
            // All seven day flags are off for this profile.
            Collections.addAll(days, false, false, false, false, false, false, false);
            createProfile(context, repository, context.getString(R.string.dp_once_profile_name),
                    days,
                    new TimeOfDay(18, 00), new TimeOfDay(12, 00));
            // One save stores the three scheduled profiles added since the manual profile's own
            // save.
            repository.save(true);

            GlobalPrefs.setFirstRun(context, false);
            created = true;
        }
        return created;
    }

    public static boolean checkHiddenContacts(Context context) {

        boolean checked = false;
        // Runs while the flag is still true, which is its default, and contacts can be read;
        // without the permission the check waits for a later call.
        if (GlobalPrefs.isHiddenContactsChecked(context) && Permissions.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            int totalCount = ContactsHelper.getContactItems(context, true, null).size();
            int visibleCount = ContactsHelper.getContactItems(context, false, null).size();
            // Example: 100 total and 60 visible give 0.4, which is above 0.3, so invisible
            // contacts get shown. With no contacts the ratio is 0/0, which is NaN and fails the
            // comparison, so nothing is changed.
            float hiddenPercent = (float)(totalCount - visibleCount) / (float)totalCount;

            if (hiddenPercent > 0.3f) {
                Logger.warn(LOG_TAG, "Turn on hidden contacts (%f of all)", hiddenPercent);
                AppPreferences.setShowInvisibleContacts(context, true);
            }

            // Clearing the flag makes the check run only once.
            GlobalPrefs.setHiddenContactsChecked(context, false);

            checked = true;
        }

        return checked;
    }

    private static void createProfile(Context context, ProfileRepository repo, String name, ArrayList days,
                                      TimeOfDay start, TimeOfDay end) {
        Profile profile = new Profile(context, repo.nextProfileId());
        profile.putSetting("Name", name);
        // The clone gives each profile its own list, because the caller clears and refills the
        // same list for the next profile.
        profile.putSetting("Night_", days.clone());
        // Scheduled profiles get Type 1 plus days and start/end times; the manual profile gets
        // Type 0 and none of these.
        profile.putSetting("Type", 1);
        profile.putSetting("Enabled", false);
        profile.putSetting("StartTime", start);
        profile.putSetting("EndTime", end);
        repo.addProfile(profile);
    }

    private static boolean createManualProfile(Context context, ProfileRepository repo) {
        Profile profile = new Profile(context, repo.nextProfileId());
        profile.putSetting("Name", context.getString(R.string.dp_manual_profile_name));
        profile.putSetting("Enabled", false);
        profile.putSetting("Type", 0);
        profile.putSetting("SMSText", context.getString(R.string.DefaultSMSTextManual));
        repo.addProfile(profile);
        // Saves at once; runFirstRunSetup saves again after adding the scheduled profiles.
        repo.save(true);
        return true;
    }
}
