/*
 * Represents a sent SMS as an Event of type 3, which EventDatabase.readEvent rebuilds from stored
 * rows. Unlike the blocked-event classes, it has only the constructor that parses a data string.
 * That constructor reads "receiver", "phone" and "sendText" with defaults of -1 and empty, and
 * serialize writes those same keys back.
 */
package com.soldetix.eventlog;

import com.soldetix.utils.SettingsStore;

import net.drasarex.LogTag;

public class SmsSendEvent extends Event {
    private static final String TAG = LogTag.withTag("EventSendSMS");
    private final String receiverKey = "receiver";
    private final String phoneKey = "phone";
    private final String sendTextKey = "sendText";

    private long receiver;
    private String phone;
    private String sendText;

    public SmsSendEvent(long time, EventProfile profile, String data) {
        // Type 3 must match readEvent's third case.
        super(time, 3, profile);
        SettingsStore settings = new SettingsStore();
        settings.load(data);
        this.receiver = settings.getLong(receiverKey, -1L);
        this.phone = settings.getString(phoneKey, "");
        this.sendText = settings.getString(sendTextKey, "");
    }

    @Override
    public String serialize() {
        SettingsStore settings = new SettingsStore();
        settings.setLong(receiverKey, receiver);
        settings.setString(phoneKey, phone);
        settings.setString(sendTextKey, sendText);
        return settings.save();
    }

    public long getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getSendText() {
        return sendText;
    }
}
