/*
 * Holds the outcome of one CallFilter.filterCall: whether the caller was blocked, the number as
 * given and the looked-up contact id. PeriodStrategy passes the same instance to each call handler
 * at call start and end.
 */
package com.soldetix.schedule;

public class CallFilterResult {
    private boolean known;
    private boolean blocked;
    private String number;
    private long contactId;

    public CallFilterResult(boolean known, boolean blocked, String number, long contactId) {
        this.known = known;
        this.blocked = blocked;
        this.number = number;
        this.contactId = contactId;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getNumber() {
        return number;
    }

    public long getContactId() {
        return contactId;
    }
}
