package natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.Pair;
import kotlin.Triple;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-ins for the feature modules' libraries: the local album (tpalbumimplmodule), device
 * adding (devAddManager), device custody (Deposit), the robot vacuum (Robot), offline web packages
 * (offlinepackage), face detection (IPCCloudStorage) and the heat map (AppLibs).
 */
public final class ShadowFeatureModules {
    private ShadowFeatureModules() {
    }

    /**
     * The album: a saved file is copied into the album folder given at init and its new path
     * answered. Loading the data indexes the folder's photos and videos into sections by day
     * (newest first, date as yyyymmdd); an item is asked for by its section and its index in the
     * section. Deleting removes the files and indexes the folder again.
     */
    @Implements(className = "com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl", isInAndroidSdk = false)
    public static class ShadowAlbumManagerImpl {
        static String folder = "";

        static final TreeMap<Integer, List<File>> SECTIONS = new TreeMap<>(Collections.reverseOrder());

        /** The saved heat maps' periods (start and end, seconds) by their album path. */
        static final Map<String, long[]> HEAT_MAPS = new ConcurrentHashMap<>();

        @Resetter
        public static void reset() {
            folder = "";
            SECTIONS.clear();
            HEAT_MAPS.clear();
        }

        private static void index() {
            SECTIONS.clear();
            File[] files = new File(folder).listFiles();
            if (files == null) {
                return;
            }
            Calendar day = Calendar.getInstance();
            for (File file : files) {
                if (!file.isFile() || !(isPhoto(file) || file.getName().matches("(?i).*\\.(mp4|ts|mov)$"))) {
                    continue;
                }
                day.setTimeInMillis(file.lastModified());
                int date = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
                SECTIONS.computeIfAbsent(date, d -> new ArrayList<>()).add(file);
            }
            for (List<File> items : SECTIONS.values()) {
                items.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            }
        }

        private static boolean isPhoto(File file) {
            return file.getName().matches("(?i).*\\.(jpg|jpeg|png)$");
        }

        private static File item(int section, int id) {
            List<List<File>> sections = new ArrayList<>(SECTIONS.values());
            if (section < 0 || section >= sections.size() || id < 0 || id >= sections.get(section).size()) {
                return null;
            }
            return sections.get(section).get(id);
        }

        @Implementation
        protected int localAlbumReqLoadDataNative(long handle) {
            index();
            return 0;
        }

        @Implementation
        protected int localAlbumReqGetNumberOfSectionNative(long handle) {
            return SECTIONS.size();
        }

        @Implementation
        protected int localAlbumReqGetNumberOfItemInSectionNative(int sectionIndex, long handle) {
            List<List<File>> sections = new ArrayList<>(SECTIONS.values());
            return sectionIndex >= 0 && sectionIndex < sections.size() ? sections.get(sectionIndex).size() : 0;
        }

        @Implementation
        protected int localAlbumReqGetNumberOfItemInAllSectionsNative(long handle) {
            int count = 0;
            for (List<File> items : SECTIONS.values()) {
                count += items.size();
            }
            return count;
        }

        @Implementation
        protected int localAlbumReqGetSectionDateNative(int sectionIndex, long handle) {
            List<Integer> dates = new ArrayList<>(SECTIONS.keySet());
            return sectionIndex >= 0 && sectionIndex < dates.size() ? dates.get(sectionIndex) : 0;
        }

        @Implementation
        protected boolean localAlbumIsPhotoNative(int albumItemType, int id, long handle) {
            File file = item(albumItemType, id);
            return file != null && isPhoto(file);
        }

        @Implementation
        protected int localAlbumReqDeleteItemsNative(int[] indexs, int[] albumItemTypes, long handle) {
            if (indexs == null || albumItemTypes == null || indexs.length != albumItemTypes.length) {
                return -1;
            }
            List<File> doomed = new ArrayList<>();
            for (int i = 0; i < indexs.length; i++) {
                File file = item(albumItemTypes[i], indexs[i]);
                if (file == null) {
                    return -1;
                }
                doomed.add(file);
            }
            int result = 0;
            for (File file : doomed) {
                if (!file.delete()) {
                    result = -1;
                }
            }
            index();
            return result;
        }

        @Implementation
        protected long init(String path) {
            folder = path;
            return Handles.next();
        }

        @Implementation
        protected String localAlbumSaveFileNative(String path, int contentType, String devId, int channelId, boolean isCloud,
                long handle, String name, String suffix, int curDisplayMode, int deviceEncryptType, boolean overWriteFlag,
                int streamType, long encryptKey, long duration, int fileEncryptType) {
            File source = new File(path);
            if (!source.isFile()) {
                return "";
            }
            String fileName = (name == null || name.isEmpty() ? devId + "_" + channelId + "_" + System.currentTimeMillis() : name)
                    + (suffix == null || suffix.isEmpty() ? source.getName().replaceAll("^[^.]*", "") : suffix);
            File target = new File(folder, fileName);
            try {
                target.getParentFile().mkdirs();
                if (target.exists() && !overWriteFlag) {
                    return target.getAbsolutePath();
                }
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return target.getAbsolutePath();
            } catch (IOException e) {
                return "";
            }
        }

