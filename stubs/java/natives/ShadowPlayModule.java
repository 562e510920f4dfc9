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
 * configured; a live window of an online camera reports playing, with the lens cover its camera
 * keeps, and hears when the cover changes; its talk reports the microphone's status); what a
 * window's device supports follows the capabilities it reports; a device's recordings, people
 * counts and preset points are kept as a test and the app put them in. A window asked to play from a time plays the recording of its camera the
 * test put in at that time (a playing window reports its time; no picture is drawn).
 */
public final class ShadowPlayModule {
    private ShadowPlayModule() {
    }

    @Implements(className = "com.jaltatia.tpplayimplement.WindowController", isInAndroidSdk = false)
    public static class ShadowWindowController {
        @Implementation
        protected long initNative(long pointer) {
            long handle = Handles.next();
            CONTROLLERS.put(handle, controller);
            return handle;
        }

        /** The controllers by their native context, which the cameras' reports reach. */
        private static final Map<Long, Object> CONTROLLERS = new ConcurrentHashMap<>();
        /** Windows playing live ("controller:window"). */
        private static final java.util.Set<String> LIVE = ConcurrentHashMap.newKeySet();

        /** The windows of each controller: {device id, channel id} by window index. */
        private static final Map<Long, ArrayList<Object[]>> WINDOWS = new ConcurrentHashMap<>();
        private static final Map<Long, Integer> SELECTED = new ConcurrentHashMap<>();
        /** Snapshots taken and not yet reported: {picture path, snapshot flag} by "controller:window". */
        private static final Map<String, Object[]> SNAPSHOTS = new ConcurrentHashMap<>();

        @RealObject
        private Object controller;

        /** Windows playing a recording: {channel status, play time (ms), finish reason} by "controller:window". */
        private static final Map<String, long[]> PLAYBACK = new ConcurrentHashMap<>();

        @Resetter
        public static void reset() {
            WINDOWS.clear();
            SELECTED.clear();
            CONTROLLERS.clear();
            LIVE.clear();
            LENS_CHANGED.clear();
            SNAPSHOTS.clear();
            RECORDING.clear();
            RECORD_CHANGED.clear();
            PLAYBACK.clear();
            TALK.clear();
        }

        /**
         * Windows asked to play from a time (milliseconds; live play passes -1) play their
         * camera's recording at that time, or the next one after it; with none, they have no
         * stream (channel status 4). The controller hears of it as a status change.
         */
        @Implementation
        protected void playNative(long pointer, int[] windowIndex, long timeoutInMS, boolean force) {
            if (timeoutInMS > 0) {
                playFrom(pointer, windowIndex, timeoutInMS);
                return;
            }
            // Live play: a window that holds no device has nothing to play, and its player says so
            // at once (the controller hears of it as a status change of an empty window); a window
            // that holds one plays its camera live (channel status 2).
            java.util.List<Integer> empty = new ArrayList<>();
            for (int index : windowIndex) {
                if (window(pointer, index) == null) {
                    empty.add(index);
                } else {
                    LIVE.add(pointer + ":" + index);
                }
            }
            report(empty);
        }

        /** The controller's playback windows move to the time (milliseconds). */
        @Implementation
        protected void seekNative(long pointer, long wh) {
            ArrayList<Integer> playing = new ArrayList<>();
            for (String key : PLAYBACK.keySet()) {
                if (key.startsWith(pointer + ":")) {
                    playing.add(Integer.parseInt(key.substring(key.indexOf(':') + 1)));
                }
            }
            playFrom(pointer, playing.stream().mapToInt(Integer::intValue).toArray(), wh);
        }

        @Implementation
        protected void pauseNative(long pointer, int[] windowIndex) {
            setPlaying(pointer, windowIndex, 2, 3);
        }

        @Implementation
        protected void resumeNative(long pointer, int[] windowIndex) {
            setPlaying(pointer, windowIndex, 3, 2);
        }

