package com.jaltatia.foundation;

/**
 * Debug log of the foundation layer (through Logger).
 */
public class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
