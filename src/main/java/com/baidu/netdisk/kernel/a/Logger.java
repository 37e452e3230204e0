/*
 * Every level method hands its tag, message and optional Throwable to println, and the methods
 * differ only in the android.util.Log priority they pass. The short and long names are aliases,
 * for example d, debug and log all write at DEBUG. Output needs both the DEBUG constant and a
 * closed flag that is still false, and both are checked on each call.
 */
package com.baidu.netdisk.kernel.a;

import android.util.Log;

/**
 * The app's log. Every level writes to android.util.Log while this is a debug build; a release
 * build sets DEBUG to false and writes nothing. isDebug() also decides whether DebugSetConfig reads
 * its settings file.
 */
public final class Logger {

    /** True in a debug build. */
    private static final boolean DEBUG = true;

    /**
     * Volatile so that a close() on one thread is seen by log calls on all other threads; nothing
     * sets it back to false.
     */
    private static volatile boolean closed = false;

    private Logger() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isDebugEnabled() {
        // Unlike isDebug(), this turns false after close().
        return DEBUG && !closed;
    }

    /** Stops all logging for the rest of the process, as the app does when it exits. */
    public static void close() {
        closed = true;
    }

    private static void println(int priority, String tag, String msg, Throwable tr) {
        if (!isDebugEnabled()) {
            return;
        }
        // A null message becomes empty, so the output never holds the text "null".
        String text = msg == null ? "" : msg;
        if (tr != null) {
            // The trace goes on the lines after the message: msg "load failed" with an IOException
            // gives "load failed", a line break, then the stack trace.
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // Log.println takes the priority as a parameter, so this one helper serves every level.
        Log.println(priority, tag, text);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    /**
     * Another DEBUG-level alias, with no Throwable form.
     */
    public static void log(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    /**
     * Logs at ERROR, the same as e(tag, msg, tr) and logError.
     */
    public static void logException(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }
}
