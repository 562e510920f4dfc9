package natives;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the file-descriptor monitor library tpapm-fd (FDMonitor): the process's open-file
 * limit from /proc/self/limits, and a descriptor's name.
 */
@Implements(className = "com.jaltatia.commonfd.FDMonitor", isInAndroidSdk = false)
public class ShadowFDMonitor {

    @Implementation
    protected int getFDLimitNative() {
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/self/limits"))) {
                if (line.startsWith("Max open files")) {
                    return Integer.parseInt(line.substring("Max open files".length()).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception e) {
            // no /proc here: fall through
        }
        return 1024;
    }

    /** The last part of the resolved path ("socket:[123]", "base.apk"). */
    @Implementation
    protected String getFdNameByPathNative(String path) {
        return new File(path).getName();
    }
}
