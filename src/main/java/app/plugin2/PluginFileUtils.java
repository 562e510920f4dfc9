/*
 * Helpers for plugin package files. They read a 4-byte integer or a bounded run of bytes from a
 * stream into a file, and derive a base name and version from names shaped like
 * name_vx.y.z.build.ext. They also check whether a directory holds bundle or apk files. Every
 * method is static, and the log tag is the only state they share.
 */
package app.plugin2;

import app.logging.AppLogger;

import com.jaltatia.util.TPTransformUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class PluginFileUtils {
    /**
     * Log tag for the directory-creation message in writeStreamToFile.
     */
    public static final String TAG = "c";

    /**
     * Returns -1 only when the stream is already at its end. A short read still converts all four
     * buffer bytes, with the unread ones left as zero, and bytesToInt decides the byte order.
     */
    public static int readInt(InputStream randomAccessFile) throws IOException {
        byte[] buffer = new byte[4];
        int read_buf = randomAccessFile.read(buffer, 0, buffer.length);
        return read_buf != -1 ? TPTransformUtils.bytesToInt(buffer, 0) : read_buf;
    }

    /**
     * Keeps everything before the last _v, so cam_v1.2.3.45.apk becomes cam; a name without _v
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public static String removeExtraName(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf("_v"));
    }

    public static String throwable2String(Exception exc) {
        StringWriter stringWriter = new StringWriter();
        exc.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * Takes the text after the last dot in the whole path, so a.tar.gz gives gz; returns null when
     * there is no dot.
     */
    public static String getFileExtension(String path) {
        int last_index_of = path.lastIndexOf(".");
        if (last_index_of != -1) {
            return path.substring(last_index_of + 1);
        }
        return null;
    }

    /**
     * Example: cam_v1.2.3.45.apk gives version name 1.2.3 and code 10203.
     */
    public static int getVersionCode(String fileName) {
        return parseVersion(getVersionName(fileName));
    }

    /**
     * Weights the first three dot-separated parts by 10000, 100 and 1, so 2.10.4 gives 21004.
     * Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException.
     */
    public static int parseVersion(String version) {
        String[] split = version.split("\\.");
        return (Integer.parseInt(split[0]) * 10000) + (Integer.parseInt(split[1]) * 100) + Integer.parseInt(split[2]);
    }

    // Extracts "x.y.z" from a name like "name_vx.y.z.build.ext"
    public static String getVersionName(String fileName) {
        String substring = fileName.substring(fileName.lastIndexOf("_v") + 2, fileName.lastIndexOf("."));
        return substring.substring(0, substring.lastIndexOf("."));
    }

    /**
     * Copies at most maxBytes bytes from the stream into the file at filePath. Only the immediate parent
     * directory is created, and only when it is missing. Returns the last read result, which is -1
     * when the stream ended first or when maxBytes was 0 or less.
     */
    public static int writeStreamToFile(InputStream randomAccessFile, String filePath, int maxBytes) throws IOException, SecurityException {
        byte[] buffer = new byte[1024];
        File file = new File(filePath);
        // filePath must have a parent component. The mkdir result is only logged, so a failed
        // mkdir surfaces as an exception from the FileOutputStream below.
        if (!file.getParentFile().exists()) {
            AppLogger.error(TAG, "getZipFromBin outFile.getParentFile().mkdir() suc:" + file.getParentFile().mkdir());
        }
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        int read_buf = -1;
        try {
            while (maxBytes > 0) {
                // Each read asks for no more than what remains, so with maxBytes 2500 the reads
                // request 1024, 1024 and then 452 bytes and never take bytes past the limit from
                // the stream.
                int read_min = Math.min(maxBytes, buffer.length);
                read_buf = randomAccessFile.read(buffer, 0, read_min);
                if (read_buf == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read_buf);
                maxBytes -= read_buf;
            }
        } finally {
            // The output file is closed even when a read or write throws; the input stream is left
            // open for the caller.
            fileOutputStream.close();
        }
        return read_buf;
    }

    /**
     * Checks only the direct entries of dirPath, not subdirectories, and compares extensions
     * case-sensitively, so a file ending in APK does not count. listFiles returns null when the
     * path is not a directory or cannot be read.
     */
    public static boolean hasLoadBundle(String dirPath) {
        if (dirPath == null || !new File(dirPath).exists()) {
            return false;
        }
        File[] listFiles = new File(dirPath).listFiles();
        if (listFiles == null) {
            return false;
        }
        for (File file : listFiles) {
            String fileExtension = getFileExtension(file.getAbsolutePath());
            if (fileExtension != null && (fileExtension.equals("bundle") || fileExtension.equals("apk"))) {
                return true;
            }
        }
        return false;
    }
}
