/*
 * Process-wide singleton that stores log entries in the SQLite table "log" created by LogDbHelper.
 * Reads and writes lock on the instance around each database call. Before each operation,
 * ensureOpen reopens the connection if it is missing or closed, or if it is read-only when a write
 * is needed. insertEntry stamps rows with millisecond time plus a formatted string,
 * deleteOlderThan removes rows by the millisecond column, and getEntries reads all rows back as
 * LogEntry objects with no ordering clause.
 */
package net.drasarex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class LogDatabase {

    /**
     * Created lazily by getInstance; only the Context passed on the first call is used to build
     * the helper.
     */
    private static LogDatabase instance = null;
    private LogDbHelper helper;
    private SQLiteDatabase database;
    /**
     * The order here fixes the indexes readEntry uses: 0 is _id, 1 is time, 2 is timeStr, 3 is
     * message, 4 is level and 5 is tag.
     */
    private String[] columns =
            {
                    "_id",
                    "time",
                    "timeStr",
                    "message",
                    "level",
                    "tag"
            };
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");

    private LogDatabase(Context context) {
        helper = new LogDbHelper(context);
        // A failure here is only printed, leaving database null until ensureOpen tries again.
        open();
    }

    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context);
        }
        return instance;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public void open() {
        synchronized (this) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void close() {
        synchronized (this) {
            try {
                // Closing the helper closes the database it handed out while the field keeps its
                // reference, so isOpen() then reports false and ensureOpen reopens it.
                helper.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void reopen() {
        close();
        open();
    }

    private void ensureOpen(boolean forWriting) {
        if (database == null || !database.isOpen()) {
            reopen();
        }
        // If reopening still leaves database null, this dereference throws NullPointerException;
        // insertEntry and deleteOlderThan catch it, getEntries does not.
        if (forWriting && database.isReadOnly()) {
            reopen();
        }
    }

    public long insertEntry(String message, String level, String tag) {
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            Calendar cal = Calendar.getInstance();

            // The millisecond value is what deleteOlderThan compares against; timeStr is only for
            // display.
            values.put("time", cal.getTimeInMillis());
            values.put("message", message);
            values.put("level", level);
            // The tag records the writing process id, so tag "Net" logged from process 1234 is
            // stored as "Net (1234)".
            values.put("tag", tag+" ("+android.os.Process.myPid()+")");

            ensureOpen(true);
            // The shared date format is used under the same lock as the insert.
            synchronized (this) {
                values.put("timeStr", dateFormat.format(cal.getTime()));
                id = database.insert("log", null, values);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the new row id, -1 if SQLite rejects the insert, or 0 if an exception was caught
        // first.
        return id;
    }

    public void deleteOlderThan(int days) {
        try {
            Calendar cal = Calendar.getInstance();
            // With days = 7 the cutoff moves seven days back from now, and rows whose time is
            // strictly below that millisecond value are deleted.
            cal.add(Calendar.DAY_OF_YEAR, -days);

            ensureOpen(true);
            synchronized (this) {
                database.delete("log", "time<" + String.valueOf(cal.getTimeInMillis()), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List getEntries() {
        List items = new ArrayList();
        // A read-only connection is accepted here because this only queries.
        ensureOpen(false);
        Cursor cursor;
        synchronized (this) {
            // Only the query itself is locked; the cursor is walked after the lock is released.
            cursor = database.query("log", columns, null, null, null, null, null);
        }
        // An empty table makes moveToFirst return false, and the empty list is returned after the
        // cursor is closed.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                LogEntry entry = readEntry(cursor);
                items.add(entry);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return items;
    }

    private LogEntry readEntry(Cursor cursor) {
        LogEntry entry = new LogEntry();
        entry.setId(cursor.getLong(0));
        entry.setTime(cursor.getLong(1));
        entry.setTimeStr(cursor.getString(2));
        entry.setMessage(cursor.getString(3));
        entry.setLevel(cursor.getString(4));
        entry.setTag(cursor.getString(5));

        return entry;
    }

}
