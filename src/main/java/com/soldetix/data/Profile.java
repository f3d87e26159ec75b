/*
 * Holds one profile's settings as an ordered map of named PreferenceItem entries, each created
 * with its value type and a resource default. It moves those settings between memory, a
 * per-profile SharedPreferences file and a text form. Every bulk operation (load, save, serialize,
 * deserialize, copy, toString) walks the same map, so any key added in defineDefaults takes part
 * in all of them. load runs ProfileMigration on the file before reading it, and save stamps the
 * data version that the migration code treats as current. Natural ordering is by id, while
 * ProfileRepository sorts profiles by the SortOrder setting instead.
 */
package com.soldetix.data;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.soldetix.R;
import com.soldetix.data.preference.BooleanPref;
import com.soldetix.data.preference.ContactGroupsPref;
import com.soldetix.data.preference.ContactNamesPref;
import com.soldetix.data.preference.ContactPref;
import com.soldetix.data.preference.DatePref;
import com.soldetix.data.preference.IntPref;
import com.soldetix.data.preference.LongPref;
import com.soldetix.data.preference.NetworkIntPref;
import com.soldetix.data.preference.PreferenceItem;
import com.soldetix.data.preference.StringPref;
import com.soldetix.data.preference.TimePref;
import com.soldetix.data.preference.WeekdaysPref;
import com.soldetix.utils.App;
import com.soldetix.utils.ElapsedTimer;
import com.soldetix.utils.SettingsStore;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Profile implements Comparable {
    private long profileId;
    private Context context;
    /**
     * Maps each key to its PreferenceItem. The insertion order from defineDefaults fixes the order
     * of every loop over this map, including the toString output and the serialized text.
     */
    private LinkedHashMap settings = new LinkedHashMap();


    /**
     * Defaults are built first because load only fills entries already in the map, and context
     * must be set before load opens the file.
     */
    public Profile(Context context, long profileId) {
        defineDefaults();
        this.context = context;
        this.profileId = profileId;
        this.load();
    }

    // Copy
    public Profile(Context context, long profileId, Profile anotherProfile) {
        // Nothing is read from disk here: values come from anotherProfile. The new id is assigned
        // after copyFrom because copyFrom overwrites profileId with the source's id.
        defineDefaults();
        this.context = context;
        copyFrom(anotherProfile);
        this.profileId = profileId;
        // The copy takes its new id as SortOrder instead of the source's value, so it does not
        // share a sort position with the original.
        putSetting("SortOrder", profileId);
    }

    /**
     * Registers every setting key with its value type and its default resource id. These keys are
     * the names handed to each item for the preferences file, the serialized text and the
     * getSetting/putSetting calls.
     */
    private void defineDefaults(){
        settings.put("DataVersion", new PreferenceItem( new IntPref(), R.integer.DefaultDataVersion));

        settings.put("Name", new PreferenceItem( new StringPref(), R.string.DefaultProfileName));
        settings.put("Enabled", new PreferenceItem( new BooleanPref(), R.bool.DefaultProfileEnabled));
        settings.put("Type", new PreferenceItem( new IntPref(), R.integer.DefaultType));
        settings.put("LastModify", new PreferenceItem( new LongPref(), R.integer.DefaultLastModify));
        settings.put("DismissTill", new PreferenceItem( new LongPref(), R.integer.DefaultDismissTill));
        settings.put("AutoCancel",    new PreferenceItem( new TimePref(),  R.integer.DefaultAutoCancel));
        settings.put("AutoCancelLastPeriod", new PreferenceItem( new TimePref(),  R.integer.DefaultAutoCancelLastPeriod));

        // trigger
        settings.put("StartTime", new PreferenceItem( new TimePref(),  R.integer.DefaultProfileStart ));
        settings.put("EndTime",   new PreferenceItem( new TimePref(),  R.integer.DefaultProfileEnd));
        settings.put("Night_", new PreferenceItem( new WeekdaysPref(),  R.array.DefaultProfileNights));
        settings.put("ShiftsStartDate",  new PreferenceItem( new DatePref(),  0));
        settings.put("ShiftsDays",  new PreferenceItem( new IntPref(),  R.integer.DefaultShiftsDays));
        settings.put("ShiftsPause", new PreferenceItem( new IntPref(),  R.integer.DefaultShiftsPause));

        // Android
        settings.put("NightMode", new PreferenceItem(new NetworkIntPref(), R.integer.DefaultNightMode));
        settings.put("MuteMedia", new PreferenceItem(new BooleanPref(), R.bool.DefaultMuteMedia));

        // filters
        settings.put("FilterMode",   new PreferenceItem(new IntPref(),           R.integer.DefaultFilterMode));
        settings.put("WhiteListContactsLookupKeys", new PreferenceItem(new ContactPref(),  0));
        settings.put("WhiteListGroups",      new PreferenceItem(new ContactGroupsPref(), 0));
        settings.put("BlackListContactsLookupKeys", new PreferenceItem(new ContactPref(),  0));
        settings.put("BlackListGroups",      new PreferenceItem(new ContactGroupsPref(), 0));

        // incoming call
        settings.put("AllowSmsSound",       new PreferenceItem(new BooleanPref(), R.bool.DefaultAllowSmsSound));
        settings.put("EmergencyCall",       new PreferenceItem(new BooleanPref(), R.bool.DefaultAllowEmergencyCall));
        settings.put("EmergencyCallAfter",  new PreferenceItem(new IntPref(),     R.integer.DefaultEmergencyCallAfter));
        settings.put("CallMode", new PreferenceItem( new IntPref(), R.integer.DefaultCallMode ));
        settings.put("UseCustomVolumeLevel", new PreferenceItem( new BooleanPref(), R.bool.DefaultUseCustomVolumeLevel ));
        settings.put("CustomVolumeLevel", new PreferenceItem( new IntPref(), R.integer.DefaultCustomVolumeLevel));
        settings.put("UseCustomRingtone", new PreferenceItem( new BooleanPref(), R.bool.DefaultUseCustomRingtone));
        settings.put("CustomRingtone", new PreferenceItem( new ContactNamesPref(), R.string.DefaultCustomRingtone));
        settings.put("AscendingRing", new PreferenceItem(new BooleanPref(), R.bool.DefaultAscendingRing));
        settings.put("DeclineCall", new PreferenceItem(new BooleanPref(), R.bool.DefaultDeclineCall));
        settings.put("SendSMS", new PreferenceItem(new BooleanPref(), R.bool.DefaultSendSMS));
        settings.put("SMSText", new PreferenceItem(new StringPref(), R.string.DefaultSMSText));

        // display
        settings.put("UseBrightnessLevel",  new PreferenceItem(new BooleanPref(), R.bool.DefaultUseCustomBrightnessLevel));
        settings.put("BrightnessLevel",     new PreferenceItem(new IntPref(),     R.integer.DefaultCustomBrightnessLevel));

        // radio
        settings.put("AutoSync",   new PreferenceItem(new BooleanPref(), R.bool.DefaultAutoSync));
        settings.put("MobileNet",  new PreferenceItem(new BooleanPref(), R.bool.DefaultMobileNet));
        settings.put("WiFi",       new PreferenceItem(new BooleanPref(), R.bool.DefaultWifi));
        settings.put("Bluetooth",  new PreferenceItem(new BooleanPref(), R.bool.DefaultBluetooth));

        // radio morning
        settings.put("MorningAutoSync",   new PreferenceItem(new BooleanPref(), R.bool.DefaultMorningAutoSync));
        settings.put("MorningMobileNet",  new PreferenceItem(new BooleanPref(), R.bool.DefaultMorningMobileNet));
        settings.put("MorningWiFi",       new PreferenceItem(new BooleanPref(), R.bool.DefaultMorningWifi));
        settings.put("MorningBluetooth",  new PreferenceItem(new BooleanPref(), R.bool.DefaultMorningBluetooth));

        // sort order
        settings.put("SortOrder",  new PreferenceItem(new LongPref(), R.integer.DefaultSortOrder));
    }

    /**
     * Fills each of this profile's entries from anotherProfile by key through
     * PreferenceItem.restore. It also takes the source's id, which a caller wanting a new id must
     * overwrite afterwards.
     */
    protected void copyFrom(Profile anotherProfile) {
        profileId = anotherProfile.getId();

        for (Object entry: settings.entrySet()) {
            PreferenceItem itemCopy = (PreferenceItem) ((Map.Entry) entry).getValue();
            String key = (String) ((Map.Entry) entry).getKey();

            itemCopy.restore(anotherProfile, key);
        }
    }


    /**
     * Gives one file per profile, e.g. id 12 gives PROFILE_12. ProfileMigration.migrateSortOrder
     * strips this exact prefix to recover the id, and it builds other profiles' file names the
     * same way.
     */
    protected String getPrefsName() {
        return "PROFILE_" + Long.toString(profileId);
    }

    public void load() {
        ElapsedTimer et = new ElapsedTimer(String.format("Load profile %d", profileId));

        // set doesn't clean previous state, so we should remove old data first
        // after these lines lists-sets are clean
        ((Set)getSetting("WhiteListContactsLookupKeys")).clear();
        ((Set)getSetting("WhiteListGroups"))         .clear();
        ((Set)getSetting("BlackListContactsLookupKeys")).clear();
        ((Set)getSetting("BlackListGroups"))         .clear();

        // Migration finishes and commits before the file is opened for reading, so items only read
        // data at the current version.
        String prefsName = getPrefsName();
        ProfileMigration.migrateIfNeeded(context, prefsName);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Resources res = context.getResources();

        for (Object entry: settings.entrySet() ) {
            PreferenceItem preference = ((PreferenceItem) ((Map.Entry) entry).getValue());
            String key = (String) ((Map.Entry) entry).getKey();
            preference.load(prefs, res, key);
        }

        // assign sort order
        if (getLongSetting("SortOrder") < 0) {
            // A negative stored or default SortOrder is replaced by the id in memory only; the new
            // value reaches the file on the next save.
            putSetting("SortOrder", profileId);
        }

        et.logElapsed();
    }


    public void save() {
        ElapsedTimer et = new ElapsedTimer(String.format("Save profile %d", profileId));
        // Every save, including the one deserialize triggers, stamps the current wall-clock time
        // and DataVersion 7. Version 7 equals the threshold in ProfileMigration, so a saved file
        // is skipped by migration on its next load.
        putSetting("LastModify", Calendar.getInstance().getTimeInMillis());
        // current data version
        putSetting("DataVersion", 7);

        String prefsName = getPrefsName();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        for (Object entry: settings.entrySet() ) {
            PreferenceItem item = ((PreferenceItem) ((Map.Entry) entry).getValue());
            String key = (String) ((Map.Entry) entry).getKey();
            item.save(editor, key);
        }
        // commit writes synchronously, so the backup request below is made only after the file
        // holds the new values.
        editor.commit();
        // Asks the Android backup service to schedule a backup for this package after every
        // profile save.
        BackupManager.dataChanged(App.getAppContext().getPackageName());
        et.logElapsed();
    }

    /**
     * Writes every entry into a SettingsStore under its key and returns the store's text form,
     * which is the format deserialize reads.
     */
    public String serialize() {
        SettingsStore store = new SettingsStore();
        for (Object entry: settings.entrySet() ) {
            PreferenceItem item = ((PreferenceItem) ((Map.Entry) entry).getValue());
            String key = (String) ((Map.Entry) entry).getKey();
            item.write(store, key);
        }
        return store.save();
    }

    /**
     * Reads each entry back from the text by key, then saves at once. The imported values
     * therefore overwrite the profile's file and receive a fresh LastModify and DataVersion.
     */
    public void deserialize(String text) {
        SettingsStore store = new SettingsStore();
        store.load(text);
        for (Object entry: settings.entrySet() ) {
            PreferenceItem item = ((PreferenceItem) ((Map.Entry) entry).getValue());
            String key = (String) ((Map.Entry) entry).getKey();
            item.read(store, key);
        }
        save();
    }

    /**
     * Empties this profile's file only. In-memory settings are unchanged, so a later save would
     * write them back.
     */
    public void clearPreferences() {
        String prefsName = getPrefsName();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * An unknown key makes settings.get return null, and the call then throws
     * NullPointerException; valid keys are those registered in defineDefaults.
     */
    public Object getSetting(String key) {
        return ((PreferenceItem) settings.get(key)).getValue();
    }

    /**
     * The typed getters cast the boxed value, so asking for the wrong type throws
     * ClassCastException. For example, getIntSetting on SortOrder fails because SortOrder holds a
     * Long.
     */
    public boolean getBooleanSetting(String key) {
        return (Boolean) getSetting(key);
    }

    public long getLongSetting(String key) {
        return (Long) getSetting(key);
    }

    public int getIntSetting(String key) {
        return (Integer) getSetting(key);
    }

    /**
     * Type 0 is the manual kind; ProfileMigration.migrateType maps the old Manual flag true to 0
     * and false to 1.
     */
    public boolean isManual() {
        return (getIntSetting("Type") == 0);
    }

    /**
     * No type check happens here: the value goes straight to PreferenceItem.setValue, and an
     * unknown key throws NullPointerException.
     */
    public void putSetting(String key, Object value) {
        ((PreferenceItem) settings.get(key)).setValue(value);
    }

    public long getId() { return profileId; }

    /**
     * Orders by id alone, returning -1, 0 or 1. compareTo uses it, so the natural order of
     * profiles differs from the SortOrder-based order that ProfileRepository keeps.
     */
    public int compareId(Profile anotherProfile) {
        if (profileId < anotherProfile.getId()) {
            return -1;
        } else if (profileId > anotherProfile.getId()) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // The output puts HTML bold tags around the id label, then appends each item's own
        // describe text in map order.
        sb.append("<b>id</b> = ").append(profileId).append("\n");

        for (Object entry: settings.entrySet() ) {
            PreferenceItem item = ((PreferenceItem) ((Map.Entry) entry).getValue());
            String key = (String) ((Map.Entry) entry).getKey();

            sb.append(item.describe(key));
        }
        return sb.toString();
    }

    /*
     * Comparable implementation
     */
    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than a Profile throws ClassCastException from this cast.
        return compareId((Profile)o);
    }
}
