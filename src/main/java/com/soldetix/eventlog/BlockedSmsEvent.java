/*
 * Records one blocked SMS as an Event of type 2, which EventDatabase.readEvent turns back into
 * this class. The sender id, number and message text are either set directly or parsed from the
 * stored data string. serialize writes them under "sender", "phone" and "sendText", the same keys
 * the parsing constructor reads, so renaming a key breaks rows already stored.
 */
package com.soldetix.eventlog;

import com.soldetix.utils.SettingsStore;

import net.drasarex.LogTag;

public class BlockedSmsEvent extends Event {
    private static final String TAG = LogTag.withTag("EventBlockedSMS");
    private final String senderKey = "sender";
    private final String phoneKey = "phone";
    private final String sendTextKey = "sendText";

    private long sender;
    private String phone;
    private String sendText;

    public BlockedSmsEvent(long time, EventProfile profile, long sender, String phone, String sendText) {
        // Type 2 must stay in step with readEvent's second case.
        super(time, 2, profile);
        this.sender = sender;
        this.phone = phone;
        this.sendText = sendText;
    }

    public BlockedSmsEvent(long time, EventProfile profile, String data) {
        super(time, 2, profile);
        SettingsStore settings = new SettingsStore();
        settings.load(data);
        // A key missing from the data falls back to -1 or an empty string.
        this.sender = settings.getLong(senderKey, -1L);
        this.phone = settings.getString(phoneKey, "");
        this.sendText = settings.getString(sendTextKey, "");
    }

    @Override
    public String serialize() {
        SettingsStore settings = new SettingsStore();
        settings.setLong(senderKey, sender);
        settings.setString(phoneKey, phone);
        settings.setString(sendTextKey, sendText);
        return settings.save();
    }

    public long getSender() {
        return sender;
    }

    public String getPhone() {
        return phone;
    }

    public String getSendText() {
        return sendText;
    }
}
