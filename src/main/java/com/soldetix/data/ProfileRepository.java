/*
 * Keeps every profile in memory in a set sorted by SortOrder. It records the list of profile ids,
 * plus the highest id issued, in the PROFILES_PROVIDER preferences file. load rebuilds the set
 * from that list, with each Profile loading and migrating its own file, and save writes the list
 * back and can also save each profile. Adding, removing and copying change only memory until save
 * runs, except that removal clears the profile's file at once.
 */
package com.soldetix.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldetix.utils.ElapsedTimer;

import java.util.Set;
import java.util.TreeSet;

public class ProfileRepository {
    private Context context;

    private long lastProfileId;
    /**
     * TreeSet places each profile by its SortOrder when the profile is added and does not re-sort
     * if that setting changes later; re-sorting needs a remove and re-add.
     */
    private Set profiles = new TreeSet(new ProfileOrderComparator(this));


    public ProfileRepository(Context context) {
        this.context = context;
        this.load();
    }

    public void load() {
        ElapsedTimer et = new ElapsedTimer("Load all profiles");
        profiles.clear();

        // read ids list
        SharedPreferences profilesPrefs = context.getSharedPreferences("PROFILES_PROVIDER", Context.MODE_PRIVATE);
        // A missing counter reads as 0, so the first issued id is 1.
        lastProfileId = profilesPrefs.getLong("LastProfileId", 0);
        String profilesListSrt = profilesPrefs.getString("ProfilesList", "");
        if (profilesListSrt.length() > 0) {
            String[] profileIds = profilesListSrt.split(",");
            for (String profileId : profileIds) {
                Profile profile = new Profile(context, Long.parseLong(profileId));
                profiles.add(profile);
            }
        }

        et.logElapsed();
    }

    public void save(boolean saveProfiles) {
        ElapsedTimer et = new ElapsedTimer("Save all profiles");
        // save ids list
        SharedPreferences profilesPrefs = context.getSharedPreferences("PROFILES_PROVIDER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = profilesPrefs.edit();
        editor.putLong("LastProfileId", lastProfileId);
        String profilesListSrt = "";
        // The saved list follows the set's SortOrder order, not id order.
        for (Profile profile : (Iterable<Profile>)profiles) {
            if (saveProfiles) {
                profile.save();
            }
            if (profilesListSrt.length() > 0) {
                profilesListSrt += ",";
            }
            profilesListSrt += Long.toString(profile.getId());
        }

        editor.putString("ProfilesList", profilesListSrt);
        editor.commit();
        et.logElapsed();
    }

    public final Set getProfiles() {
        return profiles;
    }

    /**
     * Scans linearly because the set is ordered by SortOrder rather than id, and returns null when
     * the id is absent.
     */
    public final Profile findProfile(long id) {
        for (Profile profile : (Iterable<Profile>) profiles) {
            if (profile.getId() == id) {
                return profile;
            }
        }
        return null;
    }

    public boolean addProfile(Profile newProfile) {
        boolean found = profiles.contains(newProfile);
        if (!found) {
            // contains only matches a profile with the same SortOrder and id, so this scan also
            // rejects a different profile with the same id.
            for (Profile profile : (Iterable<Profile>) profiles) {
                if (profile.getId() == newProfile.getId()) {
                    return false;
                }
            }
            profiles.add(newProfile);
            return true;
        }
        return false;
    }

    public boolean removeProfile(Profile rmProfile) {
        // The file is cleared first. Removal from the set goes through the comparator, so it needs
        // the SortOrder the profile had when added.
        rmProfile.clearPreferences();
        return profiles.remove(rmProfile);
    }

    public Profile copyProfile(Profile profile) {
        // The copy takes the next id, which also becomes its SortOrder, and it is not saved here.
        Profile newProfile = new Profile(context, nextProfileId(), profile);
        addProfile(newProfile);
        return newProfile;
    }

    public long nextProfileId() {
        // Only the in-memory counter advances; it is persisted on the next save.
        lastProfileId += 1;
        return lastProfileId;
    }
}
