package com.jaltatia.crash.tpfileoperate;

import android.content.Context;

import com.jaltatia.crash.TPCrashReportConstant;
import com.jaltatia.crash.collector.TPCrashReportData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File and process helpers of the crash reporter. Reports go into the app's crash folder
 * (files/crash).
 */
public class TPIOUtils {
    private TPIOUtils() {
    }

    /**
     * Runs the command and returns what it printed (standard output and error), or the error
     * text when it cannot run.
     */
    public static String execCommand(List<String> args) {
        Process process = null;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
            try (InputStream in = process.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                process.waitFor();
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            return e.toString();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return e.toString();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Writes the report into files/{crashDirName} as crash_{time}{extension}; null when it
     * cannot be written.
     */
    public static File saveCrashInfo(Context context, TPCrashReportData report, String crashDirName,
                                     String extension) {
        if (context == null || report == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), crashDirName);
        return write(dir, TPCrashReportConstant.CRASH + "_" + timeStamp() + extension, report.toFormattedString());
    }

    /**
     * Writes a React Native crash text into files/crash as {name}{time}{extension}; null when it
     * cannot be written.
     */
    public static File saveRNCrashInfo(Context context, String info, String name, String extension) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), TPCrashReportConstant.CRASH);
        return write(dir, name + timeStamp() + extension, info == null ? "" : info);
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    private static File write(File dir, String fileName, String content) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
