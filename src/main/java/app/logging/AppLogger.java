/*
 * Writes debug and error messages to the Android log only while the shared
 * AppStateHolder.debugEnabled flag is true; otherwise both calls do nothing.
 */
package app.logging;

import android.util.Log;

import app.plugin2.AppStateHolder;

public class AppLogger {
    public static void debug(String tag, String msg) {
        if (AppStateHolder.debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (AppStateHolder.debugEnabled) {
            Log.e(tag, msg);
        }
    }
}
