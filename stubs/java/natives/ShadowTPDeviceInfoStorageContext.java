package natives;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the device list library DeviceInfoListStorage (TPDeviceInfoStorageContext): the
 * account's devices as the cloud's device list hands them over (cloud id, name, model, type,
 * versions, MAC, online state, home group), each with a local numeric id, kept per user in
 * devlist_(user).json in the folder given at setup, and answered as DeviceBeans. Names, online
 * state and home groups set later are kept. A request to a device goes to it through the cloud
 * passthrough (CloudPassthrough); a deleted device of the account's list is unbound there too. A
 * device another account shares with this one (relation "share") is shared from others, in its
 * share period as the share stand-in has it. The local list (list type 1) holds the devices a test
 * puts on the phone's network (putOnLan, with an address for one a search finds, an installer tester
 * by putTesterOnLan, or one reached on its own hotspot by putTesterOnHotspot), bound to no account; a
 * device there is logged in to by its MAC (addDevToLocal; with its password where it has one), a camera
 * a search finds joins the account by its address (the add flow's reqAddOnboardDevice), a tester
 * on its hotspot by its address there, and, deleted, leaves it; the tester list (list type 5) holds its testers; a tester there
 * answers for its cameras itself (TesterCameras) and other requests from the camera stand-in's settings
 * (CloudCameras.answerOnLan); a recorder there answers for the cameras on its network and for its
 * disks itself (CloudRecorderCameras, CloudRecorderStorage: answerOnLan) and leaves its factory state (isFactory, as a test gives it by
 * setCapability) when told (system's basic restore "no"). A channel a device takes as turned off (chm's channel_enable) is inactive
 * until turned on again; one it takes as hidden (chm's channel_hidden) is hidden until shown again; a recorder keeps whether its list
 * hides its inactive channels. The Wi-Fi direct list (list type 2) holds the devices whose own hotspot
 * the phone's scan finds, online while the phone is on it, and a camera near the phone on its own
 * hotspot (putOnHotspot) once logged in to there; it answers requests itself while the phone is on it. A device's model shows with its hardware version; its HTTP port is 80. RSA encryption is real
 * with a given public key; without one the text is only Base64-coded (the device stand-in has no key).
 */
@Implements(className = "com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext", isInAndroidSdk = false)
public class ShadowTPDeviceInfoStorageContext {
    static final String DEVICE = "com.jaltatia.deviceinfoliststorage.DeviceBean";
    static final String RESPONSE = "com.jaltatia.deviceinfoliststorage.DevResponse";
    private static final Gson GSON = new Gson();
    /** Load-list callback states: cached list ready, devices' info loaded, loading done. */
    private static final int LIST_READY = 0, INFO_LOADED = 1, LOAD_DONE = 2;

    /** One device of the list. */
    static final class Device {
        long id;
        String cloudId = "";
        String alias = "";
        String name = "";
        String model = "";
        String deviceType = "";
        String hwVersion = "";
        String fwId = "";
        String fwVersion = "";
        String mac = "";
        String uuid = "";
        String relation = "";
        String homeGroupId = "";
        String timeZone = "";
        boolean online;
        boolean supportShadow;
        /** Found on the phone's network (the local list), not in the account's list. */
        transient boolean lan;
        /** Its address on the phone's network, where a search finds it; "" for one no search finds. */
        String ip = "";
        List<String> types = new ArrayList<>();
        /** Capability flags the device reports (DeviceBean field name to value). */
        Map<String, Boolean> capabilities = new LinkedHashMap<>();
        /** Numbers the device reports (DeviceBean field name to value, e.g. builtinSIMCardNum). */
        Map<String, Integer> numbers = new LinkedHashMap<>();
        /** Texts the device reports (DeviceBean field name to value, e.g. _peopleVisitDetectionVersion). */
        Map<String, String> texts = new LinkedHashMap<>();
        /** Seconds a sleeping battery device takes to wake up; 0 for a device that can't be woken. */
        int wakeUpTime;
        /** A solar controller's network ports for the loads it finds or is given; 0 for none. */
        int solarPorts;
        /** A solar controller's loads whose power supply times can be set (1 the first); none when empty. */
        ArrayList<Integer> solarTimedLoads = new ArrayList<>();
        /** What the device last said of newer firmware (its cloud_config upgrade_info): 1 when it found one. */
        int fwNewNotify;
        String newFwVersion = "";
        String releaseLog = "";
        /** The record plan the device last gave or took, as recordPlanType reads it, and whether it is on. */
        int recordPlan;
        boolean recordPlanEnabled;
        /** A recorder's list leaves out its channels without a camera (its "Hide inactive channels"). */
        boolean hideInactiveChannels;
    }

    /** A recorder's cameras by its cloud id (channels 0 to N - 1); none unless a test sets them. */
    private static final Map<String, Integer> CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The recorder with that cloud id has that many cameras, each on its own channel. */
    public static void setChannels(String cloudId, int channels) {
        CHANNELS.put(cloudId, channels);
    }

    /** Fields a test gives each channel of a device (ChannelBean fields such as mCapability), by its cloud id. */
    private static final Map<String, Map<String, Object>> CHANNEL_FIELDS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Each channel of the device with that cloud id reports that ChannelBean field with that value. */
    public static void setChannelField(String cloudId, String field, Object value) {
        CHANNEL_FIELDS.computeIfAbsent(cloudId, id -> new java.util.concurrent.ConcurrentHashMap<>()).put(field, value);
    }

    /** The device's channels with a camera (its sensors, or a recorder's cameras), by its cloud id. */
    static int channelsOf(String cloudId) {
        return CHANNELS.getOrDefault(cloudId, 0);
    }

    /** A recorder's channels with no camera yet, after its cameras' ones, by its cloud id. */
    private static final Map<String, Integer> FREE_CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The recorder with that cloud id has that many more channels, with no camera (inactive). */
    public static void setFreeChannels(String cloudId, int channels) {
        FREE_CHANNELS.put(cloudId, channels);
    }

    /** The channels turned off on a device (chm's channel_enable set "off"; "on" turns them back), by its cloud id; an off channel is inactive. */
    private static final Map<String, java.util.Set<Integer>> OFF_CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The channels a device hides (chm's channel_hidden set "on"; "off" shows them again), by its cloud id. */
    private static final Map<String, java.util.Set<Integer>> HIDDEN_CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The password a device (or the camera on a recorder's channel) takes, by "cloud id/channel"; where none is set any password passes. */
    private static final Map<String, String> PASSWORDS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The password last handed to each device's entry, by "cloud id/channel". */
    private static final Map<String, String> ENTERED = new java.util.concurrent.ConcurrentHashMap<>();

    /** The device (channel -1) or the camera on the recorder's channel takes that password. */
    public static void setPassword(String cloudId, int channel, String password) {
        PASSWORDS.put(cloudId + "/" + channel, password);
    }

    /** Whether the device's entry holds the password the device (or the camera on the recorder's channel) takes. */
    public static boolean signsIn(String cloudId, int channel) {
        String expected = PASSWORDS.get(cloudId + "/" + channel);
        return expected == null || expected.equals(ENTERED.get(cloudId + "/" + channel));
    }

    /** The password the device (channel -1) or the camera on the recorder's channel takes, or null where none is set. */
    public static String passwordOf(String cloudId, int channel) {
        return PASSWORDS.get(cloudId + "/" + channel);
    }

    /** The error a device answers a connect with, by its cloud id; a device not named here connects (0). */
    private static final Map<String, Integer> CONNECT_ERRORS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The device with that cloud id answers every connect with that error. */
    public static void refuseConnect(String cloudId, int error) {
        CONNECT_ERRORS.put(cloudId, error);
    }

    @Implementation
    protected int devReqConnect(String cloudDeviceID, int channelID, int channelType, long handle) {
        return CONNECT_ERRORS.getOrDefault(cloudDeviceID, 0);
    }

    @Implementation
    protected int devSetPwd(String devID, int channelID, String pwd, long handle) {
        ENTERED.put(devID + "/" + channelID, pwd);
        return 0;
    }

    /** The device signs in with its entry's password: -40401 (wrong password) when it isn't the one the device takes. */
    @Implementation
    protected int devCheckUserInfo(String devID, int channelID, long handle) {
        String key = devID + "/" + channelID;
        String expected = PASSWORDS.get(key);
        return expected == null || expected.equals(ENTERED.get(key)) ? 0 : -40401;
    }

    /**
     * The device (or the camera on the recorder's channel) changes its password: -40401 when an old
     * password is given and isn't the one it takes; else it takes the new one and its entry keeps it.
     */
    @Implementation
    protected int devReqSetPwd(String devID, int channelID, String oldPwd, String newPwd, String veriCode, int type,
            boolean flag, long handle) {
        String key = devID + "/" + channelID;
        String expected = PASSWORDS.get(key);
        if (expected != null && !oldPwd.isEmpty() && !expected.equals(oldPwd)) return -40401;
        PASSWORDS.put(key, newPwd);
        ENTERED.put(key, newPwd);
        return 0;
    }

    /**
     * Devices take a new password together with a code the cloud sent to the account: once the
     * cloud accepts the code (checkSpecDevConfVC), each device of the store, by its id, takes the
     * new password (0), an id the store doesn't hold answers -1; a refused code is the answer for all.
     */
    @Implementation
    protected Object devReqBatchSetPwdByVeriCode(ArrayList<Long> devIDs, String newPwd, String veriCode, long handle) {
        JsonObject params = new JsonObject();
        params.addProperty("veriCode", veriCode);
        int error = (Integer) CloudPassthrough.call("/biz/v1/", "checkSpecDevConfVC", params)[0];
        ArrayList<Object> results = new ArrayList<>();
        if (error == 0) {
            for (Long id : devIDs) {
                int code = -1;
                synchronized (ShadowTPDeviceInfoStorageContext.class) {
                    for (Device device : DEVICES.values()) {
                        if (device.id == id) {
                            PASSWORDS.put(device.cloudId + "/-1", newPwd);
                            ENTERED.put(device.cloudId + "/-1", newPwd);
                            code = 0;
                        }
                    }
                }
                results.add(Beans.make("com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResultBean", id, code));
            }
        }
        return Beans.make("com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResponse", error, results);
    }

    /** Capabilities given to devices the account's list hasn't brought yet, by cloud id. */
    private static final Map<String, Map<String, Boolean>> PENDING_CAPABILITIES = new LinkedHashMap<>();

    /**
     * A device in the store or on the phone's network reports a capability (a DeviceBean flag such as
     * isSupportDoorBellHangup); one not in the store yet reports it once the account's list brings it.
     */
    public static synchronized void setCapability(String cloudId, String flag, boolean value) {
        Device device = find(cloudId);
        if (device != null) {
            device.capabilities.put(flag, value);
        } else {
            PENDING_CAPABILITIES.computeIfAbsent(cloudId, id -> new LinkedHashMap<>()).put(flag, value);
        }
    }

    /**
     * A device in the store or on the phone's network reports a text capability (a DeviceBean field
     * such as _peopleVisitDetectionVersion, "v2" for a doorbell that follows people's visits).
     */
    public static synchronized void setText(String cloudId, String field, String value) {
        Device device = find(cloudId);
        if (device != null) {
            device.texts.put(field, value);
        }
    }

    /**
     * A device in the store is a solar controller model with the solar capability that finds the
     * devices it powers and has that many network ports for loads.
     */
    /**
     * A device in the store is a solar controller with the solar capability whose loads of these
     * numbers (1 the first) have power supply times to set.
     */
    public static synchronized void setSolarTimedLoads(String cloudId, Integer... loads) {
        Device device = DEVICES.get(cloudId);
        if (device != null) {
            device.capabilities.put("isSupportSolarControllerCapability", true);
            device.solarTimedLoads = new ArrayList<>(java.util.Arrays.asList(loads));
        }
    }

    public static synchronized void setSolarPorts(String cloudId, int ports) {
        Device device = DEVICES.get(cloudId);
        if (device != null) {
            device.capabilities.put("isSupportSolarControllerCapability", true);
            device.solarPorts = ports;
        }
    }

    /** Numbers given to devices the account's list hasn't brought yet, by cloud id. */
    private static final Map<String, Map<String, Integer>> PENDING_NUMBERS = new LinkedHashMap<>();

    /**
     * A device in the store reports a number (a DeviceBean field such as builtinSIMCardNum); one not
     * in the store yet reports it once the account's list brings it.
     */
    public static synchronized void setNumber(String cloudId, String field, int value) {
        Device device = DEVICES.get(cloudId);
        if (device != null) {
            device.numbers.put(field, value);
        } else {
            PENDING_NUMBERS.computeIfAbsent(cloudId, id -> new LinkedHashMap<>()).put(field, value);
        }
    }

    /** A device in the store is a battery device that sleeps and wakes up within wakeUpTime seconds. */
    public static synchronized void setWakeUp(String cloudId, int wakeUpTime) {
        Device device = DEVICES.get(cloudId);
        if (device != null) {
            device.capabilities.put("isSupportLowPower", true);
            device.wakeUpTime = wakeUpTime;
        }
    }

    /**
     * What a camera lets its owner share (DeviceBean.deviceShare): live view, playback, events,
     * audio. Every device supports sharing.
     */
    static final int CAMERA_SHARE = 0x0F;

    static final Map<String, Device> DEVICES = new LinkedHashMap<>();
    /** The devices on the phone's network, by MAC. */
    static final Map<String, Device> LAN = new LinkedHashMap<>();
    static long lastId;
    static File store;

    /**
     * A device of that MAC, cloud type name (as the account's list gives it), name and model
     * answers on the phone's network, online: the local list holds it, under its MAC.
     */
    public static synchronized void putOnLan(String mac, String deviceType, String name, String model) {
        Device device = new Device();
        device.id = ++lastId;
        device.cloudId = mac;
        device.mac = mac;
        device.deviceType = deviceType;
        device.name = name;
        device.model = model;
        device.online = true;
        device.lan = true;
        LAN.put(mac, device);
    }

    /**
     * A camera of that MAC, cloud type name, name and model answers on the phone's network at that
     * address: a search of the network finds it, and the local list holds it, under its MAC.
     */
    public static synchronized void putOnLan(String mac, String deviceType, String name, String model, String ip) {
        putOnLan(mac, deviceType, name, model);
        LAN.get(mac).ip = ip;
    }

    /** The cameras on the phone's network that a search finds: MAC, name, address, local id, cloud type name and model of each. */
    static synchronized List<String[]> lanCameras() {
        List<String[]> found = new ArrayList<>();
        for (Device device : LAN.values()) {
            if (!device.ip.isEmpty()) {
                found.add(new String[] {device.mac, device.name, device.ip, String.valueOf(device.id), device.deviceType, device.model,
                        NEW_ON_LAN.contains(device.mac) ? "1" : "0"});
            }
        }
        return found;
    }

    /** Cameras of the phone's network fresh from the factory (activate type 1 to a search): no password yet, by MAC. */
    private static final java.util.Set<String> NEW_ON_LAN = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** A camera fresh from the factory answers on the phone's network at that address; it has no password until activated. */
    public static synchronized void putNewOnLan(String mac, String deviceType, String name, String model, String ip) {
        putOnLan(mac, deviceType, name, model, ip);
        NEW_ON_LAN.add(mac);
    }

    /** The new camera at that address takes its first password (0); -1 when no new camera is there. */
    static synchronized int activateOnLan(String ip, String password) {
        for (Device device : LAN.values()) {
            if (device.ip.equals(ip) && NEW_ON_LAN.remove(device.mac)) {
                PASSWORDS.put(device.mac + "/-1", password);
                return 0;
            }
        }
        return -1;
    }

    /** Wrong passwords handed to each device of the phone's network at log-in, by MAC. */
    private static final Map<String, Integer> WRONG_LOGINS = new LinkedHashMap<>();

    /** The installer testers on the phone's network: their addresses, by MAC. */
    static final Map<String, String> TESTERS = new LinkedHashMap<>();

    /**
     * An installer tester of that MAC, name and address answers on the phone's network (a search
     * for testers finds it); the local list holds it, under its MAC.
     */
    public static synchronized void putTesterOnLan(String mac, String name, String ip) {
        putOnLan(mac, "SECURITYTESTER", name, "Tester");
        TESTERS.put(mac, ip);
    }

    /** The installer testers reached on their own hotspots: their addresses there, by MAC. */
    static final Map<String, String> HOTSPOT_TESTERS = new LinkedHashMap<>();

    /**
     * An installer tester of that MAC and name near the phone, reached on its own hotspot
     * (MERCURY_CTESTER_ and the MAC's last four digits) at that address; the local list holds it,
     * under its MAC.
     */
    public static synchronized void putTesterOnHotspot(String mac, String name, String ip) {
        putOnLan(mac, "SECURITYTESTER", name, "Tester");
        HOTSPOT_TESTERS.put(mac, ip);
    }

    /** The tester whose hotspot is the Wi-Fi of this name: MAC, name, address and local id; or null. */
    static synchronized String[] hotspotTester(String wifi) {
        for (Map.Entry<String, String> each : HOTSPOT_TESTERS.entrySet()) {
            String mac = each.getKey().replace(":", "");
            if (wifi.equalsIgnoreCase("MERCURY_CTESTER_" + mac.substring(mac.length() - 4))) {
                Device device = LAN.get(each.getKey());
                return new String[] {each.getKey(), device.name, each.getValue(), String.valueOf(device.id)};
            }
        }
        return null;
    }

    /** The cameras near the phone reached on their own hotspots (MERCURY_IPC_ and the MAC's last four digits), by MAC. */
    static final Map<String, Device> NEAR = new LinkedHashMap<>();

    /** The cameras near the phone logged in to on their own hotspots, by MAC: the Wi-Fi direct list holds them. */
    static final java.util.Set<String> DIRECT = new java.util.LinkedHashSet<>();

    /** A camera's address on its own hotspot, where the phone joined to it finds it. */
    static final String HOTSPOT_ADDRESS = "192.168.191.1";

    /**
     * A camera of that MAC, cloud type name, name and model near the phone, on no network, offering
     * its own hotspot: while the phone is on that hotspot a search finds it at its address there;
     * logged in to, it joins the Wi-Fi direct list (list type 2).
     */
    public static synchronized void putOnHotspot(String mac, String deviceType, String name, String model) {
        Device device = new Device();
        device.id = ++lastId;
        device.cloudId = mac;
        device.mac = mac;
        device.deviceType = deviceType;
        device.name = name;
        device.model = model;
        device.online = true;
        device.lan = true;
        NEAR.put(mac, device);
    }

    /** The camera near the phone whose own hotspot is the Wi-Fi of this name: MAC, name, local id, cloud type name and model; or null. */
    static synchronized String[] hotspotCamera(String wifi) {
        for (Device device : NEAR.values()) {
            if (hotspotOf(device.mac).equalsIgnoreCase(wifi)) {
                return new String[] {device.mac, device.name, String.valueOf(device.id), device.deviceType, device.model};
            }
        }
        return null;
    }

    /** The first of the manufacturer names a ChannelBean counts as the app maker's own. */
    private static String ownManufacturer(Class<?> channelBean) {
        for (java.lang.reflect.Field field : channelBean.getDeclaredFields()) {
            if (field.getName().startsWith("MANUFACTURER_")) {
                return (String) Beans.get(channelBean, field.getName());
            }
        }
        return "";
    }

    /** Whether the local list or the account's list holds a device of that MAC. */
    public static synchronized boolean isListed(String mac) {
        return LAN.containsKey(mac) || find(mac) != null;
    }

    /** The testers on the phone's network: MAC, name, address and local id of each. */
    static synchronized List<String[]> testers() {
        List<String[]> found = new ArrayList<>();
        for (Map.Entry<String, String> each : TESTERS.entrySet()) {
            Device device = LAN.get(each.getKey());
            found.add(new String[] {each.getKey(), device.name, each.getValue(), String.valueOf(device.id)});
        }
        return found;
    }

    /**
     * Logs in to the device of this MAC on the phone's network (the local list's): (0, its id), or
     * -1 when no device of that MAC answers there. A device given a password (setPassword, channel
     * -1) takes only that one: another is refused (-40401, with the tries left of 10), and the
     * right one is kept as the device's entry's.
     */
    @Implementation
    protected Object addDevToLocal(String ip, int port, String userName, String pwd, String mac, int devType, int subType,
            int channelNum, int sourceType, String model, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            Device device = LAN.get(mac);
            // Without a MAC: the tester whose hotspot the phone is on, when the address is its own there.
            String[] tester = hotspotTester(ShadowFeatureModules.ShadowDevAddContext.phoneWifi());
            if (device == null && mac.isEmpty() && tester != null && tester[2].equals(ip)) {
                device = LAN.get(tester[0]);
            }
            // Without a MAC: the camera whose own hotspot the phone is on, at its address there.
            String[] near = hotspotCamera(ShadowFeatureModules.ShadowDevAddContext.phoneWifi());
            if (device == null && mac.isEmpty() && near != null && HOTSPOT_ADDRESS.equals(ip)) {
                device = NEAR.get(near[0]);
            }
            String expected = device == null ? null : PASSWORDS.get(device.cloudId + "/-1");
            if (expected != null && !expected.equals(pwd)) {
                int wrong = WRONG_LOGINS.merge(device.mac, 1, Integer::sum);
                return Beans.make("com.jaltatia.deviceinfoliststorage.DevLoginResponse", -40401, 10, Math.max(0, 10 - wrong), -1L);
            }
            if (expected != null) {
                ENTERED.put(device.cloudId + "/-1", pwd);
            }
            if (device != null && NEAR.containsValue(device)) {
                // Logged in to on its own hotspot, it joins the Wi-Fi direct list.
                DIRECT.add(device.mac);
            }
            return Beans.make("com.jaltatia.deviceinfoliststorage.DevLoginResponse", device == null ? -1 : 0, 0, 0,
                    device == null ? -1L : device.id);
        }
    }

    /** The camera a search finds at this address on the phone's network: MAC, cloud type name and model; or null. */
    static synchronized String[] lanCameraAt(String ip) {
        for (Device device : LAN.values()) {
            if (!device.ip.isEmpty() && device.ip.equals(ip)) {
                return new String[] {device.mac, device.deviceType, device.model};
            }
        }
        return null;
    }

    /**
     * Logs in to the device of this MAC on the phone's network with this password, by addDevToLocal's
     * rule: (0, its local id), or -40401 with the tries left of 10.
     */
    static synchronized Object logInOnLan(String mac, String pwd) {
        Device device = LAN.get(mac);
        String expected = PASSWORDS.get(device.cloudId + "/-1");
        if (expected != null && !expected.equals(pwd)) {
            int wrong = WRONG_LOGINS.merge(mac, 1, Integer::sum);
            return Beans.make("com.jaltatia.deviceinfoliststorage.DevLoginResponse", -40401, 10, Math.max(0, 10 - wrong), -1L);
        }
        if (expected != null) {
            ENTERED.put(device.cloudId + "/-1", pwd);
        }
        return Beans.make("com.jaltatia.deviceinfoliststorage.DevLoginResponse", 0, 0, 0, device.id);
    }

    /**
     * The device of this MAC on the phone's network, now bound to the account, joins the account's
     * list under its MAC as cloud id, keeping its local id; the cloud's list fills in the rest.
     */
    static synchronized void joinAccount(String mac) {
        Device found = LAN.get(mac);
        if (found != null && !DEVICES.containsKey(mac)) {
            Device device = new Device();
            device.id = found.id;
            device.cloudId = mac;
            device.mac = mac;
            DEVICES.put(mac, device);
            save();
        }
    }

    @Resetter
    public static synchronized void reset() {
        DEVICES.clear();
        LAN.clear();
        WRONG_LOGINS.clear();
        TESTERS.clear();
        HOTSPOT_TESTERS.clear();
        NEAR.clear();
        DIRECT.clear();
        TesterCameras.reset();
        lastId = 0;
        PASSWORDS.clear();
        ENTERED.clear();
        CONNECT_ERRORS.clear();
        FREE_CHANNELS.clear();
        OFF_CHANNELS.clear();
        HIDDEN_CHANNELS.clear();
        CHANNEL_FIELDS.clear();
        PENDING_CAPABILITIES.clear();
        PENDING_NUMBERS.clear();
        NEW_ON_LAN.clear();
        store = null;
    }

    private static synchronized void save() {
        if (store == null) {
            return;
        }
        try {
            store.getParentFile().mkdirs();
            Files.write(store.toPath(), GSON.toJson(new ArrayList<>(DEVICES.values())).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device by its cloud id or by its devID (the app's DeviceBean.devID, its MAC), as the library resolves both. */
    static synchronized Device find(String cloudId) {
        Device device = DEVICES.containsKey(cloudId) ? DEVICES.get(cloudId) : LAN.containsKey(cloudId) ? LAN.get(cloudId) : NEAR.get(cloudId);
        if (device == null && cloudId != null && !cloudId.isEmpty()) {
            for (Device candidate : DEVICES.values()) {
                if (cloudId.equals(candidate.mac)) {
                    return candidate;
                }
            }
        }
        return device;
    }

    private static Object bean(Device device, int channelId) {
        Object bean = Beans.make(DEVICE, device.id);
        Beans.set(bean, "_cloudDeviceID", device.cloudId);
        Beans.set(bean, "alias", device.alias.isEmpty() ? device.name : device.alias);
        Beans.set(bean, "isOnline", device.online);
        Beans.set(bean, "_model", device.model);
        // The model as the device info shows it: with the hardware version after a space.
        Beans.set(bean, "modelWithHWVersion", device.hwVersion.isEmpty() ? device.model : device.model + " " + device.hwVersion);
        Beans.set(bean, "isHideInactiveChannels", device.hideInactiveChannels);
        // A device answers HTTP on its default port.
        Beans.set(bean, "httpPort", 80);
        Beans.set(bean, "_deviceUuid", device.uuid);
        Beans.set(bean, "_hwVersion", device.hwVersion);
        Beans.set(bean, "_fwID", device.fwId);
        Beans.set(bean, "firmwareVersion", device.fwVersion);
        Beans.set(bean, "mac", device.mac);
        Beans.set(bean, "isSupportShadow", device.supportShadow);
        // A device of the account's list is bound to the account; one found on the network alone
        // is bound to none.
        Beans.set(bean, "isBind", !device.lan);
        Beans.set(bean, "channelID", channelId);
        Beans.set(bean, "deviceType", new ArrayList<>(device.types));
        Beans.set(bean, "isSupportShare", true);
        Beans.set(bean, "deviceShare", CAMERA_SHARE);
        boolean shared = device.relation.toLowerCase().contains("share");
        // A device another account shares with this one, as the share list has it; own devices
        // can be shared on.
        Beans.set(bean, "deviceShareStatus", shared ? 2 : 0);
        Beans.set(bean, "isShareEnable", true);
        Beans.set(bean, "inSharePeriod", !shared || ShadowShareManagerImpl.inSharePeriod(device.cloudId));
        // The device kind by the cloud's type name, as DeviceTypeNames names each sub-type; a
        // battery doorbell reports its battery; a VIDEO.SOLARPOWER is a solar controller (type 5).
        if ("WIRELESSROUTER".equals(device.deviceType)) {
            Beans.set(bean, "type", 9);
            meshFindings(bean, device.cloudId);
        }
        if ("VIDEO.SOLARPOWER".equals(device.deviceType)) {
            Beans.set(bean, "type", 5);
            Beans.set(bean, "subType", 5);
        }
        // A recorder is type 1, sub-type 1 (as the add flow's device types read it); an installer
        // tester type 1, sub-type 6 (as its Wi-Fi direct search picks testers out).
        if ("NETWORKVIDEORECORDER".equals(device.deviceType)) {
            Beans.set(bean, "type", 1);
            Beans.set(bean, "subType", 1);
        }
        if ("SECURITYTESTER".equals(device.deviceType)) {
            Beans.set(bean, "type", 1);
            Beans.set(bean, "subType", 6);
        }
        // The smart-home kinds, as DeviceBean reads them: a lock is sub-type 12, a robot vacuum
        // type 0 sub-type 13, a charging station type 26.
        if ("SMARTHOME.SMARTLOCK".equals(device.deviceType)) {
            Beans.set(bean, "subType", 12);
        }
        if ("VIDEO.ROBOTVACUUM".equals(device.deviceType)) {
            Beans.set(bean, "subType", 13);
        }
        if ("CHARGINGSTATION".equals(device.deviceType)) {
            Beans.set(bean, "type", 26);
        }
        int count = CHANNELS.getOrDefault(device.cloudId, 0);
        int free = FREE_CHANNELS.getOrDefault(device.cloudId, 0);
        if (count + free > 0) {
            ArrayList<Object> channels = new ArrayList<>();
            for (int i = 0; i < count + free; i++) {
                Object channel = Beans.make("com.jaltatia.deviceinfoliststorage.ChannelBean", i);
                Beans.set(channel, "mAlias", "Channel " + (i + 1));
                // The camera on the channel has its own MAC.
                Beans.set(channel, "mMac", String.format("C0C9E3%06X", device.id * 256 + i));
                // ... and is the app maker's own camera (the library's first manufacturer name).
                Beans.set(channel, "mManufacturers", ownManufacturer(channel.getClass()));
                Beans.set(channel, "mIsOnline", device.online);
                Beans.set(channel, "mIsActive", i < count && !OFF_CHANNELS.getOrDefault(device.cloudId, java.util.Collections.emptySet()).contains(i));
                Beans.set(channel, "mIsHidden", HIDDEN_CHANNELS.getOrDefault(device.cloudId, java.util.Collections.emptySet()).contains(i));
                Beans.set(channel, "mIsShareEnable", true);
                Beans.set(channel, "mIsInSharePeriod", true);
                Beans.set(channel, "mChannelBindedDeviceID", -1L);
                CHANNEL_FIELDS.getOrDefault(device.cloudId, java.util.Collections.emptyMap()).forEach((field, value) -> Beans.set(channel, field, value));
                if (TESTERS.containsKey(device.mac)) {
                    // A tester's cameras are the maker's own (the manufacturer ChannelBean counts as its own).
                    Beans.set(channel, "mManufacturers", Beans.get(Beans.type("com.jaltatia.deviceinfoliststorage.ChannelBean"), "MANUFACTURER_TPLINK"));
                }
                channels.add(channel);
            }
            Beans.call(bean, "setLocalChannelList", channels);
        }
        // The three battery doorbell kinds: VIDEO.BATTERYDOORBELLRE sub-type 7,
        // VIDEO.BATTERYDOORBELL.RE 10, VIDEO.BATTERYDOORBELL 11.
        int doorbell = "VIDEO.BATTERYDOORBELLRE".equals(device.deviceType) ? 7
                : "VIDEO.BATTERYDOORBELL.RE".equals(device.deviceType) ? 10
                : "VIDEO.BATTERYDOORBELL".equals(device.deviceType) ? 11 : 0;
        if (doorbell > 0) {
            Beans.set(bean, "subType", doorbell);
            Beans.set(bean, "isSupportBatteryCapability", true);
        }
        for (Map.Entry<String, Boolean> capability : device.capabilities.entrySet()) {
            if (DETECTIONS.contains(capability.getKey())) {
                continue;
            }
            Beans.set(bean, capability.getKey(), capability.getValue());
        }
        Beans.set(bean, "fwNewNotify", device.fwNewNotify);
        Beans.set(bean, "newFirmwareVersion", device.newFwVersion);
        Beans.set(bean, "releaseLog", device.releaseLog);
        Beans.set(bean, "recordPlan", device.recordPlan);
        Beans.set(bean, "isRecordPlanEnable", device.recordPlanEnabled);
        if (device.solarPorts > 0 || !device.solarTimedLoads.isEmpty()) {
            Object solar = Beans.empty("com.jaltatia.tpdevicesettingexportmodule.bean.SolarControllerCapability");
            if (device.solarPorts > 0) {
                Beans.set(solar, "isSupportFindDevInfo", true);
                Beans.set(solar, "networkPortNumber", device.solarPorts);
            }
            Beans.set(solar, "supportSetLoadTimeChn", new ArrayList<>(device.solarTimedLoads));
            Beans.set(bean, "_solarControllerCapability", solar);
        }
        // A camera's alarm plans hold up to four periods a day (its schedule capability), unless a test gives another number.
        Beans.set(bean, "maxScheduleNum", 4);
        if (device.numbers != null) {
            for (Map.Entry<String, Integer> number : device.numbers.entrySet()) {
                Beans.set(bean, number.getKey(), number.getValue());
            }
        }
        if (device.texts != null) {
            device.texts.forEach((field, value) -> Beans.set(bean, field, value));
        }
        if (device.wakeUpTime > 0) {
            Object lowPower = Beans.empty("com.jaltatia.tplibcomm.bean.DeviceLowPowerCapability");
            Beans.set(lowPower, "wakeUpSupport", true);
            Beans.set(lowPower, "wakeUpTime", device.wakeUpTime);
            Beans.set(bean, "_lowPowerCapability", lowPower);
        }
        return bean;
    }

    @Implementation
    protected long init() {
        return Handles.next();
    }

    @Implementation
    protected long getIPCBizMediaDelegate() {
        return Handles.next();
    }

    @Implementation
    protected void setupDBInfo(String userName, String dbPath, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            DEVICES.clear();
            store = new File(dbPath, "devlist_" + userName + ".json");
            if (store.isFile()) {
                try {
                    List<Device> saved = GSON.fromJson(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<List<Device>>() { }.getType());
                    for (Device device : saved) {
                        DEVICES.put(device.cloudId, device);
                        lastId = Math.max(lastId, device.id);
                    }
                } catch (IOException | RuntimeException e) {
                    DEVICES.clear();
                }
            }
        }
    }

    /** Takes the cloud's list as the account's devices: new ones get an id, gone ones are dropped. */
    @Implementation
    protected int setupDeviceList(List<?> devList, int devListSourceType, String homeGroupId,
            @ClassName("com.jaltatia.deviceinfoliststorage.LoadDevListCallBack") Object callBack, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            Map<String, Device> kept = new LinkedHashMap<>();
            for (Object item : devList) {
                String cloudId = Beans.getString(item, "deviceId");
                Device device = DEVICES.containsKey(cloudId) ? DEVICES.get(cloudId) : new Device();
                if (device.id == 0) {
                    device.id = ++lastId;
                }
                device.cloudId = cloudId;
                device.name = text(Beans.getString(item, "deviceName"));
                device.alias = text(Beans.getString(item, "alias"));
                device.model = text(Beans.getString(item, "deviceModel"));
                device.deviceType = text(Beans.getString(item, "deviceType"));
                device.hwVersion = text(Beans.getString(item, "hwVer"));
                device.fwId = text(Beans.getString(item, "fwId"));
                device.fwVersion = text(Beans.getString(item, "fwVer"));
                device.mac = text(Beans.getString(item, "mac"));
                device.uuid = text(Beans.getString(item, "uuid"));
                device.relation = text(Beans.getString(item, "relation"));
                device.timeZone = text(Beans.getString(item, "timeZone"));
                device.online = Boolean.TRUE.equals(Beans.get(item, "online"));
                device.supportShadow = Boolean.TRUE.equals(Beans.get(item, "isSupportShadow"));
                Object types = Beans.get(item, "type");
                device.types = types == null ? new ArrayList<>() : new ArrayList<>((List<String>) types);
                device.homeGroupId = homeGroupId;
                Map<String, Boolean> pending = PENDING_CAPABILITIES.remove(cloudId);
                if (pending != null) {
                    device.capabilities.putAll(pending);
                }
                Map<String, Integer> numbers = PENDING_NUMBERS.remove(cloudId);
                if (numbers != null) {
                    device.numbers.putAll(numbers);
                }
                kept.put(cloudId, device);
            }
            DEVICES.clear();
            DEVICES.putAll(kept);
            save();
        }
        report(callBack, LIST_READY, INFO_LOADED, LOAD_DONE);
        return 0;
    }

    /**
     * A device just bound to the account joins the list as the cloud's list hands it over; -1
     * when the cloud doesn't list it.
     */
    @Implementation
    protected int addDevByQRCodeSuccess(String devID, String uuid, String userName, String pwd, int sysTraceId, long handle) {
        JsonObject params = new JsonObject();
        params.addProperty("limit", 1000);
        Object[] answer = CloudPassthrough.call("/biz/v1/", "getDeviceListByTag", params);
        JsonObject result = (JsonObject) answer[1];
        if ((Integer) answer[0] != 0 || !result.has("deviceList")) {
            return -1;
        }
        for (com.google.gson.JsonElement each : result.getAsJsonArray("deviceList")) {
            JsonObject item = each.getAsJsonObject();
            if (!item.get("deviceId").getAsString().equals(devID)) {
                continue;
            }
            synchronized (ShadowTPDeviceInfoStorageContext.class) {
                Device device = DEVICES.containsKey(devID) ? DEVICES.get(devID) : new Device();
                if (device.id == 0) {
                    device.id = ++lastId;
                }
                device.cloudId = devID;
                device.name = item.has("deviceName") ? item.get("deviceName").getAsString() : "";
                device.alias = item.has("alias") ? item.get("alias").getAsString() : "";
                device.model = item.has("deviceModel") ? item.get("deviceModel").getAsString() : "";
                device.deviceType = item.has("deviceType") ? item.get("deviceType").getAsString() : "";
                device.mac = item.has("mac") ? item.get("mac").getAsString() : "";
                device.uuid = item.has("uuid") ? item.get("uuid").getAsString() : "";
                device.relation = item.has("relation") ? item.get("relation").getAsString() : "";
                device.online = item.has("online") && item.get("online").getAsBoolean();
                DEVICES.put(devID, device);
                save();
            }
            return 0;
        }
        return -1;
    }

    @Implementation
    protected void devReqLoadLocalList(int devListSourceType,
            @ClassName("com.jaltatia.deviceinfoliststorage.LoadDevListCallBack") Object callBack,
            ArrayList<String> ipList, long handle) {
        if (devListSourceType == 2) {
            // The Wi-Fi direct list is read from the phone's scan: its devices' info comes with it.
            report(callBack, LIST_READY, INFO_LOADED, LOAD_DONE);
            return;
        }
        report(callBack, LIST_READY, LOAD_DONE);
    }

    /**
     * The settings the library reads for the settings screen's load, under the load's request ids,
     * each from a device reporting its capability: exposure optimisation (image common, 78) and
     * the panel's brightness (panel config, 73) and the channel's event capabilities, which events
     * it pushes and which sound, light and red-blue light alarms they set off (linkage_capability
     * and smart_msg_push_capability, 53) and each detection it offers, its state and its alarm
     * switches (motion detection's motion_det and motion_notif_list, 9; tamper 35, intrusion 10,
     * people 11, line crossing 12, region entrance 20, region exiting 21, loitering 22, gathering
     * 23, fast moving 24, parking 25, unattended baggage 26, object left or taken 27, object
     * removal 28, face 29, scene change 30, defocus 31, audio exception 32, vehicle 33, crying 34,
     * e-bike 56, falling objects 62, fall 72: the ids the settings grid waits for each on);
     * each row names its modules and sections in pairs.
     */
    private static final Object[][] SETTING_LOADS = {
            {78, "isSupportExposeOptimize", "image", "common"},
            {73, "isSupportPanelCapability", "panel", "config"},
            {53, "isSupportLinkageCapability", "linkage_capability", "capability", "smart_msg_push_capability", "capability"},
            {9, "isSupportMd", "motion_detection", "motion_det", "motion_detection", "motion_notif_list"},
            {35, "isSupportOd", "tamper_detection", "tamper_det", "tamper_detection", "tamper_notif_list"},
            {10, "isSupportId", "intrusion_detection", "detection", "intrusion_detection", "notify_list"},
            {11, "isSupportPeopleDet", "people_detection", "detection", "people_detection", "notify_list"},
            {12, "isSupportLcd", "linecrossing_detection", "detection", "linecrossing_detection", "notify_list"},
            {20, "isSupportEr", "regionentrance_detection", "detection", "regionentrance_detection", "notify_list"},
            {21, "isSupportLr", "regionexiting_detection", "detection", "regionexiting_detection", "notify_list"},
            {22, "isSupportWd", "loitering_detection", "detection", "loitering_detection", "notify_list"},
            {23, "isSupportPg", "gathering_detection", "detection", "gathering_detection", "notify_list"},
            {24, "isSupportFm", "fastmoving_detection", "detection", "fastmoving_detection", "notify_list"},
            {25, "isSupportPd", "parking_detection", "detection", "parking_detection", "notify_list"},
            {26, "isSupportTl", "unattendedbaggage_detection", "detection", "unattendedbaggage_detection", "notify_list"},
            {27, "isSupportTlt", "abandonandtaken_detection", "detection", "abandonandtaken_detection", "notify_list"},
            {28, "isSupportTt", "objectremove_detection", "detection", "objectremove_detection", "notify_list"},
            {29, "isSupportFd", "face_detection", "detection", "face_detection", "notify_list"},
            {30, "isSupportSc", "scenechange_detection", "detection", "scenechange_detection", "notify_list"},
            {31, "isSupportWfd", "defocus_detection", "detection", "defocus_detection", "notify_list"},
            {32, "isSupportAe", "audioexception_detection", "detection", "audioexception_detection", "notify_list"},
            {33, "isSupportCd", "vehicle_detection", "detection", "vehicle_detection", "notify_list"},
            {34, "isSupportCryDet", "cry_detection", "detection", "cry_detection", "notify_list"},
            {56, "isSupportEd", "ebike_detection", "detection", "ebike_detection", "notify_list"},
            {62, "isSupportFod", "fallingobject_detection", "fod_det", "fallingobject_detection", "notify_list"},
            {72, "isSupportFallRecognition", "fall_recognition", "detection", "fall_recognition", "notify_list"},
    };

    /** The settings loads made and not yet run: request pointer to the device's cloud id. */
    private static final Map<Long, String> LOADS = new java.util.concurrent.ConcurrentHashMap<>();
    /** The channel each settings load not yet run reads. */
    private static final Map<Long, Integer> LOAD_CHANNELS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * The detection features a camera offers, each reported as a capability named as the settings'
     * DetectionInfoBean names its flag, in the order the bean's private constructor takes them.
     */
    private static final java.util.List<String> DETECTIONS = java.util.Arrays.asList(
            "isSupportMd", "isSupportOd", "isSupportId", "isSupportPeopleDet", "isSupportLcd", "isSupportFd",
            "isSupportEr", "isSupportLr", "isSupportWd", "isSupportPg", "isSupportFm", "isSupportPd", "isSupportCd",
            "isSupportTlt", "isSupportTl", "isSupportTt", "isSupportAe", "isSupportWfd", "isSupportSc",
            "isSupportCryDet", "isSupportPirDet", "isSupportDisassembleDet", "isSupportEd", "isSupportFod",
            "isSupportLingerDet", "isSupportPeopleVisitDet", "isSupportPackageDet", "isSupportFallRecognition",
            "isSupportGestureRecognition");
    /** How many push flags the bean's private constructor takes before the detection features. */
    private static final int PUSH_FLAGS = 23;

    /**
     * The channel's detection info as the library keeps it for the settings: built with the bean's
     * private constructor from the detection features the camera reports (its push flags left to the
     * push capability the settings read), kept in the settings context for the channel.
     */
    private static void keepDetectionInfo(Device device, int channelId) {
        String beanClass = "com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean";
        Object[] flags = new Object[PUSH_FLAGS + DETECTIONS.size()];
        java.util.Arrays.fill(flags, Boolean.FALSE);
        for (int i = 0; i < DETECTIONS.size(); i++) {
            flags[PUSH_FLAGS + i] = Boolean.TRUE.equals(device.capabilities.get(DETECTIONS.get(i)));
        }
        try {
            for (java.lang.reflect.Constructor<?> constructor : Beans.type(beanClass).getDeclaredConstructors()) {
                if (constructor.getParameterCount() == flags.length) {
                    constructor.setAccessible(true);
                    Object info = constructor.newInstance(flags);
                    Object context = Beans.get(Beans.type("com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext"), "INSTANCE");
                    @SuppressWarnings("unchecked")
                    Map<Integer, Object> kept = (Map<Integer, Object>) Beans.call(context, "getDetectionInfoMap");
                    kept.put(channelId, info);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no detection info constructor of " + flags.length + " flags");
    }

    @Implementation
    protected long getLoadDevSettingInfoRequestPointer(String cloudDeviceID, int channelID, int channelType,
            @ClassName("com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback") Object callback, long handle) {
        if (find(cloudDeviceID) == null) {
            return 0;
        }
        long pointer = Handles.next();
        LOADS.put(pointer, cloudDeviceID);
        LOAD_CHANNELS.put(pointer, channelID);
        return pointer;
    }

    /**
     * Keeps the channel's detection info, asks the device for each setting it reports the
     * capability of and hands each answer to the callback under its request id (the error alone
     * when the device refused), then ends the load (request id 82).
     */
    @Implementation
    protected void reqLoadDevSettingInfo(
            @ClassName("com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback") Object callback, long requestPointer) {
        String cloudId = LOADS.remove(requestPointer);
        Integer channelId = LOAD_CHANNELS.remove(requestPointer);
        Device device = cloudId == null ? null : find(cloudId);
        if (device == null) {
            Beans.call(callback, "onLoadDevSettingStatusFinish", 82, -1, "");
            return;
        }
        keepDetectionInfo(device, channelId);
        for (Object[] load : SETTING_LOADS) {
            if (!Boolean.TRUE.equals(device.capabilities.get((String) load[1]))) {
                continue;
            }
            JsonObject request = new JsonObject();
            request.addProperty("method", "get");
            for (int i = 2; i < load.length; i += 2) {
                if (!request.has((String) load[i])) {
                    JsonObject names = new JsonObject();
                    names.add("name", new com.google.gson.JsonArray());
                    request.add((String) load[i], names);
                }
                request.getAsJsonObject((String) load[i]).getAsJsonArray("name").add((String) load[i + 1]);
            }
            Object[] answer = CloudPassthrough.send(device.cloudId, request.toString());
            boolean answered = Integer.valueOf(0).equals(answer[0]);
            Beans.call(callback, "onLoadDevSettingStatusFinish", load[0], answered ? 0 : answer[0], answered ? answer[1] : "");
        }
        Beans.call(callback, "onLoadDevSettingStatusFinish", 82, 0, "");
    }

    /**
     * A router supports mesh adding (mesh 3) and lists the devices its mesh found near it
     * (CloudMeshRouters), each by its MAC, model and kind (5, a camera), seen by the router's unit
     * on the router's Wi-Fi (encrypted, 2.4 GHz); its own Wi-Fi is that network.
     */
    private static void meshFindings(Object bean, String cloudId) {
        java.util.List<stubs.cloud.CloudMeshRouters.Client> clients = stubs.cloud.CloudMeshRouters.clients(cloudId);
        if (clients.isEmpty()) {
            return;
        }
        String pkg = "com.jaltatia.tplibcomm.bean.";
        ArrayList<Object> found = new ArrayList<>();
        ArrayList<Object> wifi = new ArrayList<>();
        for (stubs.cloud.CloudMeshRouters.Client client : clients) {
            ArrayList<Object> bss = new ArrayList<>();
            bss.add(Beans.make(pkg + "RouterMeshDiscoverDeviceBssInfo", 40, client.capAlMac, 0));
            ArrayList<Object> re = new ArrayList<>();
            re.add(Beans.make(pkg + "RouterMeshDiscoverDeviceReInfo", client.capAlMac, bss));
            ArrayList<Object> networks = new ArrayList<>();
            networks.add(Beans.make(pkg + "RouterMeshDiscoverDeviceNetworkInfo", 0, client.ssid, 1, re));
            ArrayList<Object> units = new ArrayList<>();
            units.add(Beans.make(pkg + "RouterMeshDiscoverDeviceClient", client.capAlMac, networks));
            found.add(Beans.make(pkg + "RouterMeshDiscoverDevice", 5, client.mac, client.model, units));
            wifi.add(Beans.make(pkg + "RouterHostWifiInfo", false, true, true, client.ssid, "", "wlan_host_2g", 0));
        }
        Beans.set(bean, "_routerMeshDiscoverDeviceList", found);
        Beans.set(bean, "_routerWifiInfoList", wifi);
        Beans.set(bean, "isSupportMesh", true);
        Beans.set(bean, "isSupportMesh3", true);
    }

    private static void report(Object callBack, int... states) {
        for (int state : states) {
            Beans.call(callBack, "onLoadDevListStatusChange", state);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Implementation
    protected ArrayList<Object> devGetDeviceList(int deviceMask, long handle) {
        return deviceMask == 1 ? lanList() : deviceMask == 2 ? directList() : deviceMask == 5 ? testerList() : list(false);
    }

    /** The installer's tester list (list type 5): the testers the local list holds. */
    private static synchronized ArrayList<Object> testerList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Device device : LAN.values()) {
            if ("SECURITYTESTER".equals(device.deviceType)) {
                list.add(bean(device, -1));
            }
        }
        return list;
    }

    /** A device's own hotspot: MERCURY_IPC_ and the last four digits of its MAC. */
    static String hotspotOf(String mac) {
        String digits = mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        return "MERCURY_IPC_" + digits.substring(Math.max(0, digits.length() - 4));
    }

    /**
     * The Wi-Fi direct list (list type 2): the devices whose own hotspot the phone's Wi-Fi scan
     * finds, each with that hotspot as its Wi-Fi, online while the phone is on it.
     */
    private static synchronized ArrayList<Object> directList() {
        java.util.Set<String> found = new java.util.HashSet<>();
        android.net.wifi.WifiManager wifi = ShadowFeatureModules.ShadowDevAddContext.phoneWifiManager();
        for (android.net.wifi.ScanResult each : wifi == null ? List.<android.net.wifi.ScanResult>of() : wifi.getScanResults()) {
            found.add(each.SSID);
        }
        String joined = ShadowFeatureModules.ShadowDevAddContext.phoneWifi();
        ArrayList<Object> list = new ArrayList<>();
        List<Device> devices = new ArrayList<>(DEVICES.values());
        devices.addAll(LAN.values());
        for (Device device : NEAR.values()) {
            if (DIRECT.contains(device.mac)) {
                devices.add(device);
            }
        }
        for (Device device : devices) {
            String hotspot = hotspotOf(device.mac);
            if (!device.mac.isEmpty() && found.contains(hotspot)) {
                Object bean = bean(device, -1);
                Beans.set(bean, "ssid", hotspot);
                Beans.set(bean, "isOnline", hotspot.equals(joined));
                list.add(bean);
            }
        }
        return list;
    }

    @Implementation
    protected ArrayList<Object> devGetDeviceListWithoutShare(int deviceMask, long handle) {
        return deviceMask == 1 ? lanList() : list(true);
    }

    /** The local list: the devices on the phone's network. */
    private static synchronized ArrayList<Object> lanList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Device device : LAN.values()) {
            list.add(bean(device, -1));
        }
        return list;
    }

    private static synchronized ArrayList<Object> list(boolean ownOnly) {
        ArrayList<Object> list = new ArrayList<>();
        for (Device device : DEVICES.values()) {
            if (!ownOnly || !device.relation.toLowerCase().contains("share")) {
                list.add(bean(device, -1));
            }
        }
        return list;
    }

    /** Whether the library holds a device of that id. */
    static synchronized boolean holds(long deviceId) {
        return DEVICES.values().stream().anyMatch(device -> device.id == deviceId);
    }

    /** The cloud id of the device of that id, null when no device has that id. */
    static synchronized String cloudIdOf(long deviceId) {
        return DEVICES.values().stream().filter(device -> device.id == deviceId).map(device -> device.cloudId).findFirst().orElse(null);
    }

    /** The recorder of that id lists its inactive channels or hides them; false when no device has that id. */
    static synchronized boolean setHideInactiveChannels(long deviceId, boolean hide) {
        for (Device device : DEVICES.values()) {
            if (device.id == deviceId) {
                device.hideInactiveChannels = hide;
                save();
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected Object devGetDeviceBeanById(long deviceId, int channelID, int channelType, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            for (Device device : DEVICES.values()) {
                if (device.id == deviceId) {
                    return bean(device, channelID);
                }
            }
            for (Device device : LAN.values()) {
                if (device.id == deviceId) {
                    return bean(device, channelID);
                }
            }
            for (Device device : NEAR.values()) {
                if (device.id == deviceId) {
                    // A camera reached on its own hotspot has that hotspot as its Wi-Fi.
                    Object bean = bean(device, channelID);
                    Beans.set(bean, "ssid", hotspotOf(device.mac));
                    return bean;
                }
            }
        }
        return null;
    }

    /** An unknown device answers an empty DeviceBean, as the library does. */
    @Implementation
    protected Object devGetDeviceBeanByCloudId(String cloudDeviceID, int channelID, int channelType, long handle) {
        Device device = find(cloudDeviceID);
        return device == null ? Beans.make(DEVICE, -1L) : bean(device, channelID);
    }

    @Implementation
    protected Object devGetDeviceBeanByUuid(String uuid, int channelID, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            for (Device device : DEVICES.values()) {
                if (device.uuid.equals(uuid)) {
                    return bean(device, channelID);
                }
            }
        }
        return Beans.make(DEVICE, -1L);
    }

    @Implementation
    protected void delDev(String devID, int channelID, long handle) {
        Device device;
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            device = find(devID);
            if (device != null) {
                DEVICES.remove(device.cloudId);
                // A device of the local list (the phone's network) leaves that list.
                if (device.lan) {
                    LAN.remove(device.mac);
                    TESTERS.remove(device.mac);
                    DIRECT.remove(device.mac);
                }
                save();
            }
        }
        // A device of the account's list (list type 0) is unbound from the account in the cloud too.
        if (device != null && channelID == 0) {
            JsonObject params = new JsonObject();
            params.addProperty("deviceId", device.cloudId);
            CloudPassthrough.call("/biz/v1/", "unbindDevice", params);
        }
    }

    @Implementation
    protected void devSetAlias(String devID, String channelAlias, int channelID, int channelType, String alias, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            Device device = find(devID);
            if (device != null) {
                device.alias = alias;
                save();
            }
        }
    }

    @Implementation
    protected int devReqSetOnlineStatus(String cloudDeviceID, int channelID, int channelType, int onlineStatus, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            if (channelType == 2) {
                // In the Wi-Fi direct list a device is online while the phone is on its hotspot.
                return find(cloudDeviceID) == null ? -1 : 0;
            }
            Device device = find(cloudDeviceID);
            if (device == null) {
                return -1;
            }
            device.online = onlineStatus != 0;
            save();
            return 0;
        }
    }

    @Implementation
    protected int updateDeviceHomeGroupId(String deviceId, int channelID, String homeGroupId, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            Device device = find(deviceId);
            if (device == null) {
                return -1;
            }
            device.homeGroupId = homeGroupId;
            save();
            return 0;
        }
    }

    @Implementation
    protected void devSetTimeZoneInfo(String devID, int channelID, String timeZone, long handle) {
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            Device device = find(devID);
            if (device != null) {
                device.timeZone = timeZone;
                save();
            }
        }
    }

    @Implementation
    protected Object devSendRequest(String devID, int channelID, int channelType, String requestStr,
            boolean nvrPassThrough, boolean ignoreNotice, boolean isQuickSend, int customTimeoutMillis, long handle) {
        JsonObject mediaQuery = section(json(requestStr), "media", "get_media_list");
        if (mediaQuery != null) {
            // The device searches its own recordings (its SD card or disk).
            return Beans.make(RESPONSE, 0, ShadowPlayModule.ShadowPlaybackManager.mediaList(devID, mediaQuery).toString());
        }
        Device device = find(devID);
        JsonObject basic = device != null && device.lan && "NETWORKVIDEORECORDER".equals(device.deviceType)
                ? section(json(requestStr), "system", "basic") : null;
        if (basic != null && basic.has("restore")) {
            // A recorder on the phone's network leaves its factory state once told "no" (and
            // takes it again on any other value).
            synchronized (ShadowTPDeviceInfoStorageContext.class) {
                device.capabilities.put("isFactory", !"no".equals(basic.get("restore").getAsString()));
            }
            return Beans.make(RESPONSE, 0, "{\"error_code\":0}");
        }
        Object[] lanRecorder = device != null && device.lan && "NETWORKVIDEORECORDER".equals(device.deviceType)
                ? stubs.cloud.CloudRecorderCameras.answerOnLan(device.cloudId, requestStr) : null;
        if (lanRecorder == null && device != null && device.lan && "NETWORKVIDEORECORDER".equals(device.deviceType)) {
            lanRecorder = stubs.cloud.CloudRecorderStorage.answerOnLan(device.cloudId, requestStr);
        }
        if (lanRecorder != null) {
            // A recorder on the phone's network answers for the cameras on its network and its disks itself.
            return Beans.make(RESPONSE, lanRecorder[0], lanRecorder[1]);
        }
        Object[] tester = device != null && TESTERS.containsKey(device.mac) ? TesterCameras.answer(device.mac, requestStr) : null;
        if (tester != null) {
            // An installer tester on the phone's network answers for its cameras itself.
            return Beans.make(RESPONSE, tester[0], tester[1]);
        }
        // An installer tester on the phone's network is reached there, not through the cloud; a
        // camera near the phone on its own hotspot while the phone is on that hotspot (else it
        // can't be reached, -1).
        boolean near = device != null && NEAR.containsValue(device);
        if (near && !hotspotOf(device.mac).equalsIgnoreCase(ShadowFeatureModules.ShadowDevAddContext.phoneWifi())) {
            return Beans.make(RESPONSE, -1, "");
        }
        Object[] answer = device != null && device.lan && (TESTERS.containsKey(device.mac) || near)
                ? stubs.cloud.CloudCameras.answerOnLan(device.cloudId, requestStr)
                : CloudPassthrough.send(device != null ? device.cloudId : devID, requestStr);
        if (device != null && Integer.valueOf(0).equals(answer[0])) {
            keep(device, requestStr, (String) answer[1]);
            JsonObject request = json(requestStr);
            JsonObject enable = section(request, "chm", "channel_enable");
            if (enable != null && enable.has("enabled") && "set".equals(request.get("method").getAsString())) {
                // A recorder's channels go to it counted from 1.
                int index = countsChannelsFromOne(device) ? channelID - 1 : channelID;
                java.util.Set<Integer> off = OFF_CHANNELS.computeIfAbsent(device.cloudId, id -> java.util.concurrent.ConcurrentHashMap.newKeySet());
                if ("off".equals(enable.get("enabled").getAsString())) off.add(index); else off.remove(index);
            }
            JsonObject hidden = section(request, "chm", "channel_hidden");
            if (hidden != null && hidden.has("enabled") && "set".equals(request.get("method").getAsString())) {
                java.util.Set<Integer> kept = HIDDEN_CHANNELS.computeIfAbsent(device.cloudId, id -> java.util.concurrent.ConcurrentHashMap.newKeySet());
                int index = countsChannelsFromOne(device) ? channelID - 1 : channelID;
                if ("on".equals(hidden.get("enabled").getAsString())) kept.add(index); else kept.remove(index);
            }
        }
        return Beans.make(RESPONSE, answer[0], answer[1]);
    }

    /** A recorder's or tester's channels go to it counted from 1 (the app's sendDeviceRequest adds 1 for a type 1 device). */
    private static boolean countsChannelsFromOne(Device device) {
        return "NETWORKVIDEORECORDER".equals(device.deviceType) || "SECURITYTESTER".equals(device.deviceType);
    }

    /**
     * What the library keeps of a device's answers: the newer firmware it found (cloud_config's
     * upgrade_info, in the answer to a check or a read), the firmware it runs once an upgrade is
     * done (cloud_config's upgrade_status back to "normal", with the version installed) and its
     * record plan (record_plan's chn1_channel, read from it or taken by it).
     */
    private static void keep(Device device, String requestStr, String answerStr) {
        JsonObject request = json(requestStr);
        JsonObject answer = json(answerStr);
        synchronized (ShadowTPDeviceInfoStorageContext.class) {
            JsonObject upgrade = section(answer, "cloud_config", "upgrade_info");
            if (upgrade != null && upgrade.has("fw_new_notify")) {
                device.fwNewNotify = upgrade.get("fw_new_notify").getAsInt();
                device.newFwVersion = upgrade.has("version") ? upgrade.get("version").getAsString() : "";
                device.releaseLog = upgrade.has("release_log") ? upgrade.get("release_log").getAsString() : "";
            }
            JsonObject upgraded = section(answer, "cloud_config", "upgrade_status");
            if (upgraded != null && upgraded.has("version") && upgraded.has("state")
                    && "normal".equals(upgraded.get("state").getAsString())) {
                device.fwVersion = upgraded.get("version").getAsString();
                device.fwNewNotify = 0;
                device.newFwVersion = "";
                device.releaseLog = "";
            }
            JsonObject plan = section(answer, "record_plan", "chn1_channel");
            if (plan == null && request != null && request.has("method") && "set".equals(request.get("method").getAsString())) {
                plan = section(request, "record_plan", "chn1_channel");
            }
            if (plan != null && plan.has("enabled")) {
                device.recordPlanEnabled = "on".equals(plan.get("enabled").getAsString());
                device.recordPlan = device.recordPlanEnabled ? recordPlanType(plan) : 0;
            }
        }
    }

    /**
     * The plan's kind as the SD card plan page marks it: 0 when it records on events only (every
     * period of type 1), 1 when it records all the time (every day whole, of type 2), else 2 (a
     * schedule of its own).
     */
    private static int recordPlanType(JsonObject plan) {
        boolean eventsOnly = true;
        boolean allTheTime = true;
        for (Map.Entry<String, com.google.gson.JsonElement> day : plan.entrySet()) {
            if (day.getKey().equals("enabled") || !day.getValue().isJsonPrimitive()) {
                continue;
            }
            String entries;
            try {
                entries = java.net.URLDecoder.decode(day.getValue().getAsString(), "UTF-8");
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                continue;
            }
            // Each period reads "HHMM-HHMM:type"; an empty one ("0000-0000") records nothing.
            boolean wholeDay = false;
            for (String entry : entries.replaceAll("[\\[\\]\"]", "").split(",")) {
                String[] parts = entry.trim().split(":");
                String[] times = parts[0].split("-");
                if (parts.length != 2 || times.length != 2 || times[0].equals(times[1])) {
                    continue;
                }
                String type = parts[1].trim();
                eventsOnly &= type.equals("1");
                wholeDay |= type.equals("2") && times[0].equals("0000") && times[1].equals("2400");
                allTheTime &= type.equals("2");
            }
            allTheTime &= wholeDay;
        }
        return eventsOnly ? 0 : allTheTime ? 1 : 2;
    }

    private static JsonObject json(String text) {
        try {
            com.google.gson.JsonElement element = com.google.gson.JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject section(JsonObject message, String module, String section) {
        if (message == null || !message.has(module) || !message.get(module).isJsonObject()) {
            return null;
        }
        JsonObject values = message.getAsJsonObject(module);
        return values.has(section) && values.get(section).isJsonObject() ? values.getAsJsonObject(section) : null;
    }

    /** Waking a sleeping device is the app's own wake-up request (ReqLowPowerWakeup) sent to it. */
    @Implementation
    protected Object devWakeup(String devID, int channelID, int channelType, long handle) {
        String wakeup = GSON.toJson(Beans.make("com.jaltatia.tpdevicesettingexportmodule.bean.ReqLowPowerWakeup"));
        Object[] answer = CloudPassthrough.send(devID, wakeup);
        return Beans.make(RESPONSE, answer[0], answer[1]);
    }

    @Implementation
    protected String rsaEncryptNative(int type, String password, String keyContent, boolean isDoubleDecoder) {
        byte[] plain = password.getBytes(StandardCharsets.UTF_8);
        if (keyContent == null || keyContent.isEmpty()) {
            return Base64.getEncoder().encodeToString(plain);
        }
        try {
            String pem = keyContent.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain));
        } catch (Exception e) {
            return "";
        }
    }
}
