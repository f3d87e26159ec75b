/*
 * Records one blocked call as an Event of type 1, the code that EventDatabase.readEvent maps back
 * to this class. It is built either from a caller id and number or from the string saved in the
 * data column. serialize writes under the same "caller" and "phone" keys that the parsing
 * constructor reads.
 */
package com.soldetix.eventlog;

import com.soldetix.utils.SettingsStore;

import net.drasarex.LogTag;

public class BlockedCallEvent extends Event {
    private static final String TAG = LogTag.withTag("EventBlockedCall");
    private final String callerKey = "caller";
    private final String phoneKey = "phone";

    private long callerId;
    private String phoneNumber;

    public BlockedCallEvent(long time, EventProfile profile, long callerId, String phoneNumber) {
        // Type 1 must stay in step with readEvent's first case, or stored rows come back as
        // another class or as null.
        super(time, 1, profile);
        this.callerId = callerId;
        this.phoneNumber = phoneNumber;
    }

    public BlockedCallEvent(long time, EventProfile profile, String data) {
        super(time, 1, profile);
        SettingsStore settings = new SettingsStore();
        settings.load(data);
        // The defaults, -1 and an empty string, apply when the stored data lacks a key.
        this.callerId = settings.getLong(callerKey, -1L);
        this.phoneNumber = settings.getString(phoneKey, "");
    }

    @Override
    public String serialize() {
        SettingsStore settings = new SettingsStore();
        settings.setLong(callerKey, callerId);
        settings.setString(phoneKey, phoneNumber);
        return settings.save();
    }

    public long getCallerId() {
        return callerId;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
