package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's device-pairing status service ("/biz/v1/getPairDeviceStatusByQRCode"),
 * written from the app's device-add callers: the devices the cloud knows by their QR codes (a
 * device's own word to the cloud, here a test's call), each with the devices sold paired with it.
 * Asked with the device-id part of a scanned QR code, it answers every known device whose QR code
 * holds it, then their paired devices, each with its online state and whether the asking account
 * has it bound (bindStatus 1), and the pair's id.
 */
public final class CloudDeviceAdd {

    private static final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private static final Map<String, List<String>> pairs = new LinkedHashMap<>();
    /**
     * Devices that keep a password of their own, by QR code: null for a device never given one
     * (it waits to be activated), absent for a device that takes its binding account's word.
     */
    private static final Map<String, String> passwords = new LinkedHashMap<>();

    private CloudDeviceAdd() {
    }

    /** Forgets every device. */
    public static synchronized void reset() {
        devices.clear();
        pairs.clear();
        passwords.clear();
    }

    /** The known device with this QR code is new: it has no password until a user activates it. */
    public static synchronized void unactivated(String qrCode) {
        passwords.put(qrCode, null);
    }

    /** The known device with this QR code was activated with this password. */
    public static synchronized void activated(String qrCode, String password) {
        passwords.put(qrCode, password);
    }

    /** The QR code of the known device with this cloud id, or null. */
    private static String byDeviceId(String deviceId) {
        for (Map.Entry<String, JsonObject> each : devices.entrySet()) {
            if (each.getValue().get("deviceId").getAsString().equals(deviceId)) {
                return each.getKey();
            }
        }
        return null;
    }

    /**
     * A device's activation: 0 it takes its binding account's word, 1 it has no password yet (the
     * user sets one), 2 it has one (the user gives it).
     */
    private static int activateStatus(String qrCode) {
        return !passwords.containsKey(qrCode) ? 0 : passwords.get(qrCode) == null ? 1 : 2;
    }

    static final int WRONG_PASSWORD = -40401;
    static final int NOT_ACTIVATED = -40414;

    /**
     * "getDeviceActivateStatus" at /biz/v1/, asked with the device-id part of a QR code: the known
     * device's cloud id and activation status; "activateDevice" (a method of this stand-in: the
     * device library asks it on the device's behalf, with the device's cloud id and the password
     * the user set) gives a new device, online and bound to no other account, its password. Null
     * for any other method.
     */
    static synchronized Answer activation(String path, String method, JsonObject params, String account, CloudDevices list) {
        if (!"/biz/v1/".equals(path)) {
            return null;
        }
        if (method.equals("getDeviceActivateStatus")) {
            String scanned = params.has("qrCode") && !params.get("qrCode").isJsonNull() ? params.get("qrCode").getAsString() : "";
            for (Map.Entry<String, JsonObject> each : devices.entrySet()) {
                if (!scanned.isEmpty() && each.getKey().contains(scanned)) {
                    JsonObject result = new JsonObject();
                    result.addProperty("deviceId", each.getValue().get("deviceId").getAsString());
                    result.addProperty("activateStatus", activateStatus(each.getKey()));
                    return Answer.ok(result);
                }
            }
            return Answer.error(CloudDevices.NOT_FOUND, "no device with this QR code");
        }
        if (method.equals("activateDevice")) {
            String qrCode = byDeviceId(params.has("deviceId") ? params.get("deviceId").getAsString() : "");
            if (qrCode == null) {
                return Answer.error(CloudDevices.NOT_FOUND, "no device with this id");
            }
            JsonObject device = devices.get(qrCode);
            if (device.get("online").getAsInt() != 1) {
                return Answer.error(DEVICE_OFFLINE, "the device is offline");
            }
            String owner = list.owner(device.get("deviceId").getAsString());
            if (owner != null && !owner.equals(account)) {
                return Answer.error(BOUND_ELSEWHERE, "the device is bound to another account");
            }
            if (activateStatus(qrCode) == 2) {
                return Answer.error(WRONG_PASSWORD, "the device already has a password");
            }
            passwords.put(qrCode, params.has("password") ? params.get("password").getAsString() : "");
            return Answer.ok(new JsonObject());
        }
        return null;
    }

    /** A device the cloud knows, with its QR code; pairedWith names QR codes of known devices. */
    public static synchronized void made(String qrCode, String deviceId, String deviceType, String model,
            String mac, boolean online, String... pairedWith) {
        JsonObject device = new JsonObject();
        device.addProperty("online", online ? 1 : 0);
        device.addProperty("deviceType", deviceType);
        device.addProperty("deviceModel", model);
        device.addProperty("partialMac", mac.length() > 6 ? mac.substring(mac.length() - 6) : mac);
        device.addProperty("deviceId", deviceId);
        device.addProperty("qrCode", qrCode);
        devices.put(qrCode, device);
        pairs.put(qrCode, List.of(pairedWith));
    }

