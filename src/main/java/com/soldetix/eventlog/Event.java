/*
 * Base of every logged event: a timestamp, the integer type code that EventDatabase stores and
 * switches on, the profile run, and a serialize method each subclass defines for the data column.
 */
package com.soldetix.eventlog;

public abstract class Event {
    protected long time;
    protected int type;
    protected EventProfile profile;

    public Event(long time, int type, EventProfile profile) {
        this.time = time;
        this.type = type;
        this.profile = profile;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public abstract String serialize();
    public EventProfile getProfile() { return profile; }
}
