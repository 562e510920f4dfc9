package com.jaltatia.foundation;

/**
 * Log of the foundation layer (through Logger).
 */
public class LogUtils {
    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }
}
