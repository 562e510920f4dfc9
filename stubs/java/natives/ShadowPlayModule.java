package natives;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-ins for the play module library TPPlayImplement: the live-view window controller
 * (WindowController), the window layouts (TPWindowManager), the playback event search
 * (PlaybackManager), preset points (PresetManager) and passenger-flow counts
 * (PassengerFlowManager). Windows play no picture; no device sends events or counts, so the
 * searches find none and the counts are zeros; preset points are kept as the app saves them.
 */
public final class ShadowPlayModule {
    private ShadowPlayModule() {
    }

    @Implements(className = "com.jaltatia.tpplayimplement.WindowController", isInAndroidSdk = false)
    public static class ShadowWindowController {
        @Implementation
        protected long initNative(long pointer) {
            return Handles.next();
        }

        @Implementation
        protected String getDeviceIdNative(long pointer, int windowIndex) {
            return "";
        }

        @Implementation
        protected String getGroupIdNative(long pointer, int windowIndex) {
            return "";
        }

        @Implementation
        protected Object getPlayerStatusNative(long pointer, int windowIndex, boolean needSubTextureView, boolean needIsRecording) {
            return Beans.call(Beans.type(ShadowIPCMediaPlayer.STATUS), "buildDefault");
        }
    }

    @Implements(className = "com.jaltatia.tpplayimplement.TPWindowManager", isInAndroidSdk = false)
    public static class ShadowTPWindowManager {
        @Implementation
        protected long constructConfig(String databasePath, String configName, int layoutMode) {
            return Handles.next();
        }
    }

    @Implements(className = "com.jaltatia.tpplayimplement.PlaybackManager", isInAndroidSdk = false)
    public static class ShadowPlaybackManager {
        @Implementation
        protected long constructNative(String deviceID, int channelID, String clientID, int version) {
            return Handles.next();
        }
    }

    @Implements(className = "com.jaltatia.tpplayimplement.PassengerFlowManager", isInAndroidSdk = false)
    public static class ShadowPassengerFlowManager {
        @Implementation
        protected long constructNative(String devID) {
            return Handles.next();
        }

        @Implementation
        protected long[] getTotalNumberNative(int channelId, int type, int dataSize, long startTime, long endTime, long handler) {
            return new long[Math.max(dataSize, 0)];
        }

        @Implementation
        protected double[] getAverageNumberNative(int channelId, int type, int dataSize, long startTime, long endTime, long handler) {
            return new double[Math.max(dataSize, 0)];
        }
    }

    /** Preset points by device and channel; their pictures are files under preset/ in the root folder. */
    @Implements(className = "com.jaltatia.tpplayimplement.PresetManager", isInAndroidSdk = false)
    public static class ShadowPresetManager {
        static final Map<String, ArrayList<Object>> POINTS = new ConcurrentHashMap<>();
        static String root = "";

        @Resetter
        public static void reset() {
            POINTS.clear();
            root = "";
        }

        @Implementation
        protected long constructNative(String rootPath) {
            root = rootPath;
            return Handles.next();
        }

        @Implementation
        protected ArrayList<Object> getPresetPointsNative(long nativeHandler, String devID, int channelID) {
            return new ArrayList<>(POINTS.getOrDefault(devID + "/" + channelID, new ArrayList<>()));
        }

        @Implementation
        protected void updatePresetPointsNative(long nativeHandler, String devID, int channelID, ArrayList<?> presetPoints) {
            POINTS.put(devID + "/" + channelID, new ArrayList<>(presetPoints));
        }

        @Implementation
        protected String getPresetFileUrlNative(String devID, int channelID, int dataServerType) {
            return new File(new File(root, "preset"), devID + "_" + channelID).getAbsolutePath();
        }
    }
}
