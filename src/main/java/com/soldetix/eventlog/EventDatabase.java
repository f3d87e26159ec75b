/*
 * Stores logged events in the SQLite table event_log and reads them back as Event subclasses. One
 * shared instance, made on the first getInstance call, wraps the helper and a writable handle.
 * Each operation calls ensureOpen first and then runs its statement while holding the instance
 * lock, which open and close also use. insertEvent flattens the EventProfile into four columns and
 * the event into a type plus its serialize output, and readEvent reverses this by type code. Rows
 * of one profile run share the pair profile_id and profile_start, which updateFinish and
 * getEventsForProfile match on.
 */
package com.soldetix.eventlog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class EventDatabase {
    private static EventDatabase instance = null;

    private String[] columns = {"_id", "profile_id", "profile_start", "profile_finish", "profile_is_manual", "time", "type", "data"};
    private SQLiteDatabase database;
    private EventDatabaseHelper helper;

    public static EventDatabase getInstance(Context context) {
        if(instance == null) {
            // Later calls return this instance whatever context they pass.
            instance = new EventDatabase(context);
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    private EventDatabase(Context context) {
        helper = new EventDatabaseHelper(context);
        open();
    }

    public void open() {
        synchronized (this) {
            try {
                // If this throws, the field keeps its earlier value, which may be null or a closed
                // handle, and ensureOpen tries again on the next operation.
                database = helper.getWritableDatabase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void close() {
        synchronized (this) {
            try {
                // Closing the helper closes the handle the field still points to, so ensureOpen
                // then sees isOpen false and reopens.
                helper.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void reopen() {
        close();
        open();
    }

    private void ensureOpen(boolean needsWriteAccess) {
        if(database == null || !database.isOpen()) {
            reopen();
        }
        // Writes also reopen when the current handle is read-only, while reads accept it.
        if(needsWriteAccess && database.isReadOnly()) {
            reopen();
        }
    }

    public long insertEvent(Event event) {
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("profile_id", event.getProfile().getId());
            values.put("profile_start", event.getProfile().getStart());
            values.put("profile_finish", event.getProfile().getFinish());
            // The boolean is stored as 1 or 0, which readEvent turns back into a boolean with
            // getInt > 0.
            values.put("profile_is_manual", event.getProfile().isManual());
            values.put("time", event.getTime());
            values.put("type", event.getType());
            values.put("data", event.serialize());
            ensureOpen(true);
            synchronized (this) {
                // insert returns the new row id, or -1 when SQLite rejects the row, for example a
                // null data string against the not-null column; an exception instead leaves 0.
                id = database.insert("event_log", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    public void deleteExpired() {
        try {
            Calendar itemsLifeTime = Calendar.getInstance();
            // The cutoff is 30 calendar days before now at the same wall-clock time, and rows
            // whose time is strictly below it are removed. With no daylight-saving change in
            // between, that is now minus 2,592,000,000 ms.
            itemsLifeTime.add(Calendar.DAY_OF_YEAR, -30);
            ensureOpen(true);
            synchronized (this) {
                database.delete("event_log", "time<" + String.valueOf(itemsLifeTime.getTimeInMillis()), null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            ensureOpen(true);
            synchronized (this) {
                database.delete("event_log", null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateFinish(long profileId, long profileStart, long profileFinish) {
        ensureOpen(false);
        synchronized (this) {
            // Every row of the run gets the same finish. For id 4 and start 1000 the clause is
            // "profile_id = 4 AND profile_start = 1000". Locale.US keeps the digits ASCII.
            // Exceptions here are not caught, unlike in insert and the deletes.
            String whereClause = String.format(Locale.US, "%s = %d AND %s = %d", "profile_id", profileId, "profile_start", profileStart);
            ContentValues values = new ContentValues();
            values.put("profile_finish", profileFinish);
            database.update("event_log", values, whereClause, null);
        }
    }

    public List getEventsForProfile(long profileId, long profileStart) {
        List items = new LinkedList();
        ensureOpen(false);
        Cursor c = null;
        synchronized (this) {
            String whereClause = String.format(Locale.US, "%s = %d AND %s = %d", "profile_id", profileId, "profile_start", profileStart);
            // No ORDER BY is given, so the rows come in whatever order SQLite returns them, and
            // the cursor is read after the lock is released.
            c = database.query("event_log", columns, whereClause, null, null, null, null);
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Event item = readEvent(c);
                // A row whose type is not 1, 2 or 3 adds a null entry.
                items.add(item);
                c.moveToNext();
            }
        }
        c.close();
        return items;
    }

    public List getAllEvents() {
        List items = new LinkedList();
        ensureOpen(false);
        Cursor c = null;
        synchronized (this) {
            c = database.query("event_log", columns, null, null, null, null, null);
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                Event item = readEvent(c);
                items.add(item);
                c.moveToNext();
            }
        }
        c.close();
        return items;
    }

    private Event readEvent(Cursor c) {
        long profileId = c.getLong(c.getColumnIndex("profile_id"));
        long start = c.getLong(c.getColumnIndex("profile_start"));
        long finish = c.getLong(c.getColumnIndex("profile_finish"));
        boolean manual = c.getInt(c.getColumnIndex("profile_is_manual")) > 0;
        EventProfile profile = new EventProfile(profileId, start, finish, manual);
        long time = c.getLong(c.getColumnIndex("time"));
        String data = c.getString(c.getColumnIndex("data"));
        int type = c.getInt(c.getColumnIndex("type"));
        // The type picks the subclass, whose constructor parses the data string; any other type
        // gives null.
        switch (type) {
            case 1 : return new BlockedCallEvent(time, profile, data);
            case 2 : return new BlockedSmsEvent(time, profile, data);
            case 3 : return new SmsSendEvent(time, profile, data);
        }
        return null;
    }
}
