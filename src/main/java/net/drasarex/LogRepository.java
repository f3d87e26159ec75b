/*
 * Static facade that routes each log operation to the LogDatabase singleton, fetched with the
 * given Context on every call.
 */
package net.drasarex;

import android.content.Context;

import java.util.List;

class LogRepository {

    public static void insertLog(Context context, String level, String tag, String message) {
        // Argument order differs here: insertEntry takes the message first, then level and tag.
        LogDatabase.getInstance(context).insertEntry(message, level, tag);
    }

    public static List readLogs(Context context) {
        return LogDatabase.getInstance(context).getEntries();
    }

    public static void trimLogs(Context context, int trimAfterDays) {
        LogDatabase.getInstance(context).deleteOlderThan(trimAfterDays);
    }
}