    /** The device with this QR code has joined a network and reached the cloud. */
    public static synchronized void online(String qrCode) {
        JsonObject device = devices.get(qrCode);
        if (device != null) {
            device.addProperty("online", 1);
        }
    }

    /** The devices that have reached the cloud are online in the account lists that hold them. */
    static synchronized void reachedCloud(CloudDevices list) {
        for (JsonObject device : devices.values()) {
            JsonObject held = device.get("online").getAsInt() == 1 ? list.find(device.get("deviceId").getAsString()) : null;
            if (held != null) {
                held.addProperty("online", true);
            }
        }
    }

    /**
     * The device with this QR code binds to the asking account ("bindDeviceByQRCode" at /biz/v1/,
     * a method of this stand-in: the device library asks the cloud on the device's behalf, and the
     * first commit names no cloud call for it). It must be known and online and bound to no other
     * account, and a device with a password of its own must be activated and given it; it joins the account's
     * list named by its model. Null for any other method.
     */
    static synchronized Answer bind(String path, String method, JsonObject params, String account, CloudDevices list) {
        if (!"/biz/v1/".equals(path) || !method.equals("bindDeviceByQRCode")) {
            return null;
        }
        JsonObject device = devices.get(params.has("qrCode") ? params.get("qrCode").getAsString() : "");
        if (device == null) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device with this QR code");
        }
        if (device.get("online").getAsInt() != 1) {
            return Answer.error(DEVICE_OFFLINE, "the device is offline");
        }
        String qrCode = params.get("qrCode").getAsString();
        String given = params.has("password") ? params.get("password").getAsString() : "";
        if (activateStatus(qrCode) == 1) {
            return Answer.error(NOT_ACTIVATED, "the device has no password yet");
        }
        if (activateStatus(qrCode) == 2 && !passwords.get(qrCode).equals(given)) {
            return Answer.error(WRONG_PASSWORD, "wrong device password");
        }
        String deviceId = device.get("deviceId").getAsString();
        String owner = list.owner(deviceId);
        if (owner != null && !owner.equals(account)) {
            return Answer.error(BOUND_ELSEWHERE, "the device is bound to another account");
        }
        if (owner == null) {
            list.add(account, deviceId, device.get("deviceType").getAsString(), device.get("deviceModel").getAsString(), true);
            list.model(account, deviceId, device.get("deviceModel").getAsString());
        }
        JsonObject result = new JsonObject();
        result.addProperty("deviceId", deviceId);
        return Answer.ok(result);
    }

    static final int DEVICE_OFFLINE = -20571;
    static final int BOUND_ELSEWHERE = -20506;

    /**
     * Answers the pairing status, and "getQRCodeByDeviceId": an account device's QR code without
     * its last character, the sub type, which the app puts back; null for any other method.
     */
    static synchronized Answer answer(String path, String method, JsonObject params, List<String> accountDevices) {
        if ("/biz/v1/".equals(path) && method.equals("getQRCodeByDeviceId")) {
            String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
            String qrCode = accountDevices.contains(deviceId) ? byDeviceId(deviceId) : null;
            if (qrCode == null) {
                return Answer.error(CloudDevices.NOT_FOUND, "no QR code for " + deviceId);
            }
            JsonObject result = new JsonObject();
            result.addProperty("qrCode", qrCode.substring(0, qrCode.length() - 1));
            return Answer.ok(result);
        }
        if (!"/biz/v1/".equals(path) || !method.equals("getPairDeviceStatusByQRCode")) {
            return null;
        }
        String scanned = params.has("qrCode") && !params.get("qrCode").isJsonNull() ? params.get("qrCode").getAsString() : "";
        List<String> found = new ArrayList<>();
        for (String qrCode : devices.keySet()) {
            if (!scanned.isEmpty() && qrCode.contains(scanned)) {
                found.add(qrCode);
            }
        }
        for (String qrCode : new ArrayList<>(found)) {
            for (String paired : pairs.get(qrCode)) {
                if (devices.containsKey(paired) && !found.contains(paired)) {
                    found.add(paired);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String qrCode : found) {
            JsonObject device = devices.get(qrCode).deepCopy();
            device.addProperty("bindStatus", accountDevices.contains(device.get("deviceId").getAsString()) ? 1 : 0);
            list.add(device);
        }
        JsonObject result = new JsonObject();
        result.add("deviceList", list);
        result.addProperty("pairId", found.isEmpty() ? "" : "pair-" + devices.get(found.get(0)).get("deviceId").getAsString());
        return Answer.ok(result);
    }
}
