package com.prirara.ultimatemanga.app;

import android.util.Log;

public final class Logger {

    /**
     * volatile so a change on one thread is seen by logging on others.
     */
    private static volatile boolean muted = false;

    public static void debug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /**
     * Log exception message and stacktrace
     *
     * @param t The exception object
     */
    public static void logException(Throwable t) {
        // No args are passed, so the null message is not formatted and is replaced by the
        // throwable's message.
        log(Log.ERROR, t, null);
    }

    public static void logError(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    public static void logErrorMessage(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    /**
     * @param t       the Throwable exception which thrown if any
     * @param message message to be logged
     * @param args    format args for message
     */
    private static void log(int priority, final Throwable t, String message, Object... args) {
        if (muted) return;

        // Formatting only happens when args are given, so a '%' in a plain message is printed as
        // it is.
        if (args.length > 0) {
            message = String.format(message, args);
        }
        if (t != null) {
            if (message == null) {
                message = t.getMessage();
            }
            // The stack trace follows the message on its own line.
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(t));
        }
        Log.println(priority, "UManga", message);
    }
}
