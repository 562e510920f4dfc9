package natives;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the downloader library (TPDownloadManager): downloads files by URL over HTTP on a
 * worker thread into its cache folder (or the path asked for), answers a file already in the cache
 * at once, drops cancelled requests, and keeps each account's list of cloud-video downloads (the
 * items, their state and progress) in memory while that account is signed in. A playback
 * thumbnail comes from the recordings the device stand-in holds (a black frame), and so does a
 * recording downloaded from a device's SD card (a file with one line per second of recording in
 * the span asked for); other downloads from a device (photos, robot maps) and its other uploads keep
 * the library's defaults; a smart display's album pictures go to and come from the display stand-in
 * (CloudDisplays), a greeter's recording goes to the camera (CloudCameras), and a voice message to
 * smart center controls goes to the cloud's voice messages (CloudVoicemails), and a recording of
 * the account's own voices to the cloud's own voices (CloudCustomVoices).
 * Callback states: DownloadCallback 5 done, 6 failed, 7 request over; DownloadCallbackWithID
 * 2 done, 0 failed (a device picture, a cloud voice's audio or an upload: 5 done, 6 failed).
 */
@Implements(className = "com.jaltatia.tpdownloader.TPDownloadManager", isInAndroidSdk = false)
public class ShadowTPDownloadManager {
    static final String RESPONSE = "com.jaltatia.tpdownloader.DownloadResponseBean";
    static final String ITEM = "com.jaltatia.tpdownloader.CSDownloadItem";
    private static final Gson GSON = new Gson();
    private static final int DONE = 5, FAILED = 6, OVER = 7, ID_DONE = 2, ID_FAILED = 0;

    static String cacheFolder = System.getProperty("java.io.tmpdir");
    /** Where a cloud video asked for with no download path is saved (the app's file folder). */
    static String fileFolder = System.getProperty("java.io.tmpdir");
    static final Set<Long> CANCELLED = ConcurrentHashMap.newKeySet();
    /** Cloud-video download lists by database handle: item key to item JSON. */
    static final Map<Long, Map<String, JsonObject>> LISTS = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        cacheFolder = System.getProperty("java.io.tmpdir");
        fileFolder = System.getProperty("java.io.tmpdir");
        CANCELLED.clear();
        LISTS.clear();
    }

    @Implementation
    protected void setupFileCacheNative(String cachePath, String filePath) {
        if (cachePath != null) {
            cacheFolder = cachePath;
        }
        if (filePath != null) {
            fileFolder = filePath;
        }
    }

    private static File cached(String url) {
        return new File(cacheFolder, Integer.toHexString(url.hashCode()) + "_" + url.replaceAll(".*/", "").replaceAll("[^A-Za-z0-9._-]", ""));
    }

    /** Fetches url into target on a worker thread; then reports true (done) or false. */
    private static void fetch(long id, String url, File target, java.util.function.Consumer<Boolean> done) {
        Thread worker = new Thread(() -> {
            boolean ok;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(30000);
                try (InputStream in = connection.getInputStream()) {
                    target.getParentFile().mkdirs();
                    File part = new File(target.getPath() + ".part");
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    ok = part.renameTo(target);
                }
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            if (!CANCELLED.remove(id)) {
                done.accept(ok);
            }
        }, "downloader-" + id);
        worker.setDaemon(true);
        worker.start();
    }

    private static Object anyFile(String url, File target, boolean useCache, Object callback, boolean withId) {
        long id = Handles.next();
        if (useCache && target.isFile()) {
            report(callback, withId, id, true, target);
            return Beans.make(RESPONSE, 0, target.getAbsolutePath());
        }
        if (url == null || url.isEmpty()) {
            report(callback, withId, id, false, target);
            return Beans.make(RESPONSE, -1, null);
        }
        fetch(id, url, target, ok -> report(callback, withId, id, ok, target));
        return Beans.make(RESPONSE, (int) id, null);
    }

    private static void report(Object callback, boolean withId, long id, boolean ok, File file) {
        if (callback == null) {
            return;
        }
        String path = ok ? file.getAbsolutePath() : "";
        if (withId) {
            Beans.call(callback, "onCallback", ok ? ID_DONE : ID_FAILED, ok ? 100 : 0, ok ? 0L : -1L, path, id);
        } else {
            Beans.call(callback, "onCallback", ok ? DONE : FAILED, ok ? 100 : 0, ok ? file.length() : 0L, path);
            Beans.call(callback, "onCallback", OVER, ok ? 100 : 0, ok ? file.length() : 0L, path);
        }
    }

    /**
     * A voice message to devices (the center control's send page): the recorded file, the devices'
     * cloud ids, the phone's id, the format, sample rate, sample size, channels and length in
     * seconds go to the cloud's voice messages (CloudVoicemails) on a worker thread; the callback
     * hears 5 (sent) or 6 (the file can't be read, or no device named).
     */
    @Implementation
    protected void reqUploadVoiceMessageToCloud(String filePath, String thumbnailPath, String[] deviceIds, String clientId,
            String format, int sampleRate, int sampleSize, int channels, int duration, int position,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallback") Object callback) {
        String baseUrl = CloudPassthrough.baseUrl();
        Thread worker = new Thread(() -> {
            boolean ok;
            try {
                byte[] wav = Files.readAllBytes(new File(String.valueOf(filePath)).toPath());
                ok = deviceIds != null && deviceIds.length > 0;
                if (ok) {
                    stubs.cloud.CloudVoicemails.upload(baseUrl, deviceIds, clientId, wav, format, sampleRate, sampleSize, channels, duration);
                }
            } catch (IOException e) {
                ok = false;
            }
            if (callback != null) {
                Beans.call(callback, "onCallback", ok ? DONE : FAILED, ok ? 0 : CloudPassthrough.NETWORK_ERROR, 0L, String.valueOf(filePath));
            }
        }, "voicemail-uploader");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * A recording of the account's own voices (a doorbell's ringtone or quick reply): the file, the
     * phone's id, its name, format, sample rate, sample size, channels and usage go to the cloud's
     * own voices (CloudCustomVoices, "uploadVoice" under /biz/customVoice/v1/) with the account's token
     * on a worker thread; the callback hears 5 with error 0 and the voice's id, or 6 with the cloud's
     * error (or a network error when the file can't be read).
     */
    @Implementation
    protected void reqUploadVoiceToCloud(String filePath, String clientId, String name, String format, int sampleRate,
            int sampleSize, int channels, String usage,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallback") Object callback) {
        Thread worker = new Thread(() -> {
            int error;
            String fileId = "";
            try {
                byte[] sound = Files.readAllBytes(new File(String.valueOf(filePath)).toPath());
                JsonObject params = new JsonObject();
                params.addProperty("clientId", clientId);
                params.addProperty("text", name);
                params.addProperty("format", format);
                params.addProperty("sampleRate", sampleRate);
                params.addProperty("bitWidth", sampleSize);
                params.addProperty("channel", channels);
                params.addProperty("usage", usage);
                params.addProperty("data", java.util.Base64.getEncoder().encodeToString(sound));
                Object[] answer = CloudPassthrough.call("/biz/customVoice/v1/", "uploadVoice", params);
                error = (int) answer[0];
                JsonObject result = (JsonObject) answer[1];
                if (error == 0 && result.has("fileId")) {
                    fileId = result.get("fileId").getAsString();
                }
            } catch (IOException | RuntimeException e) {
                error = CloudPassthrough.NETWORK_ERROR;
            }
            if (callback != null) {
                Beans.call(callback, "onCallback", error == 0 ? DONE : FAILED, error, 0L, fileId);
            }
        }, "voice-uploader");
        worker.setDaemon(true);
        worker.start();
    }

    @Implementation
    protected Object downloadReqAnyFile(String url, @ClassName("com.jaltatia.tpdownloader.DownloadCallback") Object callback) {
        return anyFile(url, cached(String.valueOf(url)), true, callback, false);
    }

    @Implementation
    protected Object downloadReqCloudVoiceFile(String urlBase,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback) {
        long id = Handles.next();
        File target = cached(String.valueOf(urlBase));
        fetch(id, urlBase, target, ok -> Beans.call(callback, "onCallback", ok ? DONE : FAILED, ok ? 100 : 0, ok ? 0L : -1L, ok ? target.getAbsolutePath() : "", id));
        return Beans.make(RESPONSE, (int) id, null);
    }

    @Implementation
    protected Object downloadReqAesPhotoNative(String url,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback, String decryptKey) {
        return anyFile(url, cached(String.valueOf(url)), true, callback, true);
    }

    @Implementation
    protected Object downloadReqCloudThumbNative(String deviceID, int channel, String url, String destPath, long startTime,
            boolean useCache, boolean isCheckExist,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback) {
        File target = destPath != null ? new File(destPath)
                : new File(cacheFolder, "cloudthumb_" + deviceID + "_" + channel + "_" + startTime + ".jpg");
        return anyFile(url, target, destPath == null || !isCheckExist, callback, true);
    }

    /**
     * A span of a device's SD-card recordings (times in ms) downloaded on a worker thread: the
     * seconds the device holds on the channel between beginTime and endTime
     * ({@link ShadowPlayModule.ShadowPlaybackManager#record}) are written, one line each, to
     * a file in the cache folder (fileId names one file of the device's media list, whose span is
     * the one asked for; empty, the span alone), reported as progress (state 2) at each tenth,
     * then done (5) and over (7); a span without recordings fails (6, then 7). A cancelled
     * request reports nothing more. Answers the request's id. A request of several channels (a
     * multi-sensor camera's sensors) writes a file a channel and reports each (state 2) as it is
     * written, then done and over; it fails when a channel holds no recordings in the span.
     */
    @Implementation
    protected long downloadReqVideo(String deviceId, int[] channel, int type, long beginTime, long endTime, int[] mask,
            String fileId, long videoPropertyType,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallback") Object callback) {
        if (channel != null && channel.length > 1) {
            return downloadChannels(deviceId, channel, beginTime / 1000, endTime / 1000, callback);
        }
        long id = Handles.next();
        int ch = channel == null || channel.length == 0 ? 0 : channel[0];
        long from = beginTime / 1000, to = endTime / 1000;
        List<long[]> spans = new ArrayList<>();
        for (long[] r : ShadowPlayModule.ShadowPlaybackManager.RECORDINGS.getOrDefault(String.valueOf(deviceId), new ArrayList<>())) {
            if (r[0] == ch && r[1] < to && r[2] > from) {
                spans.add(new long[] {Math.max(r[1], from), Math.min(r[2], to)});
            }
        }
        File target = new File(cacheFolder, "record_" + String.valueOf(deviceId).replaceAll("[^A-Za-z0-9]", "") + "_" + ch + "_" + from + "_" + to + ".mp4");
        Thread worker = new Thread(() -> {
            long total = 0;
            for (long[] span : spans) {
                total += span[1] - span[0];
            }
            boolean ok = total > 0;
            if (ok) {
                target.getParentFile().mkdirs();
                try (java.io.PrintWriter out = new java.io.PrintWriter(target, "UTF-8")) {
                    long written = 0;
                    int reported = 0;
                    for (long[] span : spans) {
                        for (long second = span[0]; second < span[1]; second++) {
                            out.println(deviceId + " " + ch + " " + second);
                            int progress = (int) (++written * 100 / total);
                            if (progress / 10 > reported / 10 && progress < 100) {
                                reported = progress;
                                if (CANCELLED.contains(id)) {
                                    return;
                                }
                                if (callback != null) {
                                    Beans.call(callback, "onCallback", 2, progress, written, target.getAbsolutePath());
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    ok = false;
                }
            }
            if (CANCELLED.remove(id) || callback == null) {
                return;
            }
            String path = ok ? target.getAbsolutePath() : "";
            Beans.call(callback, "onCallback", ok ? DONE : FAILED, ok ? 100 : 0, ok ? target.length() : 0L, path);
            Beans.call(callback, "onCallback", OVER, ok ? 100 : 0, ok ? target.length() : 0L, path);
        }, "downloader-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    private static long downloadChannels(String deviceId, int[] channels, long from, long to, Object callback) {
        long id = Handles.next();
        Thread worker = new Thread(() -> {
            String last = "";
            boolean ok = true;
            for (int i = 0; i < channels.length && ok; i++) {
                int ch = channels[i];
                File target = new File(cacheFolder, "record_" + String.valueOf(deviceId).replaceAll("[^A-Za-z0-9]", "") + "_" + ch + "_" + from + "_" + to + ".mp4");
                long written = 0;
                target.getParentFile().mkdirs();
                try (java.io.PrintWriter out = new java.io.PrintWriter(target, "UTF-8")) {
                    for (long[] r : ShadowPlayModule.ShadowPlaybackManager.RECORDINGS.getOrDefault(String.valueOf(deviceId), new ArrayList<>())) {
                        if (r[0] == ch && r[1] < to && r[2] > from) {
                            for (long second = Math.max(r[1], from); second < Math.min(r[2], to); second++) {
                                out.println(deviceId + " " + ch + " " + second);
                                written++;
                            }
                        }
                    }
                } catch (IOException e) {
                    written = 0;
                }
                ok = written > 0;
                if (CANCELLED.contains(id)) {
                    CANCELLED.remove(id);
                    return;
                }
                if (ok && callback != null) {
                    last = target.getAbsolutePath();
                    Beans.call(callback, "onCallback", 2, (i + 1) * 100 / channels.length, target.length(), last);
                }
            }
            if (CANCELLED.remove(id) || callback == null) {
                return;
            }
            String path = ok ? last : "";
            Beans.call(callback, "onCallback", ok ? DONE : FAILED, ok ? 100 : 0, 0L, path);
            Beans.call(callback, "onCallback", OVER, ok ? 100 : 0, 0L, path);
        }, "downloader-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    @Implementation
    protected void cancelVideoDownloadRequest(long[] reqIds) {
        cancel(reqIds);
    }

    @Implementation
    protected void cancelHttpDownloadRequest(long[] reqIds) {
        cancel(reqIds);
    }

    @Implementation
    protected void cancelCloudThumbDownloadRequest(long[] reqIds) {
        cancel(reqIds);
    }

    @Implementation
    protected void downloadCancelCloudVideoRequestNative(long[] reqIds) {
        cancel(reqIds);
    }

    private static void cancel(long[] reqIds) {
        if (reqIds != null) {
            for (long id : reqIds) {
                CANCELLED.add(id);
            }
        }
    }

    @Implementation
    protected long setupDBManager(String account, String token) {
        long handle = Handles.next();
        LISTS.put(handle, Collections.synchronizedMap(new LinkedHashMap<>()));
        return handle;
    }

    @Implementation
    protected void deInitDBManager(long db) {
        LISTS.remove(db);
    }

    private static String key(JsonObject item) {
        return item.get("cloudDevID").getAsString() + "/" + item.get("channelID").getAsInt() + "/"
                + item.get("startTimeStamp").getAsLong();
    }

    /** Adds the item to the list and fetches its video into its download path; state 1 while running, 2 done, 3 failed. */
    @Implementation
    protected long downloadReqCloudVideo(String deviceID, int channel, boolean isShared, String shareId,
            @ClassName(ITEM) Object downloadItem,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback, long db) {
        Map<String, JsonObject> list = LISTS.get(db);
        if (list == null || downloadItem == null) {
            return -1;
        }
        JsonObject item = GSON.toJsonTree(downloadItem).getAsJsonObject();
        item.addProperty("downloadState", 1);
        String key = key(item);
        list.put(key, item);
        long id = Handles.next();
        if (!item.has("downloadPath") || item.get("downloadPath").getAsString().isEmpty()) {
            // No path asked for: the video goes to the file folder, named by its device, channel and start.
            item.addProperty("downloadPath", new File(fileFolder, key.replace('/', '_') + ".mp4").getPath());
        }
        File target = new File(item.get("downloadPath").getAsString());
        fetch(id, item.get("baseUrl").getAsString(), target, ok -> {
            item.addProperty("downloadState", ok ? 2 : 3);
            item.addProperty("process", ok ? 100 : 0);
            report(callback, true, id, ok, target);
        });
        return id;
    }

    @Implementation
    protected ArrayList<Object> downloadGetCloudItemsList(long db) {
        ArrayList<Object> items = new ArrayList<>();
        Map<String, JsonObject> list = LISTS.get(db);
        if (list != null) {
            synchronized (list) {
                for (JsonObject item : list.values()) {
                    items.add(GSON.fromJson(item, Beans.type(ITEM)));
                }
            }
        }
        return items;
    }

    @Implementation
    protected int downloadGetCloudItemsNum(long db) {
        Map<String, JsonObject> list = LISTS.get(db);
        return list == null ? 0 : list.size();
    }

    @Implementation
    protected void downloadReqDeleteDownloadList(ArrayList<?> downloadList, ArrayList<?> downloadSharedList, long db) {
        Map<String, JsonObject> list = LISTS.get(db);
        if (list == null) {
            return;
        }
        List<Object> gone = new ArrayList<>();
        if (downloadList != null) {
            gone.addAll(downloadList);
        }
        if (downloadSharedList != null) {
            gone.addAll(downloadSharedList);
        }
        for (Object item : gone) {
            JsonObject removed = list.remove(key(GSON.toJsonTree(item).getAsJsonObject()));
            if (removed != null) {
                new File(removed.get("downloadPath").getAsString()).delete();
            }
        }
    }

    /**
     * A playback thumbnail from the device's SD card: for a recording the device holds on the channel
     * between stime and etime (seconds; {@link ShadowPlayModule.ShadowPlaybackManager#record}), a
     * black frame (nothing plays here) is written to path/name and reported done; without one the
     * request fails. Answers the request's id.
     */
    @Implementation
    protected int downloadReqQuickPlaybackPhoto(String deviceId, int channel, int time, long stime, long etime,
            int[] ids, String path, String name,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback) {
        long id = Handles.next();
        boolean held = false;
        for (long[] r : ShadowPlayModule.ShadowPlaybackManager.RECORDINGS.getOrDefault(String.valueOf(deviceId), new ArrayList<>())) {
            held |= r[0] == channel && r[1] < etime && r[2] > stime;
        }
        File target = new File(path, name);
        if (held) {
            target.getParentFile().mkdirs();
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(160, 90, android.graphics.Bitmap.Config.ARGB_8888);
            frame.eraseColor(android.graphics.Color.BLACK);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(target)) {
                frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                held = false;
            }
        }
        report(callback, true, id, held, target);
        return (int) id;
    }

    /**
     * A file put on a device (a smart display's album picture): the device stand-in takes its bytes
     * through the cloud passthrough (display's screen_saver_add_pic) on a worker thread, and the
     * callback hears the id the display gives it, then 5 (done) or 6 (failed), as the album reads.
     * A greeter's recording goes to the camera's own recordings (CloudCameras.greeterRecording),
     * which gives its id.
     */
    @Implementation
    protected long reqUploadDevMedia(String deviceID, int channel, int format, String filePath, int uploadType, int mediaType,
            int day, String md5, String fileName, int quality, String flag, String extra, String subExtra,
            @ClassName("com.jaltatia.tpdownloader.GetUploadIDCallback") Object getIDCallback,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback) {
        long id = Handles.next();
        // A greeter's own recording: audio put for the greeter, new (-1) or again under its id.
        boolean greeterRecording = mediaType == 3 && uploadType == 0 && (day < 0 || (day >= 8192 && day <= 12287));
        Thread worker = new Thread(() -> {
            int error = 6;
            String path = filePath == null ? "" : filePath;
            try {
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                if (greeterRecording) {
                    ShadowTPDeviceInfoStorageContext.Device device = ShadowTPDeviceInfoStorageContext.find(deviceID);
                    int fileId = stubs.cloud.CloudCameras.greeterRecording(device != null ? device.cloudId : deviceID, day, bytes.length);
                    if (getIDCallback != null) {
                        Beans.call(getIDCallback, "onGetID", fileId);
                    }
                    error = 5;
                } else {
                    JsonObject pic = new JsonObject();
                    pic.addProperty("pic_size", bytes.length);
                    pic.addProperty("data", java.util.Base64.getEncoder().encodeToString(bytes));
                    Object[] answer = toDevice(deviceID, "do", "screen_saver_add_pic", pic);
                    JsonObject added = section(answer, "screen_saver_add_pic");
                    if (added != null && added.has("pic_id")) {
                        if (getIDCallback != null) {
                            Beans.call(getIDCallback, "onGetID", added.get("pic_id").getAsInt());
                        }
                        error = 5;
                    }
                }
            } catch (IOException | RuntimeException e) {
                error = 6;
            }
            if (callback != null && !CANCELLED.remove(id)) {
                Beans.call(callback, "onCallback", error, error == 5 ? 100 : 0, 0L, path, id);
            }
        }, "uploader-" + id);
        worker.setDaemon(true);
        worker.start();
        return id;
    }

    /**
     * The feedback form's upload: its text, type, phone and app versions, labels and the number of
     * pictures go to the cloud stand-in (/feedback uploadFeedback, CloudFeedbacks) on a worker
     * thread; the callback hears 5 (request over) with the cloud's error code (0: sent).
     */
    @Implementation
    protected void uploadReqFeedbackWithImgs(String appName, String msg, String token, ArrayList<String> filePathList,
            String feedbackType, ArrayList<?> deviceModels, String phoneNumber, String platform, String platformVer,
            String appVer, String termID, String primaryLabel, ArrayList<String> secondaryLabels,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallback") Object callback) {
        JsonObject params = new JsonObject();
        params.addProperty("appName", appName);
        params.addProperty("msg", msg);
        params.addProperty("feedbackType", feedbackType);
        params.addProperty("phoneNumber", phoneNumber);
        params.addProperty("platform", platform);
        params.addProperty("platformVer", platformVer);
        params.addProperty("appVer", appVer);
        params.addProperty("termID", termID);
        params.addProperty("primaryLabel", primaryLabel);
        params.add("secondaryLabels", GSON.toJsonTree(secondaryLabels == null ? new ArrayList<String>() : secondaryLabels));
        params.addProperty("pictures", filePathList == null ? 0 : filePathList.size());
        Thread worker = new Thread(() -> {
            Object[] answer = CloudPassthrough.call("/feedback", "uploadFeedback", params);
            if (callback != null) {
                Beans.call(callback, "onCallback", DONE, (int) answer[0], 0L, "");
            }
        }, "feedback-uploader");
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * A picture of a device (a smart display's album picture by its id, index) saved at path: the
     * device stand-in hands its bytes through the cloud passthrough (display's screen_saver_pic);
     * the callback hears 5 (done, with the path) or 6 (failed) and the request's id.
     */
    @Implementation
    protected Object downloadReqDevicePhoto(String devID, int channel, int index, long time, String path, int tag,
            @ClassName("com.jaltatia.tpdownloader.DownloadCallbackWithID") Object callback) {
        long id = Handles.next();
        Thread worker = new Thread(() -> {
            boolean ok = false;
            try {
                JsonObject pic = new JsonObject();
                pic.addProperty("pic_id", (int) time);
                JsonObject got = section(toDevice(devID, "get", "screen_saver_pic", pic), "screen_saver_pic");
                if (got != null && got.has("data") && path != null) {
                    File target = new File(path);
                    target.getParentFile().mkdirs();
                    Files.write(target.toPath(), java.util.Base64.getDecoder().decode(got.get("data").getAsString()));
                    ok = true;
                }
            } catch (IOException | RuntimeException e) {
                ok = false;
            }
            if (callback != null && !CANCELLED.remove(id)) {
                Beans.call(callback, "onCallback", ok ? DONE : FAILED, ok ? 100 : 0, 0L, ok ? path : "", id);
            }
        }, "downloader-" + id);
        worker.setDaemon(true);
        worker.start();
        return Beans.make(RESPONSE, (int) id, null);
    }

    private static Object[] toDevice(String devID, String method, String section, JsonObject value) {
        ShadowTPDeviceInfoStorageContext.Device device = ShadowTPDeviceInfoStorageContext.find(devID);
        JsonObject display = new JsonObject();
        display.add(section, value);
        JsonObject request = new JsonObject();
        request.addProperty("method", method);
        request.add("display", display);
        return CloudPassthrough.send(device != null ? device.cloudId : devID, request.toString());
    }

    private static JsonObject section(Object[] answer, String section) {
        if (!Integer.valueOf(0).equals(answer[0])) {
            return null;
        }
        JsonObject data = com.google.gson.JsonParser.parseString((String) answer[1]).getAsJsonObject();
        return data.has("display") && data.getAsJsonObject("display").has(section)
                ? data.getAsJsonObject("display").getAsJsonObject(section) : null;
    }
}