        /** A heat map (a JPEG picture) is saved as a snapshot is, and keeps the period it covers. */
        @Implementation
        protected String localAlbumSaveHeatMapFileNative(String path, int streamType, String devId, int channelId,
                long startTime, long endTime, long handle) {
            String saved = localAlbumSaveFileNative(path, 0, devId, channelId, false, handle, "", ".jpg", 0, 0, false, streamType, 0L, 0L, 0);
            if (!saved.isEmpty()) {
                HEAT_MAPS.put(saved, new long[] {startTime, endTime});
            }
            return saved;
        }

        private static long[] heatMap(int section, int id) {
            File file = item(section, id);
            return file == null ? null : HEAT_MAPS.get(file.getAbsolutePath());
        }

        /** A heat map's sub type is 1; other items' 0. */
        @Implementation
        protected int localAlbumGetSubTypeNative(int albumItemType, int id, long handle) {
            return heatMap(albumItemType, id) == null ? 0 : 1;
        }

        @Implementation
        protected long localAlbumGetMediaOSDStartTimeNative(int albumItemType, int id, long handle) {
            long[] period = heatMap(albumItemType, id);
            return period == null ? 0 : period[0];
        }

        @Implementation
        protected long localAlbumGetMediaOSDEndTimeNative(int albumItemType, int id, long handle) {
            long[] period = heatMap(albumItemType, id);
            return period == null ? 0 : period[1];
        }

        /**
         * A multi-sensor recording: each channel's file is saved as with localAlbumSaveFileNative,
         * and an index file (not listed by the album) names the saved files in order.
         */
        @Implementation
        protected Object localAlbumSaveMultiFilesNative(String[] paths, int contentType, String devId, int[] channelIDs,
                long handle, int curDisplayMode, int deviceEncryptType, long duration, int fileEncryptType) {
            String[] saved = new String[paths.length];
            long now = System.currentTimeMillis();
            for (int i = 0; i < paths.length; i++) {
                int channel = channelIDs != null && i < channelIDs.length ? channelIDs[i] : i;
                saved[i] = localAlbumSaveFileNative(paths[i], contentType, devId, channel, false, handle,
                        devId + "_" + channel + "_" + now, null, curDisplayMode, deviceEncryptType, false, 0, 0L, duration, fileEncryptType);
                if (saved[i].isEmpty()) {
                    return null;
                }
            }
            File indexFile = new File(folder, devId + "_" + now + ".idx");
            try {
                Files.write(indexFile.toPath(), String.join("\n", saved).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException e) {
                return null;
            }
            return Beans.make("com.jaltatia.tpalbumimplmodule.bean.SaveMultiFileResultBean", saved, indexFile.getAbsolutePath());
        }

        @Implementation
        protected String localAlbumGetPathNative(int albumItemType, int id, long handle) {
            File file = item(albumItemType, id);
            return file == null ? "" : file.getAbsolutePath();
        }

        /** A video's length in seconds: its file holds a line for each second (as the players here write one). */
        @Implementation
        protected int localAlbumReqGetDurationNative(int albumItemType, int id, long handle) {
            File file = item(albumItemType, id);
            if (file == null || isPhoto(file)) {
                return 0;
            }
            try (java.util.stream.Stream<String> lines = Files.lines(file.toPath())) {
                return (int) lines.count();
            } catch (IOException | java.io.UncheckedIOException e) {
                return 0;
            }
        }

        /** An item was made when its file was written (seconds). */
        @Implementation
        protected long localAlbumGetMediaCreateTimeNative(int albumItemType, int id, long handle) {
            File file = item(albumItemType, id);
            return file == null ? 0 : file.lastModified() / 1000;
        }

        @Implementation
        protected String localAlbumGetMediaNameNative(int albumItemType, int id, long handle) {
            return "";
        }

        @Implementation
        protected String localAlbumGetCloudDeviceIDNative(int albumItemType, int id, long handle) {
            return "";
        }

        @Implementation
        protected String localAlbumGetCachedThumbNative(String path, long handle) {
            return "";
        }

        @Implementation
        protected ArrayList<String> localAlbumGetMultiFilePathsNative(int albumItemType, int id, long handle) {
            return new ArrayList<>();
        }

        @Implementation
        protected int[] localAlbumTransformMediaListIndexNative(int index, long handle) {
            // A position over all sections answers its section and its index in the section.
            int section = 0;
            for (List<File> items : SECTIONS.values()) {
                if (index < items.size()) {
                    break;
                }
                index -= items.size();
                section++;
            }
            return new int[] {section, index};
        }

        @Implementation
        protected int localAlbumTransformMediaListIndexNative(int section, int index, long handle) {
            // A section and an index in it answer the position over all sections.
            int position = 0;
            int i = 0;
            for (List<File> items : SECTIONS.values()) {
                if (i++ == section) {
                    break;
                }
                position += items.size();
            }
            return position + index;
        }
    }

