package natives;

import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AppLibs' reader of the settings store that app version 3 kept (TPNVRAMMigrationJNI).
 * That store is never written here: a read finds no file ("not found", -2) or a file of this
 * version's own ("unreadable", -1), and the callers skip the migration as on a fresh install.
 */
@Implements(className = "com.jaltatia.applibs.util.TPNVRAMMigrationJNI", isInAndroidSdk = false)
public class ShadowTPNVRAMMigrationJNI {
    static final int NOT_FOUND = -2;

    @Implementation
    protected Object getIntNative(String dbPath, String key) {
        int error = new File(dbPath).isFile() ? -1 : NOT_FOUND;
        return Beans.make("com.jaltatia.applibs.util.NVRAMGetIntResult", error, 0);
    }
}