        private void setPlaying(long pointer, int[] windowIndex, int from, int to) {
            java.util.List<Integer> changed = new ArrayList<>();
            for (int index : windowIndex) {
                long[] state = PLAYBACK.get(pointer + ":" + index);
                if (state != null && state[0] == from) {
                    state[0] = to;
                    changed.add(index);
                }
            }
            report(changed);
        }

        private void playFrom(long pointer, int[] windowIndex, long timeMs) {
            java.util.List<Integer> changed = new ArrayList<>();
            for (int index : windowIndex) {
                Object[] window = window(pointer, index);
                if (window == null) {
                    continue;
                }
                int channel = (int) window[1];
                long[] next = null;
                for (long[] r : ShadowPlaybackManager.RECORDINGS.getOrDefault((String) window[0], new ArrayList<>())) {
                    if ((channel < 0 || r[0] == channel) && r[2] * 1000 > timeMs && (next == null || r[1] < next[1])) {
                        next = r;
                    }
                }
                PLAYBACK.put(pointer + ":" + index, next == null ? new long[] {4, timeMs, 0}
                        : new long[] {2, Math.max(timeMs, next[1] * 1000), 0});
                changed.add(index);
            }
            report(changed);
        }

        private void report(java.util.List<Integer> windows) {
            if (!windows.isEmpty()) {
                Beans.call(controller, "onStatusChange", windows.stream().mapToLong(Integer::longValue).toArray(), false);
            }
        }

        /**
         * Each window that holds a device takes a picture (the window plays none: a black frame),
         * and the controller hears of it as a player status change of that window, whose status
         * carries the picture and the flag (module bit 4, as the player reports a snapshot).
         */
        @Implementation
        protected void snapshotNative(long pointer, int[] windowIndex, int snapshotFlag) {
            java.util.List<Long> taken = new ArrayList<>();
            java.util.List<File> pictures = new ArrayList<>();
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
                pictures.add(picture);
            }
            if (!taken.isEmpty()) {
                long[] players = new long[taken.size()];
                for (int i = 0; i < players.length; i++) {
                    players[i] = taken.get(i);
                }
                Beans.call(controller, "onStatusChange", players, false);
            }
            // A plain snapshot (flag 0) is media the player saves.
            for (int i = 0; snapshotFlag == 0 && i < pictures.size(); i++) {
                mediaSaved(pictures.get(i), window(pointer, (int) (long) taken.get(i)), System.currentTimeMillis());
            }
        }

        /** A window's player is known by its window index. */
        @Implementation
        protected int getWindowIndexNative(long pointer, long tpPlayer) {
            return (int) tpPlayer;
        }