    /**
     * Device adding: every step succeeds; no device answers over Wi-Fi, so nothing is discovered.
     * A device's QR code reads as the app builds one from a typed device ID: "ME", its kind (1 or
     * 2; another digit an older code; anything else no device code), then the device ID (the 16
     * characters from the fourth are what the cloud knows it by). A device's status is the cloud's
     * pairing answer for it (getPairDeviceStatusByQRCode); a device the cloud doesn't know yet is
     * one not set up: offline and not bound. Device type names read as the stand-in cloud gives
     * them: a recorder (NETWORKVIDEORECORDER) is type 1 sub-type 1, anything else a camera, 0. The
     * device type a QR code names (as the add screens number them: 7, 10 and 11 battery doorbells,
     * 13 a robot, ...) is the one a test gives the device (hasType), else 0, a camera; the
     * device's pairing status reports it as its sub-type. A camera a search finds on the phone's
     * network is added to the account by its address.
     */
    @Implements(className = "com.jaltatia.tpdeviceaddimplmodule.DevAddContext", isInAndroidSdk = false)
    public static class ShadowDevAddContext {
        static final String STATUS = "com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus";

        /**
         * Devices near the phone waiting to join a Wi-Fi, by QR code, with the ways they take it
         * ("sound": the tone the phone plays, which their QR codes name; "hotspot": their own Wi-Fi,
         * MERCURY_IPC_ and the last four digits of their MAC). A test places them; a device that
         * gets the Wi-Fi's name and password joins it and reaches the cloud (online there).
         */
        static final Map<String, java.util.Set<String>> WAITING = new ConcurrentHashMap<>();

        /** Places a device that waits near the phone for a Wi-Fi, taking it in the given ways. */
        public static void waitsForWifi(String qrCode, String... ways) {
            WAITING.put(qrCode, new java.util.HashSet<>(java.util.Arrays.asList(ways)));
        }

        /** Device types by QR code, as a test gives them. */
        static final Map<String, Integer> TYPES = new ConcurrentHashMap<>();

        /** The device with this QR code is of this type (its code names it). */
        public static void hasType(String qrCode, int type) {
            TYPES.put(qrCode, type);
        }

        @Implementation
        protected int getDeviceTypeByQRcode(String qrcode) {
            return typeOf(qrcode, 0);
        }

        /** Onboarding types by QR code, as a test gives them (11: a 4G camera, on the cloud through its SIM card). */
        static final Map<String, Integer> ONBOARDING = new ConcurrentHashMap<>();

        /** The device with this QR code is added in this onboarding way (its code names it). */
        public static void onboardsBy(String qrCode, int type) {
            ONBOARDING.put(qrCode, type);
        }

        /** Activates the new camera at that address on the phone's network with the new password. */
        @Implementation
        protected int devReqActivate(String ip, int port, int channel, int activateType, String userName, int authType,
                String oldPwd, String newPwd, long nativeHandle) {
            return ShadowTPDeviceInfoStorageContext.activateOnLan(ip, newPwd);
        }

        @Implementation
        protected int getOnboardingTypeByQrcode(String qrcode) {
            for (Map.Entry<String, Integer> each : ONBOARDING.entrySet()) {
                if (qrcode != null && sameDevice(each.getKey(), qrcode)) {
                    return each.getValue();
                }
            }
            return 0;
        }

        /** The type given to the device with this QR code, or the fallback. */
        static int typeOf(String qrcode, int fallback) {
            for (Map.Entry<String, Integer> each : TYPES.entrySet()) {
                if (qrcode != null && sameDevice(each.getKey(), qrcode)) {
                    return each.getValue();
                }
            }
            return fallback;
        }

        @Resetter
        public static void reset() {
            TYPES.clear();
            ONBOARDING.clear();
            WAITING.clear();
            GIVEN.clear();
        }

        /** Whether two QR codes name one device (the 16 characters from the fourth). */
        static boolean sameDevice(String a, String b) {
            return a.equals(b) || (a.length() >= 19 && b.length() >= 19 && a.substring(3, 19).equals(b.substring(3, 19)));
        }

        /** The ways the device with this QR code takes a Wi-Fi (none for a device not waiting). */
        static java.util.Set<String> ways(String qrcode) {
            for (Map.Entry<String, java.util.Set<String>> each : WAITING.entrySet()) {
                if (qrcode != null && sameDevice(each.getKey(), qrcode)) {
                    return each.getValue();
                }
            }
            return Collections.emptySet();
        }

        @Implementation
        protected boolean getIsSupportVoiceConfigByQRCode(String qrcode) {
            return ways(qrcode).contains("sound");
        }

