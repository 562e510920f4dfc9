/*
 * Every level method funnels into write, which filters by the level init set and prints through
 * android.util.Log; the config path is only stored and handed back.
 */
package com.jaltatia.foundation;

import android.util.Log;

/**
 * Log of the foundation layer, through android.util.Log. init sets the lowest level written
 * (an android.util.Log priority; the config path is kept for the log setup that reads it).
 */
public class Logger {
    /**
     * Volatile so a level set by init on one thread is seen by logging on others; until init,
     * everything down to VERBOSE is written.
     */
    private static volatile int sMinLevel = Log.VERBOSE;
    private static volatile String sConfigPath;

    private Logger() {
    }

    public static void init(String configPath, int minLevel) {
        sConfigPath = configPath;
        sMinLevel = minLevel;
    }

    public static String getConfigPath() {
        return sConfigPath;
    }

    private static void write(int level, String tag, String msg) {
        // Android priorities rise from VERBOSE to ASSERT: after init with Log.INFO, debug and log
        // calls are dropped while w, error and a still print.
        if (level >= sMinLevel) {
            // A null message is printed as the text null.
            Log.println(level, tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Throwable tr, String msg) {
        write(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void a(String tag, String msg) {
        write(Log.ASSERT, tag, msg);
    }
}