        /**
         * A config of the devices and channels given, written afresh (a live view opened from a
         * card, the split's device picker): the windows hold them from the first, in order, and no
         * others. A single channel of a device that a window shows on another channel (a camera's
         * other sensor) takes the next window instead, and the windows of earlier calls stay. A
         * window that gets another device or channel stops playing. The first one's index.
         */
        @Implementation
        protected int updateSingleWindowConfigNative(long pointer, int windowIndex, int configParams, String[] strUrlArray,
                int[] urlTypeArray, String[] keyArray, int[] urlCategoryArray, boolean[] useHWDecoderArray,
                long surfaceTextureID, int surfaceTextureWidth, boolean isApplySubTextureCallback) {
            ArrayList<Object[]> windows = WINDOWS.computeIfAbsent(pointer, p -> new ArrayList<>());
            ArrayList<Object[]> config = new ArrayList<>();
            for (int i = 0; strUrlArray != null && i < strUrlArray.length; i++) {
                config.add(new Object[] {strUrlArray[i], urlTypeArray != null && i < urlTypeArray.length ? urlTypeArray[i] : -1});
            }
            int first = config.isEmpty() ? -1 : 0;
            synchronized (windows) {
                boolean sensor = config.size() == 1 && windows.stream().anyMatch(w -> w[0].equals(config.get(0)[0]))
                        && windows.stream().noneMatch(w -> java.util.Arrays.equals(w, config.get(0)));
                if (sensor) {
                    windows.add(config.get(0));
                    first = windows.size() - 1;
                } else {
                    for (int w = 0; w < Math.max(windows.size(), config.size()); w++) {
                        if (w >= windows.size() || w >= config.size() || !java.util.Arrays.equals(windows.get(w), config.get(w))) {
                            String key = pointer + ":" + w;
                            LIVE.remove(key);
                            PLAYBACK.remove(key);
                            TALK.remove(key);
                            SNAPSHOTS.remove(key);
                            LENS_CHANGED.remove(key);
                            RECORDING.remove(key);
                            RECORD_CHANGED.remove(key);
                        }
                    }
                    windows.clear();
                    windows.addAll(config);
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

        /** Whether the window's device reports the capability (a DeviceBean flag name). */
        private static boolean supports(long pointer, int windowIndex, String flag) {
            Object[] window = window(pointer, windowIndex);
            ShadowTPDeviceInfoStorageContext.Device device = window == null ? null : ShadowTPDeviceInfoStorageContext.find((String) window[0]);
            return device != null && Boolean.TRUE.equals(device.capabilities.get(flag));
        }

        /** A window's device plays back at other speeds when it reports isSupportPlaybackScale. */
        @Implementation
        protected boolean isDeviceSupportPlaybackScaleNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportPlaybackScale");
        }

        /** A window's device sounds its alarm from the live view when it reports isSupportManualAlarm. */
        @Implementation
        protected boolean isDeviceSupportManualAlarmNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportManualAlarm");
        }

        /** Windows whose camera's lens cover changed and that have not read it yet ("controller:window"). */
        private static final java.util.Set<String> LENS_CHANGED = ConcurrentHashMap.newKeySet();

        /**
         * A camera's lens cover went on or off: each window showing the device's channel hears of
         * it as a status change (module bit 0x20000, the lens mask's).
         */
        static void lensMaskChanged(long deviceId, int channelId) {
            for (Map.Entry<Long, Object> each : CONTROLLERS.entrySet()) {
                ArrayList<Object[]> windows = WINDOWS.getOrDefault(each.getKey(), new ArrayList<>());
                java.util.List<Long> showing = new ArrayList<>();
                synchronized (windows) {
                    for (int i = 0; i < windows.size(); i++) {
                        ShadowTPDeviceInfoStorageContext.Device device = ShadowTPDeviceInfoStorageContext.find((String) windows.get(i)[0]);
                        if (device != null && device.id == deviceId && (int) windows.get(i)[1] == channelId) {
                            LENS_CHANGED.add(each.getKey() + ":" + i);
                            showing.add((long) i);
                        }
                    }
                }
                if (!showing.isEmpty()) {
                    Beans.call(each.getValue(), "onStatusChange", showing.stream().mapToLong(Long::longValue).toArray(), false);
                }
            }
        }

        /** A window's device zooms its lens when it reports isSupportZoom. */
        @Implementation
        protected boolean isDeviceSupportZoomNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportZoom");
        }