        static int qrKind(String qrcode) {
            if (qrcode == null || qrcode.length() < 4 || !qrcode.startsWith("ME") || !Character.isDigit(qrcode.charAt(2))) {
                return -1;
            }
            int kind = qrcode.charAt(2) - '0';
            return kind == 1 || kind == 2 ? kind : 0;
        }

        @Implementation
        protected int getReservedTypeByQRCode(String qrcode) {
            return qrKind(qrcode);
        }

        @Implementation
        protected int getQrcodeVersion(String qrcode) {
            return qrKind(qrcode);
        }

        @Implementation
        protected int getDevTypeByDevTypeStrNative(String devTypeStr) {
            return "NETWORKVIDEORECORDER".equalsIgnoreCase(devTypeStr) ? 1 : 0;
        }

        @Implementation
        protected int getDevSubTypeByDevTypeStrNative(String devTypeStr) {
            return "NETWORKVIDEORECORDER".equalsIgnoreCase(devTypeStr) ? 1 : 0;
        }

        @Implementation
        protected void reqGetDeviceStatus(String qrcode, @ClassName("com.jaltatia.tpdeviceaddimplmodule.GetDeviceStatusCallback") Object callBack) {
            String code = qrcode == null ? "" : qrcode;
            Thread thread = new Thread(() -> {
                com.google.gson.JsonObject params = new com.google.gson.JsonObject();
                params.addProperty("qrCode", code.length() > 19 ? code.substring(3, 19) : code);
                Object[] answer = CloudPassthrough.call("/biz/v1/", "getPairDeviceStatusByQRCode", params);
                int error = (Integer) answer[0];
                com.google.gson.JsonObject result = (com.google.gson.JsonObject) answer[1];
                Object status = Beans.make(STATUS, false, 0, 0, 0, "", code, "");
                if (error == 0 && result.has("deviceList")) {
                    for (com.google.gson.JsonElement each : result.getAsJsonArray("deviceList")) {
                        com.google.gson.JsonObject device = each.getAsJsonObject();
                        if (!code.equals(device.get("qrCode").getAsString())) {
                            continue;
                        }
                        String type = device.get("deviceType").getAsString();
                        status = Beans.make(STATUS, device.get("online").getAsInt() == 1, device.get("bindStatus").getAsInt(),
                                getDevTypeByDevTypeStrNative(type), typeOf(code, getDevSubTypeByDevTypeStrNative(type)),
                                device.get("deviceModel").getAsString(), code, device.get("partialMac").getAsString());
                    }
                }
                Beans.call(callBack, "callback", error, status);
            }, "device-status");
            thread.setDaemon(true);
            thread.start();
        }

        /** The cloud's pairing entry of the device with this QR code (online, bindStatus, deviceId, ...), or null. */
        static com.google.gson.JsonObject paired(String code) {
            com.google.gson.JsonObject params = new com.google.gson.JsonObject();
            params.addProperty("qrCode", code.length() > 19 ? code.substring(3, 19) : code);
            Object[] answer = CloudPassthrough.call("/biz/v1/", "getPairDeviceStatusByQRCode", params);
            com.google.gson.JsonObject result = (com.google.gson.JsonObject) answer[1];
            if ((Integer) answer[0] == 0 && result.has("deviceList")) {
                for (com.google.gson.JsonElement each : result.getAsJsonArray("deviceList")) {
                    if (code.equals(each.getAsJsonObject().get("qrCode").getAsString())) {
                        return each.getAsJsonObject();
                    }
                }
            }
            return null;
        }

        /** Discovery tasks stopped before they ended. */
        static final java.util.Set<Long> STOPPED = ConcurrentHashMap.newKeySet();

