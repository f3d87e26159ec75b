/*
 * Static logging front end. Each level method formats its message with the US locale, optionally
 * echoes it to Logcat, and stores it through LogRepository with a one-letter level code. configure
 * must run first: it sets the Context that every later call passes to the database and the prefix
 * that LogTag uses, and it trims old entries at that point. logLevel decides which methods act;
 * with the default INFO, debug and verbose do nothing.
 */
package net.drasarex;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class Logger {

    /**
     * Null until configure runs; a level method called earlier passes null on to
     * LogDatabase.getInstance.
     */
    private static Context appContext;
    protected static String tagPrefix;
    /**
     * Android priorities rise from VERBOSE (2) through DEBUG (3), INFO (4) and WARN (5) to ERROR
     * (6). A method acts only when logLevel is at or below its own priority.
     */
    private static int logLevel = Log.INFO;
    private static boolean logToLogcat = true;

    // api

    public static void configure(Context context, String tagPrefix, int trimAfterDays) {
        appContext = context;
        // Qualified with the class name because the parameter of the same name hides the static
        // field.
        Logger.tagPrefix = tagPrefix;
        trimLogs(context, trimAfterDays);
    }

    public static void debug(String tag, String format, Object... args) {
        if (logLevel <= Log.DEBUG) {
            // String.format throws on a mismatch between the format and its arguments before
            // anything is logged; Locale.US keeps number formatting independent of the device
            // locale.
            String message = String.format(Locale.US, format, args);
            if (logToLogcat) {
                Log.d(tag, message);
            }
            // The raw tag is passed down; the process id suffix is appended inside
            // LogDatabase.insertEntry.
            LogRepository.insertLog(appContext, "D", tag, message);
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (Logger.logLevel <= Log.INFO) {
            String message = String.format(Locale.US, format, args);
            if (logToLogcat) {
                Log.i(tag, message);
            }
            LogRepository.insertLog(appContext, "I", tag, message);
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (Logger.logLevel <= Log.WARN) {
            String message = String.format(Locale.US, format, args);
            if (logToLogcat) {
                Log.w(tag, message);
            }
            LogRepository.insertLog(appContext, "W", tag, message);
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (Logger.logLevel <= Log.ERROR) {
            String message = String.format(Locale.US, format, args);
            if (logToLogcat) {
                Log.e(tag, message);
            }
            LogRepository.insertLog(appContext, "E", tag, message);
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        if (logLevel <= Log.VERBOSE) {
            String message = String.format(Locale.US, format, args);
            if (logToLogcat) {
                Log.v(tag, message);
            }
            LogRepository.insertLog(appContext, "V", tag, message);
        }
    }

    /**
     * Returns every stored entry, read through the same Context that configure saved.
     */
    public static List getLogs() {
        return LogRepository.readLogs(appContext);
    }

    // local

    private static void trimLogs(Context context, int trimAfterDays) {
        LogRepository.trimLogs(context, trimAfterDays);
    }

}
