package natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AppLibs' clock helpers (TPBasicUtil): the monotonic clock that the audio and video
 * outputs sync on, in microseconds and milliseconds.
 */
@Implements(className = "com.jaltatia.applibs.util.TPBasicUtil", isInAndroidSdk = false)
public class ShadowTPBasicUtil {

    @Implementation
    protected static long tpgetmicrosecond() {
        return System.nanoTime() / 1_000L;
    }

    @Implementation
    protected static long tpgettime() {
        return System.nanoTime() / 1_000_000L;
    }
}
