package natives;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the IPCMediaPlayer library's player manager (IPCPlayerManager): keeps the media
 * folder, the cloud token and service URLs, the last network change it was told of (connected,
 * the two DNS servers, the phone's addresses, the Wi-Fi name, the network type code), the network
 * type, the cellular data used and the cellular reminder
 * (on/off, threshold in MB, state: 0 none, 1 closed by the user, 2 ask before playing, 3 threshold
 * reached, 4 stopped). Device covers, snapshots, panoramas and preset pictures are files under the
 * media folder (cover/, snapshot/, panorama/, preset/, named device_channel.jpg); as no player
 * draws a picture here, only files something else put there are found.
 */
@Implements(className = "com.jaltatia.tplibcomm.player.IPCPlayerManager", isInAndroidSdk = false)
public class ShadowIPCPlayerManager {
    static String mediaFolder = "";
    static String cloudToken = "";
    static Object serverInfo;
    static boolean networkConnected;
    static String dns1;
    static String dns2;
    static List<String> addresses = new ArrayList<>();
    static String ssid;
    static int networkChangeType;
    static int networkType;
    static long dataUsed;
    static boolean remindEnabled;
    static int remindThresholdMb;
    static int remindState;

    @Resetter
    public static synchronized void reset() {
        mediaFolder = "";
        cloudToken = "";
        serverInfo = null;
        networkConnected = false;
        dns1 = null;
        dns2 = null;
        addresses = new ArrayList<>();
        ssid = null;
        networkChangeType = 0;
        networkType = 0;
        dataUsed = 0;
        remindEnabled = false;
        remindThresholdMb = 0;
        remindState = 0;
    }

    private static File picture(String kind, String deviceId, int channelId, String suffix) {
        return new File(new File(mediaFolder, kind), deviceId + "_" + channelId + suffix + ".jpg");
    }

    private static String ifPresent(File file) {
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    @Implementation
    protected int initIPCMeidaUriProviderNative(String appDataPath) {
        synchronized (ShadowIPCPlayerManager.class) {
            mediaFolder = appDataPath == null ? "" : appDataPath;
        }
        return 0;
    }

    @Implementation
    protected int initServerInfoNative(String token,
            @ClassName("com.jaltatia.tplibcomm.bean.ServiceUrlInfo") Object serviceUrlInfo) {
        synchronized (ShadowIPCPlayerManager.class) {
            cloudToken = token;
            serverInfo = serviceUrlInfo;
        }
        return 0;
    }

    /** The cloud token the player was given last ("" before any). */
    public static synchronized String cloudToken() {
        return cloudToken;
    }

    /** The service URLs (a ServiceUrlInfo) the player was given last, or null. */
    public static synchronized Object serverInfo() {
        return serverInfo;
    }

    @Implementation
    protected void notifyNetworkChange(boolean connected, String dnsIP1, String dnsIP2,
            List<String> ipAddresses, String wifiName, int type) {
        synchronized (ShadowIPCPlayerManager.class) {
            networkConnected = connected;
            dns1 = dnsIP1;
            dns2 = dnsIP2;
            addresses = new ArrayList<>(ipAddresses);
            ssid = wifiName;
            networkChangeType = type;
        }
    }

    @Implementation
    protected String getDeviceCoverNative(String deviceId, int channelId) {
        String path = ifPresent(picture("cover", deviceId, channelId, ""));
        return path == null ? "" : path;
    }

    @Implementation
    protected String getRawDeviceCoverNative(String deviceId, int channelId) {
        return ifPresent(picture("cover", deviceId, channelId, ""));
    }

    @Implementation
    protected String getSnapShotUriNative(String deviceId, int channelId, int type) {
        return ifPresent(picture("snapshot", deviceId, channelId, "_" + type));
    }

    @Implementation
    protected String getPanoramaUrlNative(String deviceId, int channelId, boolean high) {
        return picture("panorama", deviceId, channelId, high ? "_high" : "").getAbsolutePath();
    }

    @Implementation
    protected String getPresetUrlNative(String deviceId, int channelId, int high) {
        return picture("preset", deviceId, channelId, "_" + high).getAbsolutePath();
    }

    @Implementation
    protected void setNetworkType(int netType, int subNetType) {
        synchronized (ShadowIPCPlayerManager.class) {
            networkType = netType;
        }
    }

    @Implementation
    protected int getNetworkType() {
        synchronized (ShadowIPCPlayerManager.class) {
            return networkType;
        }
    }

    @Implementation
    protected long getDataTrafficUsage() {
        synchronized (ShadowIPCPlayerManager.class) {
            return dataUsed;
        }
    }

    @Implementation
    protected void increaseDataTrafficUsage(long bytes) {
        synchronized (ShadowIPCPlayerManager.class) {
            dataUsed += bytes;
            if (remindEnabled && remindState == 0 && dataUsed >= remindThresholdMb * 1024L * 1024L) {
                remindState = 3;
            }
        }
    }

    @Implementation
    protected void clearCellularTrafficUsage() {
        synchronized (ShadowIPCPlayerManager.class) {
            dataUsed = 0;
        }
    }

    /** The user allowed cellular data, or closed the reminder: no more reminders. */
    @Implementation
    protected void allowCellularTrafficUsage() {
        setRemindState(1);
    }

    @Implementation
    protected void closeCellularRemind() {
        setRemindState(1);
    }

    @Implementation
    protected int getRemindState() {
        synchronized (ShadowIPCPlayerManager.class) {
            return remindState;
        }
    }

    @Implementation
    protected void setRemindState(int state) {
        synchronized (ShadowIPCPlayerManager.class) {
            remindState = state;
        }
    }

    @Implementation
    protected void enableCellularRemind(boolean enable) {
        synchronized (ShadowIPCPlayerManager.class) {
            remindEnabled = enable;
        }
    }

    @Implementation
    protected boolean isCellularRemindEnable() {
        synchronized (ShadowIPCPlayerManager.class) {
            return remindEnabled;
        }
    }

    @Implementation
    protected void updateCellularRemind(int thresholdMb) {
        synchronized (ShadowIPCPlayerManager.class) {
            remindThresholdMb = thresholdMb;
        }
    }

    @Implementation
    protected int getCellularRemindThreshold() {
        synchronized (ShadowIPCPlayerManager.class) {
            return remindThresholdMb;
        }
    }
}