        /**
         * Looks on the phone's network for the device with this QR code for the given seconds: a
         * device the cloud has online is on the network and answers (0, the device); none found by
         * then answers -1.
         */
        @Implementation
        protected long reqDiscoverDeviceByQRCode(String qrcode, int timeout, int timeForEach, String localIp,
                @ClassName("com.jaltatia.tpdeviceaddimplmodule.SmartConfigCallback") Object callback) {
            String code = qrcode == null ? "" : qrcode;
            long task = Handles.next();
            Thread thread = new Thread(() -> {
                long end = System.currentTimeMillis() + Math.max(1, timeForEach) * 1000L;
                do {
                    com.google.gson.JsonObject device = paired(code);
                    if (STOPPED.remove(task)) {
                        return;
                    }
                    if (device != null && device.get("online").getAsInt() == 1) {
                        String type = device.get("deviceType").getAsString();
                        String mac = device.get("partialMac").getAsString();
                        Object found = Beans.make("com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif",
                                mac, 0L, 80, getDevSubTypeByDevTypeStrNative(type), device.get("deviceModel").getAsString(),
                                localIp, getDevTypeByDevTypeStrNative(type), device.get("bindStatus").getAsInt() == 1, code, 0, 0,
                                "admin", device.get("deviceModel").getAsString(), device.get("deviceId").getAsString(), -1, 0, 0);
                        Beans.call(callback, "callback", 0, found);
                        return;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                } while (System.currentTimeMillis() < end);
                Beans.call(callback, "callback", -1, null);
            }, "device-discover");
            thread.setDaemon(true);
            thread.start();
            return task;
        }

        @Implementation
        protected void reqStopSmartConfig(long taskId) {
            STOPPED.add(taskId);
        }

        /**
         * Logs in to the device with this QR code and has it bind to the signed-in account through
         * the cloud: (0, its cloud id), or the cloud's error.
         */
        @Implementation
        protected void reqAddDeviceByQrcode(String qrcode, String username, String password, String token,
                @ClassName("com.jaltatia.tpdeviceaddimplmodule.BindDevCallback") Object callback) {
            String code = qrcode == null ? "" : qrcode;
            Thread thread = new Thread(() -> {
                com.google.gson.JsonObject params = new com.google.gson.JsonObject();
                params.addProperty("qrCode", code);
                params.addProperty("password", password == null ? "" : password);
                Object[] answer = CloudPassthrough.call("/biz/v1/", "bindDeviceByQRCode", params);
                com.google.gson.JsonObject result = (com.google.gson.JsonObject) answer[1];
                int error = (Integer) answer[0];
                Beans.call(callback, "callback", error, error == 0 ? result.get("deviceId").getAsString() : "", -1, -1);
            }, "device-bind");
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Adds the camera at this address on the phone's network (devId; devType is its port) to the
         * signed-in account: it takes the password as a log-in there does, makes itself known to the
         * cloud (its MAC as its code) and binds there as a scanned device does, and the account's
         * list holds it under its local id. A bound camera answers the callback (0, its cloud id);
         * else the answer is the error: -1 with no camera at the address, -40401 with the
         * tries left, or the cloud's.
         */
        @Implementation(methodName = "reqAddOnboardDevice$ipc")
        protected Object reqAddOnboardDevice(String devId, int devType, String username, String password, String token,
                @ClassName("com.jaltatia.tpdeviceaddimplmodule.BindDevCallback") Object callback) {
            String[] camera = ShadowTPDeviceInfoStorageContext.lanCameraAt(devId);
            if (camera == null) {
                return Beans.make("com.jaltatia.deviceinfoliststorage.DevLoginResponse", -1, 0, 0, -1L);
            }
            String given = password == null ? "" : password;
            Object login = ShadowTPDeviceInfoStorageContext.logInOnLan(camera[0], given);
            if ((Integer) Beans.call(login, "getError") != 0) {
                return login;
            }
            stubs.cloud.CloudDeviceAdd.made(camera[0], camera[0], camera[1], camera[2], camera[0], true);
            com.google.gson.JsonObject params = new com.google.gson.JsonObject();
            params.addProperty("qrCode", camera[0]);
            params.addProperty("password", given);
            int error = (Integer) CloudPassthrough.call("/biz/v1/", "bindDeviceByQRCode", params)[0];
            if (error != 0) {
                return Beans.make("com.jaltatia.deviceinfoliststorage.DevLoginResponse", error, 0, 0, -1L);
            }
            ShadowTPDeviceInfoStorageContext.joinAccount(camera[0]);
            Beans.call(callback, "callback", 0, camera[0], 0, 0);
            return login;
        }

        /**
         * Activates the new device with this cloud id: it takes the password the user set (through
         * the cloud, which answers 0 or its error).
         */
        @Implementation
        protected void reqActivateDevice(String devId, String oldPwd, String username, String password,
                @ClassName("com.jaltatia.tpdeviceaddimplmodule.BindDevCallback") Object callback) {
            Thread thread = new Thread(() -> {
                com.google.gson.JsonObject params = new com.google.gson.JsonObject();
                params.addProperty("deviceId", devId == null ? "" : devId);
                params.addProperty("password", password == null ? "" : password);
                Object[] answer = CloudPassthrough.call("/biz/v1/", "activateDevice", params);
                Beans.call(callback, "callback", (Integer) answer[0], devId == null ? "" : devId, 0, 0);
            }, "device-activate");
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * The device whose hotspot the phone is on lists the Wi-Fi networks around it: those the
         * phone's scan finds, device hotspots left out. 0, or -1 when the phone is on no device's
         * hotspot.
         */
        @Implementation(methodName = "getScannedWifiList$ipc")
        protected int getScannedWifiList(ArrayList<Object> wifiList, String deviceId, int devType, int subType, long handle) {
            android.net.wifi.WifiManager wifi = phoneWifiManager();
            String joined = wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getSSID().replace("\"", "");
            if (!joined.startsWith("MERCURY_")) {
                return -1;
            }
            for (android.net.wifi.ScanResult each : wifi.getScanResults()) {
                if (each.SSID != null && !each.SSID.startsWith("MERCURY_")) {
                    boolean secured = each.capabilities != null && each.capabilities.contains("WPA");
                    wifiList.add(Beans.make("com.jaltatia.tpdeviceaddimplmodule.bean.TPWOnboardWifiInfo", each.SSID, each.BSSID,
                            android.net.wifi.WifiManager.calculateSignalLevel(each.level, 5), secured ? 4 : 0, secured ? 3 : 0, ""));
                }
            }
            return 0;
        }

        /**
         * The phone's Wi-Fi manager, or null between two tests, when there is no app: the app's own
         * threads, left running from the test before, then find no Wi-Fi.
         */
        static android.net.wifi.WifiManager phoneWifiManager() {
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            return app == null ? null : app.getSystemService(android.net.wifi.WifiManager.class);
        }

        /** The SSID of the Wi-Fi the phone is on, without quotes ("" on none). */
        static String phoneWifi() {
            android.net.wifi.WifiManager wifi = phoneWifiManager();
            android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        }

        /** The device waiting for a Wi-Fi whose own hotspot the phone is on (its QR code), or null. */
        static String hotspotDevice() {
            String joined = phoneWifi();
            for (Map.Entry<String, java.util.Set<String>> each : WAITING.entrySet()) {
                com.google.gson.JsonObject device = each.getValue().contains("hotspot") ? paired(each.getKey()) : null;
                if (device != null && joined.startsWith("MERCURY_") && joined.toUpperCase().endsWith(device.get("partialMac").getAsString().toUpperCase().substring(2))) {
                    return each.getKey();
                }
            }
            return null;
        }

        /** The Wi-Fi names the devices were given on their hotspots, by QR code. */
        static final Map<String, String> GIVEN = new ConcurrentHashMap<>();

        /**
         * Looks for devices on the phone's network: on a device's own hotspot that device answers
         * (its MAC, QR code, model and kind); on another Wi-Fi the installer testers and the cameras
         * with an address on it; on a tester's own hotspot that tester, on a camera's own hotspot
         * (ShadowTPDeviceInfoStorageContext.putOnHotspot) that camera.
         */
        @Implementation
        protected int devReqDiscover(int ipForDiscover, ArrayList<String> ipList, ArrayList<Object> deviceList,
                int timeout, boolean broadcast, boolean isOnline, long deviceQueue) {
            String code = hotspotDevice();
            if (code != null) {
                com.google.gson.JsonObject device = paired(code);
                String type = device.get("deviceType").getAsString();
                String mac = device.get("partialMac").getAsString().replaceAll("(..)(?!$)", "$1:");
                deviceList.add(Beans.make("com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif",
                        mac, 0L, 80, getDevSubTypeByDevTypeStrNative(type), device.get("deviceModel").getAsString(),
                        "192.168.191.1", getDevTypeByDevTypeStrNative(type), false, code, 0, 0,
                        "admin", device.get("deviceModel").getAsString(), device.get("deviceId").getAsString(), -1, 0, 0));
            }
            // On a Wi-Fi network the installer testers on it answer (sub type 6), each with its address and
            // its id in the local list.
            if (!phoneWifi().isEmpty() && !phoneWifi().startsWith("MERCURY_")) {
                for (String[] tester : ShadowTPDeviceInfoStorageContext.testers()) {
                    deviceList.add(Beans.make("com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif",
                            tester[0], Long.parseLong(tester[3]), 80, 6, tester[1], tester[2], 0, false, "", 0, 0, "admin", "Tester", "", -1, 0, 0));
                }
            }
            // On a Wi-Fi network the cameras on it with an address answer too, each with its kind and model.
            if (!phoneWifi().isEmpty() && !phoneWifi().startsWith("MERCURY_")) {
                for (String[] camera : ShadowTPDeviceInfoStorageContext.lanCameras()) {
                    deviceList.add(Beans.make("com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif",
                            camera[0], Long.parseLong(camera[3]), 80, getDevSubTypeByDevTypeStrNative(camera[4]), camera[1], camera[2],
                            getDevTypeByDevTypeStrNative(camera[4]), false, "", Integer.parseInt(camera[6]), 0, "admin", camera[5], "", -1, 0, 0));
                }
            }
            // On a tester's own hotspot that tester answers, at its address there, as a recorder kind (type 1).
            String[] tester = ShadowTPDeviceInfoStorageContext.hotspotTester(phoneWifi());
            if (tester != null) {
                deviceList.add(Beans.make("com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif",
                        tester[0], Long.parseLong(tester[3]), 80, 6, tester[1], tester[2], 1, false, "", 0, 0, "admin", "Tester", "", -1, 0, 0));
            }
            // On a camera's own hotspot that camera answers, at its address there, with its kind and model.
            String[] camera = ShadowTPDeviceInfoStorageContext.hotspotCamera(phoneWifi());
            if (camera != null) {
                deviceList.add(Beans.make("com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif",
                        camera[0], Long.parseLong(camera[2]), 80, getDevSubTypeByDevTypeStrNative(camera[3]), camera[1],
                        ShadowTPDeviceInfoStorageContext.HOTSPOT_ADDRESS, getDevTypeByDevTypeStrNative(camera[3]), false, "", 0, 0,
                        "admin", camera[4], "", -1, 0, 0));
            }
            return 0;
        }

        /** The device whose hotspot the phone is on takes the Wi-Fi's name and password. */
        @Implementation(methodName = "onboardReqSendWifiInfo$ipc")
        protected Object onboardReqSendWifiInfo(String deviceId, int devType, int subType,
                @ClassName("com.jaltatia.phone.network.TPWifiScanResult") Object wifiInfoEntity, long handle) {
            String code = hotspotDevice();
            if (code == null) {
                return Beans.make("com.jaltatia.tpdeviceaddimplmodule.bean.DeviceBeanForOnboarding", false, 0, "", -1, 0L);
            }
            GIVEN.put(code, String.valueOf(Beans.call(wifiInfoEntity, "getSsid")));
            String mac = paired(code).get("partialMac").getAsString();
            return Beans.make("com.jaltatia.tpdeviceaddimplmodule.bean.DeviceBeanForOnboarding", true, 30, mac, 0, 0L);
        }

        /**
         * Whether the device given a Wi-Fi has joined it: it joins and reaches the cloud (0); with
         * no device given one, -1.
         */
        @Implementation(methodName = "onboardReqQueryConnectStatus$ipc")
        protected Object onboardReqQueryConnectStatus(String devId, int devType, int subType, long handle) {
            for (Map.Entry<String, String> each : GIVEN.entrySet()) {
                WAITING.remove(each.getKey());
                GIVEN.remove(each.getKey());
                stubs.cloud.CloudDeviceAdd.online(each.getKey());
                return Beans.make("com.jaltatia.tpdeviceaddimplmodule.bean.SoftApConnectStatus", 0, 0);
            }
            return Beans.make("com.jaltatia.tpdeviceaddimplmodule.bean.SoftApConnectStatus", -1, 0);
        }

        /**
         * The tone that carries the Wi-Fi's name and password: a second of 16 kHz 16-bit samples.
         * The devices waiting for a Wi-Fi by sound (the one with this QR code, or any when the tone
         * names none) hear it, join the Wi-Fi and reach the cloud.
         */
        @Implementation
        protected byte[] reqGenerateAudioWifiConfigVoice(int lanAccessType, String ssid, String pwd, String qrcode,
                int version, boolean isPulsed) {
            if (ssid != null && !ssid.isEmpty()) {
                for (Map.Entry<String, java.util.Set<String>> each : WAITING.entrySet()) {
                    if (each.getValue().contains("sound") && (qrcode == null || qrcode.isEmpty() || sameDevice(each.getKey(), qrcode))) {
                        WAITING.remove(each.getKey());
                        stubs.cloud.CloudDeviceAdd.online(each.getKey());
                    }
                }
            }
            return new byte[32000];
        }

        @Implementation
        protected long reqSmartConfigDev(String qrcode, String ssid, String pwd, int encryption, int timeout, String localIp,
                @ClassName("com.jaltatia.tpdeviceaddimplmodule.SmartConfigCallback") Object callBack) {
            return Handles.next();
        }
    }

    /** Device custody: keeps which devices are in custody and with which account; the lists from the cloud are empty. */
    @Implements(className = "com.jaltatia.tpdepositimplmodule.DepositManagerContext", isInAndroidSdk = false)
    public static class ShadowDepositManagerContext {
        static final Map<String, Boolean> IN_CUSTODY = new ConcurrentHashMap<>();
        static final Map<String, String> ACCOUNT = new ConcurrentHashMap<>();

        @Resetter
        public static void reset() {
            IN_CUSTODY.clear();
            ACCOUNT.clear();
        }

        @Implementation
        protected void entrustSetIsEntrustExistByDeviceIdNative(String devId, boolean exists) {
            IN_CUSTODY.put(devId, exists);
        }

        @Implementation
        protected void entrustSetEntrustInfoAccountByDeviceIdNative(String deviceId, String account) {
            ACCOUNT.put(deviceId, account);
        }

        @Implementation
        protected boolean entrustIsEntrustExistNative(String deviceId, String account) {
            return IN_CUSTODY.getOrDefault(deviceId, false)
                    && (account == null || account.isEmpty() || account.equals(ACCOUNT.getOrDefault(deviceId, account)));
        }

        @Implementation
        protected boolean entrustClearEntrustDeviceNative(String deviceId, boolean tag) {
            ACCOUNT.remove(deviceId);
            return IN_CUSTODY.remove(deviceId) != null;
        }

        @Implementation
        protected Object entrustGetEntrustInfoByDeviceIdNative(String deviceId, boolean tag) {
            // A device in no custody has no entrust info.
            return IN_CUSTODY.getOrDefault(deviceId, false) ? Beans.empty("com.jaltatia.tplibcomm.bean.DepositDeviceBean") : null;
        }

        @Implementation
        protected ArrayList<Object> entrustGetDeviceListForEntrustSelectNative() {
            return new ArrayList<>();
        }

        @Implementation
        protected ArrayList<Object> entrustGetOwnerListNative() {
            return new ArrayList<>();
        }

        @Implementation
        protected ArrayList<Object> entrustGetTrusteeListNative() {
            return new ArrayList<>();
        }
    }

    /** Robot vacuum maps: an area line crosses no border (its end point), and no Wi-Fi heat map is drawn. */
    @Implements(className = "com.jaltatia.tprobotimplmodule.manager.RobotManagerContext", isInAndroidSdk = false)
    public static class ShadowRobotManagerContext {
        @Implementation
        protected float[] findAreaCrossPointNative(byte[] areaData, float startX, float startY, float endX, float endY,
                int areaWidth, int areaHeight, int areaIdIndex) {
            return new float[] {endX, endY};
        }

        @Implementation
        protected Object getWifiHeatMapNative(int heatMapWidth, int heatMapHeight, int[] heatMapData, int mapWidth,
                int mapHeight, int[] mapData, int flavorsSize, int id) {
            return new Triple<>(new Pair<>(0, null), new float[0], new int[0]);
        }
    }

    /** Offline web packages: none is installed, so every resource is fetched from the network. */
    @Implements(className = "com.jaltatia.offlinepackagekit.core.PackageManager", isInAndroidSdk = false)
    public static class ShadowPackageManager {
        @Implementation
        protected long nativeInit(String storageDir, String[] pluginIDs,
                @ClassName("com.jaltatia.offlinepackagekit.core.PackageProviderInterface") Object packageProvider) {
            return Handles.next();
        }
    }

    /** Face detection: finds no face. */
    @Implements(className = "com.jaltatia.filelistplaybackimpl.util.FaceDetectUtils", isInAndroidSdk = false)
    public static class ShadowFaceDetectUtils {
        @Implementation
        protected static Object facedetect(Bitmap bitmap) {
            return Beans.empty("com.jaltatia.filelistplaybackimpl.util.FaceDetectResult");
        }
    }

    /**
     * The heat map: keeps the grid of block values as its caller (HeatMapViewModel) hands it, whole:
     * blocks across, blocks down, the values row by row, and the highest count; draws it, one cell
     * per block, from transparent blue (none) to red (the highest), at the size of the background
     * picture (else 16 pixels a block).
     */
    @Implements(className = "com.jaltatia.applibs.TPHeatMapGeneratorJNI", isInAndroidSdk = false)
    public static class ShadowTPHeatMapGeneratorJNI {
        private int columns;
        private int rowCount;
        private int[] values = new int[0];
        private int highest;
        private int width;
        private int height;

        @Implementation
        protected long nativeConstruct() {
            return Handles.next();
        }

        @Implementation
        protected void nativeSetBlockValues(long pointer, int across, int down, int[] blocks, int max) {
            columns = across;
            rowCount = down;
            values = blocks == null ? new int[0] : blocks.clone();
            highest = max;
        }

        @Implementation
        protected int nativeGenerateHeatMap(long pointer, String filePath, boolean needLuminance) {
            if (columns <= 0 || rowCount <= 0 || values.length < columns * rowCount) {
                return -1;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            if (filePath != null) {
                BitmapFactory.decodeFile(filePath, bounds);
            }
            width = bounds.outWidth > 0 ? bounds.outWidth : columns * 16;
            height = bounds.outHeight > 0 ? bounds.outHeight : rowCount * 16;
            return 0;
        }

        @Implementation
        protected int nativeGetHeatMapWidth(long pointer) {
            return width;
        }

        @Implementation
        protected int nativeGetHeatMapHeight(long pointer) {
            return height;
        }

        /** The drawn heat map saved as a JPEG picture at filePath; -1 when none was drawn or it can't be written. */
        @Implementation
        protected int nativeSaveHeatMapToAlbum(long pointer, String filePath) {
            if (width == 0) {
                return -1;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            nativeFillBitmap(pointer, bitmap);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
            } catch (IOException e) {
                return -1;
            }
        }

        @Implementation
        protected boolean nativeFillBitmap(long pointer, Object object) {
            if (!(object instanceof Bitmap) || width == 0) {
                return false;
            }
            Bitmap bitmap = (Bitmap) object;
            int max = highest;
            for (int value : values) {
                max = Math.max(max, value);
            }
            max = Math.max(max, 1);
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int row = y * rowCount / bitmap.getHeight();
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int value = values[row * columns + x * columns / bitmap.getWidth()];
                    float share = (float) value / max;
                    bitmap.setPixel(x, y, Color.argb((int) (160 * share), (int) (255 * share), 0, (int) (255 * (1 - share))));
                }
            }
            return true;
        }
    }
}
