package com.jaltatia.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: every line goes to android.util.Log. In a release build (init with debug false)
 * verbose and debug lines are dropped, and warnings and errors are also appended to tplog.txt in
 * the log folder given to init.
 */
public class TPLog {
    private static final String LOG_FILE_NAME = "tplog.txt";
    private static volatile boolean sDebug = true;
    private static volatile String sLogDir;

    private TPLog() {
    }

    public static void init(String logDir, boolean debug) {
        sLogDir = logDir;
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        writeToFile("W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        writeToFile("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        writeToFile("E", tag, msg, tr);
    }

    private static synchronized void writeToFile(String level, String tag, String msg, Throwable tr) {
        String dir = sLogDir;
        if (sDebug || dir == null || dir.isEmpty()) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        StringBuilder line = new StringBuilder()
                .append(time).append(' ').append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        if (tr != null) {
            line.append(Log.getStackTraceString(tr)).append('\n');
        }
        try (FileWriter writer = new FileWriter(new File(folder, LOG_FILE_NAME), true)) {
            writer.write(line.toString());
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }
}
