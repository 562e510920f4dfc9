package natives;

import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AppLibs' file manager (TPFileManagerJNI): sizes and deletes files on this
 * machine's file system.
 */
@Implements(className = "com.jaltatia.applibs.util.TPFileManagerJNI", isInAndroidSdk = false)
public class ShadowTPFileManagerJNI {

    @Implementation
    protected long fileManagerReqDirFilesSizeNative(String path, boolean isSD) {
        return FileTree.size(new File(path));
    }

    /** Kotlin names this internal method with the module name (ipc). 0 when every path is gone afterwards, else -1. */
    @Implementation(methodName = "fileManagerReqDelFilesNative$ipc")
    protected int fileManagerReqDelFilesNative(String[] paths) {
        return FileTree.deleteAll(paths);
    }
}
