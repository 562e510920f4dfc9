package natives;

import java.io.File;

/** File-system work shared by the file-helper stand-ins. */
final class FileTree {
    private FileTree() {
    }

    /** Bytes held by a file, or by all files under a folder. */
    static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Deletes each path (folders with their contents): 0 when all are gone, else -1. */
    static int deleteAll(String[] paths) {
        boolean ok = true;
        if (paths != null) {
            for (String path : paths) {
                ok &= delete(new File(path));
            }
        }
        return ok ? 0 : -1;
    }
}
