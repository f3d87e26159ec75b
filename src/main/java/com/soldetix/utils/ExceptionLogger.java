/*
 * Installs itself as the process-wide default uncaught-exception handler, wrapping whichever
 * handler was set before. On a crash it releases the wake lock, logs the stack trace and reports
 * it as an event. It then passes the exception on to the wrapped handler.
 */
package com.soldetix.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class ExceptionLogger implements Thread.UncaughtExceptionHandler {

    private static final String LOG_TAG = LogTag.withTag("EXCEPTION");

    private Thread.UncaughtExceptionHandler previousHandler;

    public static void install() {
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The class check stops repeated install calls from wrapping one ExceptionLogger inside
        // another, which would log each crash twice.
        if (!previousHandler.getClass().equals(ExceptionLogger.class)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionLogger(previousHandler));
        }
    }

    private ExceptionLogger(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        WakeLockHelper.releaseWakeLock("ExceptionLogger.uncaughtException");
        String text = stackTraceToString(ex);
        Logger.error(LOG_TAG, text);
        EventTracker.trackBooleanEvent(App.getAppContext(), "Uncaught Exception:\n" + text, true);

        // Delegating last lets the logging and event reporting finish before the previous handler
        // runs.
        previousHandler.uncaughtException(thread, ex);
    }

    /**
     * Returns the full printStackTrace output, including any causes, as one string.
     */
    public static String stackTraceToString(Throwable ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }
}