        /** A window's device re-centres its head on request when it reports isSupportManualCalibrate. */
        @Implementation
        protected boolean isDeviceSupportManualCalibrateNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportManualCalibrate");
        }

        /** A window's device talks back (a microphone and a speaker) when it reports isSupportMicrophone. */
        @Implementation
        protected boolean isDeviceSupportMicrophoneNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportMicrophone");
        }

        /** A window's device talks hands-free (voice detection) too when it reports isSupportVoiceCallMode. */
        @Implementation
        protected boolean isDeviceSupportVADNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportVoiceCallMode");
        }

        /** Each window's microphone status (none 0, connecting 1, on 2, failed 6, ended by the app 7) by "controller:window". */
        private static final Map<String, Integer> TALK = new ConcurrentHashMap<>();

        /**
         * A window's talk: command 1 starts it (a window whose device reports isSupportMicrophone
         * connects, then is on; any other fails), 2 ends it as the app asked (speech, 3 and 4, plays
         * no sound here). The controller hears of each change of the microphone's status as a
         * microphone status change.
         */
        @Implementation
        protected void doMicrophoneOperationNative(long pointer, int windowIndex, int cmd, int extraParam, int originIP, int factoryModel) {
            if (cmd == 1 && supports(pointer, windowIndex, "isSupportMicrophone")) {
                setTalk(pointer, windowIndex, 1);
                setTalk(pointer, windowIndex, 2);
            } else if (cmd == 1) {
                setTalk(pointer, windowIndex, 6);
            } else if (cmd == 2 && TALK.containsKey(pointer + ":" + windowIndex)) {
                setTalk(pointer, windowIndex, 7);
            }
        }

        /** Window operation 139 ends the windows' talk (command 2); 7 starts their recording, 8 stops it. */
        @Implementation
        protected void doOperationNative(long pointer, int[] windowIndex, int operationID, int param1, int param2, long param3, long param4) {
            if (operationID == 139) {
                for (int index : windowIndex) {
                    doMicrophoneOperationNative(pointer, index, 2, 0, 0, -1);
                }
            } else if (operationID == 7) {
                startRecordNative(pointer, windowIndex);
            } else if (operationID == 8) {
                stopRecordNative(pointer, windowIndex);
            }
        }

        /** Windows recording: {start on the app's clock (ms), start time (ms)} by "controller:window". */
        private static final Map<String, long[]> RECORDING = new ConcurrentHashMap<>();
        /** Windows whose recording started or stopped and that have not read it yet ("controller:window"). */
        private static final java.util.Set<String> RECORD_CHANGED = ConcurrentHashMap.newKeySet();

        /** Each window that holds a device and is not recording starts recording (record module bit 8). */
        @Implementation
        protected void startRecordNative(long pointer, int[] windowIndex) {
            java.util.List<Integer> started = new ArrayList<>();
            for (int index : windowIndex) {
                if (window(pointer, index) != null && RECORDING.putIfAbsent(pointer + ":" + index,
                        new long[] {android.os.SystemClock.uptimeMillis(), System.currentTimeMillis()}) == null) {
                    RECORD_CHANGED.add(pointer + ":" + index);
                    started.add(index);
                    tick(pointer, index, RECORDING.get(pointer + ":" + index));
                }
            }
            report(started);
        }

        /** Each second of a recording the window reports its status (the seconds recorded) again. */
        private void tick(long pointer, int index, long[] recording) {
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> {
                if (RECORDING.get(pointer + ":" + index) == recording) {
                    report(java.util.Collections.singletonList(index));
                    tick(pointer, index, recording);
                }
            }, 1000);
        }

        /**
         * Each recording window stops: the recording's file (no picture is drawn: a line for each
         * second recorded) is written, the window reports it stopped, and the player reports the
         * saved file as the media it saves (type 0, not a download).
         */
        @Implementation
        protected void stopRecordNative(long pointer, int[] windowIndex) {
            for (int index : windowIndex) {
                long[] recording = RECORDING.remove(pointer + ":" + index);
                Object[] window = window(pointer, index);
                if (recording == null || window == null) {
                    continue;
                }
                File folder = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "record");
                folder.mkdirs();
                File video = new File(folder, "window" + index + "_" + System.nanoTime() + ".mp4");
                try (java.io.PrintWriter out = new java.io.PrintWriter(video, "UTF-8")) {
                    for (long second = 0; second < (android.os.SystemClock.uptimeMillis() - recording[0]) / 1000; second++) {
                        out.println(window[0] + " " + window[1] + " " + (recording[1] / 1000 + second));
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                RECORD_CHANGED.add(pointer + ":" + index);
                report(java.util.Collections.singletonList(index));
                mediaSaved(video, window, recording[1]);
            }
        }

        /** The player reports a media file it saved (type 0, not a download) to IPCPlayerManager. */
        private static void mediaSaved(File file, Object[] window, long time) {
            Beans.call(Beans.type("com.jaltatia.tplibcomm.player.IPCPlayerManager"), "onMediaSaveCallback", 0, false,
                    new String[] {file.getAbsolutePath()}, (String) window[0], new int[] {(int) window[1]}, new long[] {time});
        }

        private void setTalk(long pointer, int windowIndex, int status) {
            Integer before = TALK.put(pointer + ":" + windowIndex, status);
            if (before == null || before != status) {
                Beans.call(controller, "onStatusChange", new long[] {windowIndex}, true);
            }
        }

        /** The window's microphone as the player reports it: its channel status, of the microphone module (bit 2). */
        private static Object talkStatus(long pointer, int windowIndex) {
            Object status = Beans.call(Beans.type(ShadowIPCMediaPlayer.STATUS), "buildDefault");
            Beans.set(status, "statusChangeModule", 2);
            Beans.set(status, "channelStatus", TALK.getOrDefault(pointer + ":" + windowIndex, 0));
            return status;
        }

        /** A window's device keeps presets when it reports isSupportPreset. */
        @Implementation
        protected boolean isDeviceSupportPresetNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportPreset");
        }

        /** A window's device cruises along a scan tour when it reports isSupportScanTour. */
        @Implementation
        protected boolean isDeviceSupportScanTourNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportScanTour");
        }

        /** A window's device cruises between its presets when it reports isSupportMultiPointTour. */
        @Implementation
        protected boolean isDeviceSupportMultiPointTourNative(long pointer, int windowIndex) {
            return supports(pointer, windowIndex, "isSupportMultiPointTour");
        }

        @Implementation
        protected int getValidDeviceNumNative(long pointer) {
            ArrayList<Object[]> windows = WINDOWS.get(pointer);
            return windows == null ? 0 : windows.size();
        }

        /**
         * The older config by numeric device ids (the two-sensor preview): the config by devices, each
         * device under its id as a string; the first one's index.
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
            // The controller asks for the window's microphone with this flag (its isMicrophone).
            if (needIsRecording) {
                return talkStatus(pointer, windowIndex);
            }
            Object status = Beans.call(Beans.type(ShadowIPCMediaPlayer.STATUS), "buildDefault");
            Object[] snapshot = SNAPSHOTS.remove(pointer + ":" + windowIndex);
            if (snapshot != null) {
                Beans.set(status, "statusChangeModule", 4);
                Beans.set(status, "snapshotUrl", snapshot[0]);
                Beans.set(status, "snapshotExtraInfo", snapshot[1]);
            }
            // A window records until it stops (record module bit 8 when that changed), its seconds so far.
            long[] recording = RECORDING.get(pointer + ":" + windowIndex);
            Beans.set(status, "recordStatus", recording != null ? 1 : 0);
            Beans.set(status, "recordDuration", recording != null ? (android.os.SystemClock.uptimeMillis() - recording[0]) / 1000 : 0L);
            if (RECORD_CHANGED.remove(pointer + ":" + windowIndex)) {
                Beans.set(status, "statusChangeModule", Beans.getInt(status, "statusChangeModule") | 8);
            }
            long[] playback = PLAYBACK.get(pointer + ":" + windowIndex);
            if (playback != null) {
                // The play-time module (bit 0x20) reports the window's channel status and time.
                Beans.set(status, "statusChangeModule", Beans.getInt(status, "statusChangeModule") | 0x20);
                Beans.set(status, "channelStatus", (int) playback[0]);
                Beans.set(status, "playTime", playback[1]);
                Beans.set(status, "channelFinishReason", (int) playback[2]);
            }
            Object[] window = window(pointer, windowIndex);
            ShadowTPDeviceInfoStorageContext.Device device = window == null ? null : ShadowTPDeviceInfoStorageContext.find((String) window[0]);
            if (device != null) {
                // A live window of an online camera plays (channel status 2); its lens cover as the camera keeps it.
                if (playback == null && device.online && LIVE.contains(pointer + ":" + windowIndex)) {
                    Beans.set(status, "channelStatus", 2);
                }
                Beans.set(status, "lensMaskEnabled", ShadowIPCAppContext.lensCovered(device.id, (int) window[1]) ? 1 : 0);
                if (LENS_CHANGED.remove(pointer + ":" + windowIndex)) {
                    Beans.set(status, "statusChangeModule", Beans.getInt(status, "statusChangeModule") | 0x20000);
                }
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

    /**
     * The device's recording search: the recordings a camera keeps on its SD card or disk, by device,
     * channel and time, as a test puts them in with {@link #record}. A search of a day finds that
     * day's recordings and reports its end at once through the manager's search callback (status 2,
     * no error); the day's time range, its count and its list by event type are read from them.
     */
    @Implements(className = "com.jaltatia.tpplayimplement.PlaybackManager", isInAndroidSdk = false)
    public static class ShadowPlaybackManager {
        /** One recording: channel, start and end (seconds), the device's record type. */
        static final Map<String, ArrayList<long[]>> RECORDINGS = new ConcurrentHashMap<>();

        @RealObject
        private Object real;
        private String deviceId = "";
        private String clientId = "";
        private int version;
        /** The day searched last (its start, seconds). */
        private long day = -1;

        @Resetter
        public static void reset() {
            RECORDINGS.clear();
        }

        /**
         * The device recorded on a channel from startSeconds to endSeconds; type is the device's
         * record type (1 timed, 26 a person on a camera or 21 on a recorder, 27 a vehicle, 144 AOV,
         * 148 low frame rate, any other a motion).
         */
        public static void record(String deviceId, int channel, long startSeconds, long endSeconds, int type) {
            RECORDINGS.computeIfAbsent(deviceId, d -> new ArrayList<>()).add(new long[] {channel, startSeconds, endSeconds, type});
        }

        /**
         * The device's answer to a media list search (media get_media_list: channel, start_time and
         * end_time in seconds, event_type, start_index, max_num): the recordings on the channel that
         * start in the range, by start, as parallel lists. Each is a video (event_type 1; the device
         * keeps no pictures, 2), found when the search asks for videos, with its file id and the size
         * of the file a download of it gives (a line per recorded second).
         */
        static com.google.gson.JsonObject mediaList(String deviceId, com.google.gson.JsonObject query) {
            int channel = query.has("channel") && query.getAsJsonArray("channel").size() > 0 ? query.getAsJsonArray("channel").get(0).getAsInt() : 0;
            long from = query.get("start_time").getAsLong();
            long to = query.get("end_time").getAsLong();
            boolean videos = !query.has("event_type") || query.getAsJsonArray("event_type").size() == 0
                    || query.getAsJsonArray("event_type").contains(new com.google.gson.JsonPrimitive(1));
            int startIndex = query.has("start_index") ? query.get("start_index").getAsInt() : 0;
            int maxNum = query.has("max_num") ? query.get("max_num").getAsInt() : 100;
            ArrayList<long[]> found = new ArrayList<>();
            for (long[] r : RECORDINGS.getOrDefault(String.valueOf(deviceId), new ArrayList<>())) {
                if (videos && r[0] == channel && r[1] >= from && r[1] <= to) {
                    found.add(r);
                }
            }
            found.sort((a, b) -> Long.compare(a[1], b[1]));
            String[] keys = {"start_time", "end_time", "size", "event_type", "file_id", "channel"};
            com.google.gson.JsonObject media = new com.google.gson.JsonObject();
            for (String key : keys) {
                media.add(key, new com.google.gson.JsonArray());
            }
            for (int i = startIndex; i < found.size() && i < startIndex + maxNum; i++) {
                long[] r = found.get(i);
                long size = 0;
                for (long second = r[1]; second < r[2]; second++) {
                    size += (deviceId + " " + r[0] + " " + second).length() + 1;
                }
                media.getAsJsonArray("start_time").add(String.valueOf(r[1]));
                media.getAsJsonArray("end_time").add(String.valueOf(r[2]));
                media.getAsJsonArray("size").add(size);
                media.getAsJsonArray("event_type").add(1);
                media.getAsJsonArray("file_id").add(r[0] + "_" + r[1]);
                media.getAsJsonArray("channel").add(r[0]);
            }
            com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
            answer.add("media", media);
            answer.addProperty("error_code", 0);
            return answer;
        }

        private ArrayList<long[]> onDay(long daySeconds, int channel, int typeMask) {
            ArrayList<long[]> found = new ArrayList<>();
            for (long[] r : RECORDINGS.getOrDefault(deviceId, new ArrayList<>())) {
                boolean sameDay = r[1] >= daySeconds && r[1] < daySeconds + 86400;
                if (sameDay && (channel < 0 || r[0] == channel) && (typeMask <= 0 || (maskBit((int) r[3]) & typeMask) != 0)) {
                    found.add(r);
                }
            }
            found.sort((a, b) -> Long.compare(a[1], b[1]));
            return found;
        }

        /** The bit of the app's event type mask that a record type falls under (motion 1, timed 2, person 4, vehicle 8, AOV 16, low frame rate 32). */
        private static int maskBit(int type) {
            switch (type) {
                case 1: return 0x02;
                case 21: case 26: return 0x04;
                case 27: return 0x08;
                case 144: return 0x10;
                case 148: return 0x20;
                default: return 0x01;
            }
        }

        @Implementation
        protected long constructNative(String deviceID, int channelID, String clientID, int version) {
            this.deviceId = deviceID == null ? "" : deviceID;
            this.clientId = clientID == null ? "" : clientID;
            this.version = version;
            return Handles.next();
        }

        @Implementation
        protected String getClientIDNative(long handler) {
            return clientId;
        }

        @Implementation
        protected int getPlaybackVersionNative(long handler) {
            return version;
        }

        /** Searches the day starting at startTime (seconds) and reports the search finished. */
        @Implementation
        protected void fetchEventListNative(long handler, long startTime, int[] channelIDs, boolean all) {
            day = startTime;
            Beans.call(real, "searchVideoCallback", 2, 0, startTime);
        }

        @Implementation
        protected void changePlaybackDateNative(long handler, long dayStart, int[] channelIDs) {
            fetchEventListNative(handler, dayStart, channelIDs, true);
        }

        @Implementation
        protected void cancelFetchEventNative(long handler) {
        }

        /** The searched day's first start and last end on the channel (seconds); zeros without one. */
        @Implementation
        protected long[] getPlaybackTimeNative(long handler, int channelID) {
            ArrayList<long[]> found = onDay(day, channelID, 0);
            if (found.isEmpty()) {
                return new long[] {0L, 0L};
            }
            long end = 0;
            for (long[] r : found) {
                end = Math.max(end, r[2]);
            }
            return new long[] {found.get(0)[1], end};
        }

        @Implementation
        protected int getPlaybackEventNumNative(long handler, int channelID) {
            return onDay(day, channelID, 0).size();
        }

        @Implementation
        protected boolean hasEventsOnDateNative(long handler, long dateSeconds) {
            return !onDay(dateSeconds, -1, 0).isEmpty();
        }

        /** The calendar of the range is read day by day (hasEventsOnDate); the inquiry itself succeeds. */
        @Implementation
        protected int inquireCalendarNative(long handler, long startTime, long endTime, int[] channelIDs) {
            return 0;
        }

        /** The event types of the mask that the searched day holds. */
        @Implementation
        protected Object getEventTypesNative(long handler, int typeMask) {
            java.util.TreeSet<Integer> types = new java.util.TreeSet<>();
            for (long[] r : onDay(day, -1, typeMask)) {
                types.add((int) r[3]);
            }
            int[] array = types.stream().mapToInt(Integer::intValue).toArray();
            return Beans.make("com.jaltatia.tpplayexport.bean.PlaybackEventTypeList", false, array);
        }

        /** The searched day's recordings on the channel whose type is in the mask. */
        @Implementation
        protected java.util.List<Object> getEventListNative(long handler, int channelID, int typeMask) {
            java.util.List<Object> items = new ArrayList<>();
            for (long[] r : onDay(day, channelID, typeMask)) {
                items.add(Beans.make("com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo", (int) r[3], r[1], r[2]));
            }
            return items;
        }

        @Implementation
        protected void deInit(long handler) {
            day = -1;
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

        /**
         * The last second of a range; -1 asks for one unit (an hour for unit 2, else a day) from its
         * start, and a range in days ends with the whole day its end falls in.
         */
        private static long end(int unit, long startTime, long endTime) {
            if (unit == 2) {
                return endTime != -1 ? endTime : startTime + 3600 - 1;
            }
            return (endTime != -1 ? endTime : startTime) + 86400 - 1;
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
