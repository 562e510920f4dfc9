package natives;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * Stand-ins for the play module library TPPlayImplement: the live-view window controller
 * (WindowController), the window layouts (TPWindowManager), the playback event search
 * (PlaybackManager), preset points (PresetManager) and passenger-flow counts
 * (PassengerFlowManager). Windows play no picture (a controller keeps the device and channel
 * of each window it is given, so which windows hold one, and the selected one, the last
 * configured); no device sends events, so the searches find none; people counts and preset
 * points are kept as a test and the app put them in.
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

        /** The windows of each controller: {device id, channel id} by window index. */
        private static final Map<Long, ArrayList<Object[]>> WINDOWS = new ConcurrentHashMap<>();
        private static final Map<Long, Integer> SELECTED = new ConcurrentHashMap<>();
        /** Snapshots taken and not yet reported: {picture path, snapshot flag} by "controller:window". */
        private static final Map<String, Object[]> SNAPSHOTS = new ConcurrentHashMap<>();

        @RealObject
        private Object controller;

        @Resetter
        public static void reset() {
            WINDOWS.clear();
            SELECTED.clear();
            SNAPSHOTS.clear();
        }

        /**
         * Each window that holds a device takes a picture (the window plays none: a black frame),
         * and the controller hears of it as a player status change of that window, whose status
         * carries the picture and the flag (module bit 4, as the player reports a snapshot).
         */
        @Implementation
        protected void snapshotNative(long pointer, int[] windowIndex, int snapshotFlag) {
            java.util.List<Long> taken = new ArrayList<>();
            for (int index : windowIndex) {
                if (window(pointer, index) == null) {
                    continue;
                }
                File folder = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "snapshot");
                folder.mkdirs();
                File picture = new File(folder, "window" + index + "_" + System.nanoTime() + ".jpg");
                android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(640, 360, android.graphics.Bitmap.Config.ARGB_8888);
                frame.eraseColor(android.graphics.Color.BLACK);
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
                    frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                SNAPSHOTS.put(pointer + ":" + index, new Object[] {picture.getAbsolutePath(), (long) snapshotFlag});
                taken.add((long) index);
            }
            if (!taken.isEmpty()) {
                long[] players = new long[taken.size()];
                for (int i = 0; i < players.length; i++) {
                    players[i] = taken.get(i);
                }
                Beans.call(controller, "onStatusChange", players, false);
            }
        }

        /** A window's player is known by its window index. */
        @Implementation
        protected int getWindowIndexNative(long pointer, long tpPlayer) {
            return (int) tpPlayer;
        }

        /** A window for each device and channel given (kept if it exists); the first one's index. */
        @Implementation
        protected int updateSingleWindowConfigNative(long pointer, int windowIndex, int configParams, String[] strUrlArray,
                int[] urlTypeArray, String[] keyArray, int[] urlCategoryArray, boolean[] useHWDecoderArray,
                long surfaceTextureID, int surfaceTextureWidth, boolean isApplySubTextureCallback) {
            ArrayList<Object[]> windows = WINDOWS.computeIfAbsent(pointer, p -> new ArrayList<>());
            int first = -1;
            synchronized (windows) {
                for (int i = 0; strUrlArray != null && i < strUrlArray.length; i++) {
                    int channelId = urlTypeArray != null && i < urlTypeArray.length ? urlTypeArray[i] : -1;
                    int index = -1;
                    for (int w = 0; w < windows.size(); w++) {
                        if (windows.get(w)[0].equals(strUrlArray[i]) && (int) windows.get(w)[1] == channelId) {
                            index = w;
                        }
                    }
                    if (index == -1) {
                        windows.add(new Object[] {strUrlArray[i], channelId});
                        index = windows.size() - 1;
                    }
                    first = first == -1 ? index : first;
                }
            }
            // The configured window is the one selected.
            if (first != -1) {
                SELECTED.put(pointer, first);
            }
            return first;
        }

        @Implementation
        protected boolean isWindowOccupiedNative(long pointer, int windowIndex) {
            return window(pointer, windowIndex) != null;
        }

        @Implementation
        protected int getValidDeviceNumNative(long pointer) {
            ArrayList<Object[]> windows = WINDOWS.get(pointer);
            return windows == null ? 0 : windows.size();
        }

        /**
         * The older config by numeric device ids (the two-sensor preview): a window for each device and
         * channel given (kept if it exists, the device under its id as a string); the first one's index.
         */
        @Implementation
        protected int updateSingleWindowConfigByIdNative(long pointer, int windowNum, int audioIndex, long[] deviceID,
                int[] channelID, int[] deviceType, long videoFrameFilter, int deinitType, int displayMode, boolean reset) {
            String[] ids = new String[deviceID == null ? 0 : deviceID.length];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = String.valueOf(deviceID[i]);
            }
            return updateSingleWindowConfigNative(pointer, 0, 0, ids, channelID, null, null, null, 0L, 0, false);
        }

        private static Object[] window(long pointer, int windowIndex) {
            ArrayList<Object[]> windows = WINDOWS.get(pointer);
            if (windows == null) {
                return null;
            }
            synchronized (windows) {
                return windowIndex >= 0 && windowIndex < windows.size() ? windows.get(windowIndex) : null;
            }
        }

        @Implementation
        protected String getDeviceIdNative(long pointer, int windowIndex) {
            Object[] window = window(pointer, windowIndex);
            return window == null ? "" : (String) window[0];
        }

        @Implementation
        protected int getChannelIdNative(long pointer, int windowIndex) {
            Object[] window = window(pointer, windowIndex);
            return window == null ? -1 : (int) window[1];
        }

        @Implementation
        protected int getSelectedWindowNative(long pointer) {
            return SELECTED.getOrDefault(pointer, 0);
        }

        @Implementation
        protected void setSelectedWindowNative(long pointer, int windowIndex) {
            SELECTED.put(pointer, windowIndex);
        }

        @Implementation
        protected String getGroupIdNative(long pointer, int windowIndex) {
            return "";
        }

        @Implementation
        protected Object getPlayerStatusNative(long pointer, int windowIndex, boolean needSubTextureView, boolean needIsRecording) {
            Object status = Beans.call(Beans.type(ShadowIPCMediaPlayer.STATUS), "buildDefault");
            Object[] snapshot = SNAPSHOTS.remove(pointer + ":" + windowIndex);
            if (snapshot != null) {
                Beans.set(status, "statusChangeModule", 4);
                Beans.set(status, "snapshotUrl", snapshot[0]);
                Beans.set(status, "snapshotExtraInfo", snapshot[1]);
            }
            return status;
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

    /**
     * The camera's people counts: what the device has counted (people in, people out) by channel
     * and hour, as a test puts them in with {@link #count}. An inquiry is answered at once; the
     * totals add up the hours of the asked range, and the averages divide them by its days.
     */
    @Implements(className = "com.jaltatia.tpplayimplement.PassengerFlowManager", isInAndroidSdk = false)
    public static class ShadowPassengerFlowManager {
        static final Map<Integer, TreeMap<Long, long[]>> COUNTS = new ConcurrentHashMap<>();
        static long lastInquiry;

        @Resetter
        public static void reset() {
            COUNTS.clear();
            lastInquiry = 0;
        }

        /** The device counted people in and out on a channel in the hour starting at hourSeconds. */
        public static void count(int channel, long hourSeconds, long in, long out) {
            COUNTS.computeIfAbsent(channel, c -> new TreeMap<>()).merge(hourSeconds, new long[]{in, out},
                    (a, b) -> new long[]{a[0] + b[0], a[1] + b[1]});
        }

        private static long[] sum(int channel, long start, long end) {
            long[] total = new long[2];
            for (long[] value : COUNTS.getOrDefault(channel, new TreeMap<>()).subMap(start, true, end, true).values()) {
                total[0] += value[0];
                total[1] += value[1];
            }
            return total;
        }

        /** The end of a range; -1 asks for one unit (an hour for unit 2, else a day) from its start. */
        private static long end(int unit, long startTime, long endTime) {
            return endTime != -1 ? endTime : startTime + (unit == 2 ? 3600 : 86400) - 1;
        }

        @Implementation
        protected long constructNative(String devID) {
            return Handles.next();
        }

        @Implementation
        protected boolean hasInfoOnDateNative(int channelId, long dateSeconds, long handler) {
            long[] day = sum(channelId, dateSeconds, dateSeconds + 86400 - 1);
            return day[0] + day[1] > 0;
        }

        @Implementation
        protected long getLastUpdateTimeNative(int channelId, long handler) {
            return lastInquiry;
        }

        @Implementation
        protected int inquirePassengerFlowNative(int[] channelIdList, int type, int timeUnit, long startTime, long endTime, boolean combined, long handler) {
            lastInquiry = System.currentTimeMillis() / 1000;
            return 0;
        }

        /** The app hands the time unit (2 hours, 1 days) as the third argument. */
        @Implementation
        protected long[] getTotalNumberNative(int channelId, int type, int dataSize, long startTime, long endTime, long handler) {
            return sum(channelId, startTime, end(dataSize, startTime, endTime));
        }

        @Implementation
        protected double[] getAverageNumberNative(int channelId, int type, int dataSize, long startTime, long endTime, long handler) {
            long end = end(dataSize, startTime, endTime);
            long[] total = sum(channelId, startTime, end);
            double days = Math.max(1, (end - startTime + 1 + 86399) / 86400);
            return new double[]{total[0] / days, total[1] / days};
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
