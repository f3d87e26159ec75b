/*
 * A value that is built once and then read by the SmsHandler implementations. Each handler checks
 * isBlocked to pick its path, and the blocked logger copies the sender, the text and the contact
 * id into the event log.
 */
package com.soldetix.schedule;

/**
 * Outcome of filterSms: whether the message is blocked, its sender and text, and the contact id
 * the sender matched. There are no setters.
 */
public class BlockedSms {
    private boolean blocked;
    private String sender;
    private String message;
    private long contactId;

    public BlockedSms(boolean blocked, String sender, String message, long contactId) {
        this.blocked = blocked;
        this.sender = sender;
        this.message = message;
        this.contactId = contactId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public long getContactId() {
        return contactId;
    }
}
