package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import natives.ShadowTPDeviceInfoStorageContext;

/**
 * Stand-in for a recorder's self-check ("nvr_diagnose") reached through the cloud passthrough,
 * written from the app's check requests: "start" and "start_item" check the recorder as it is now
 * and answer every item's findings ("result"); "optimize" applies a fix ("ip_conflict": the recorder
 * takes a free address; "re_add": the channel's camera is added again; "chn_codec", "chn_record":
 * turned on); "stop" ends the run. What it checks is the state it keeps: the channels a test gives
 * it (name, camera offline or not, camera's address changed or not, whether it signs in to the
 * camera with the password it holds for it), an address conflict on its LAN, and each channel
 * camera's password as the device library keeps it (a password shorter than 8 characters or of one
 * kind of character is not safe; the password it holds is the one the library's entry holds). Tests set the state; reset clears it.
 * A recorder the account doesn't have is not found. Other passthroughs: null.
 */
public final class CloudRecorderCheck {

    /** The recorder's report for a camera it can't reach (an unknown error). */
    static final int CONNECT_UNKNOWN_ERROR = 1;
    /** The recorder's report for a camera that refuses the password it holds. */
    static final int CONNECT_PASSWORD_INCORRECT = 3;

    private static final class Channel {
        String name;
        boolean offline;
        boolean ipChanged;
        boolean checksPassword;
    }

    private static final Map<String, TreeMap<Integer, Channel>> CHANNELS = new HashMap<>();
    /** The recorder's LAN address while it conflicts with another device's, by recorder. */
    private static final Map<String, String> CONFLICTS = new HashMap<>();

    private CloudRecorderCheck() {
    }

    /** The recorder has a camera named name on channel. */
    public static synchronized void channel(String recorder, int channel, String name) {
        CHANNELS.computeIfAbsent(recorder, r -> new TreeMap<>()).computeIfAbsent(channel, c -> new Channel()).name = name;
    }

    /** The camera on the recorder's channel is off or off the network. */
    public static synchronized void offline(String recorder, int channel) {
        CHANNELS.computeIfAbsent(recorder, r -> new TreeMap<>()).computeIfAbsent(channel, c -> new Channel()).offline = true;
    }

    /** The recorder signs in to the camera on channel only with the password the camera takes. */
    public static synchronized void checksPassword(String recorder, int channel) {
        CHANNELS.computeIfAbsent(recorder, r -> new TreeMap<>()).computeIfAbsent(channel, c -> new Channel()).checksPassword = true;
    }

    /** The recorder's LAN address is also taken by another device. */
    public static synchronized void ipConflict(String recorder, String address) {
        CONFLICTS.put(recorder, address);
    }

    public static synchronized boolean hasIpConflict(String recorder) {
        return CONFLICTS.containsKey(recorder);
    }

    public static synchronized void reset() {
        CHANNELS.clear();
        CONFLICTS.clear();
    }

    static boolean safe(String password) {
        if (password == null || password.length() < 8) {
            return false;
        }
        int kinds = 0;
        kinds += password.chars().anyMatch(Character::isDigit) ? 1 : 0;
        kinds += password.chars().anyMatch(Character::isLetter) ? 1 : 0;
        kinds += password.chars().anyMatch(c -> !Character.isLetterOrDigit(c)) ? 1 : 0;
        return kinds >= 2;
    }

    private static JsonObject result(String recorder) {
        TreeMap<Integer, Channel> channels = CHANNELS.getOrDefault(recorder, new TreeMap<>());
        JsonObject result = new JsonObject();
        JsonObject network = new JsonObject();
        for (String name : new String[] {"gateway", "internet", "cloud", "dns"}) {
            network.addProperty(name, "1");
        }
        result.add("network", network);
        JsonArray connections = new JsonArray();
        JsonArray security = new JsonArray();
        JsonArray osd = new JsonArray();
        for (Map.Entry<Integer, Channel> entry : channels.entrySet()) {
            Channel channel = entry.getValue();
            boolean refused = channel.checksPassword && !ShadowTPDeviceInfoStorageContext.signsIn(recorder, entry.getKey());
            if (channel.offline || channel.ipChanged || refused) {
                JsonObject connection = new JsonObject();
                connection.addProperty("chn_id", entry.getKey());
                connection.addProperty("name", channel.name);
                connection.addProperty("ip_change", channel.ipChanged ? 1 : 0);
                connection.addProperty("connect_status", channel.offline ? CONNECT_UNKNOWN_ERROR : refused ? CONNECT_PASSWORD_INCORRECT : 0);
                connections.add(connection);
            }
            JsonObject secure = new JsonObject();
            secure.addProperty("chn_id", entry.getKey());
            secure.addProperty("name", channel.name);
            secure.addProperty("secure", safe(ShadowTPDeviceInfoStorageContext.passwordOf(recorder, entry.getKey())) ? "1" : "0");
            security.add(secure);
            JsonObject label = new JsonObject();
            label.addProperty("chn_id", entry.getKey());
            label.addProperty("osd", "1");
            osd.add(label);
        }
        result.add("chn_conn", connections);
        result.add("chn_network", new JsonArray());
        JsonObject conflict = new JsonObject();
        conflict.addProperty("conflict", CONFLICTS.containsKey(recorder) ? "1" : "0");
        conflict.addProperty("conflict_lan2", "0");
        conflict.addProperty("ip", CONFLICTS.getOrDefault(recorder, ""));
        conflict.addProperty("ip_lan2", "");
        result.add("ip_conflict", conflict);
        result.add("hard_disk", new JsonArray());
        result.add("hard_disk_disconnect", new JsonArray());
        result.add("hard_disk_unformat", new JsonArray());
        result.add("chn_osd", osd);
        JsonObject record = new JsonObject();
        record.addProperty("overwrite", "1");
        record.add("chn", new JsonArray());
        result.add("record", record);
        result.add("chn_codec", new JsonArray());
        result.add("chn_security", security);
        JsonObject firmware = new JsonObject();
        firmware.addProperty("new", "0");
        firmware.add("chn", new JsonArray());
        result.add("firmware", firmware);
        return result;
    }

    private static boolean optimize(String recorder, JsonObject fix) {
        String item = fix.has("item") ? fix.get("item").getAsString() : "";
        switch (item) {
            case "ip_conflict":
                CONFLICTS.remove(recorder);
                return true;
            case "re_add":
                Channel channel = CHANNELS.getOrDefault(recorder, new TreeMap<>()).get(fix.get("chn_id").getAsInt());
                if (channel == null || channel.offline) {
                    return false;
                }
                channel.ipChanged = false;
                return true;
            case "chn_codec":
            case "chn_record":
                return true;
            default:
                return false;
        }
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("nvr_diagnose")
                || !data.getAsJsonObject().get("nvr_diagnose").isJsonObject()) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject request = data.getAsJsonObject().getAsJsonObject("nvr_diagnose");
        JsonObject diagnose = new JsonObject();
        if (request.has("optimize")) {
            if (!optimize(deviceId, request.getAsJsonObject("optimize"))) {
                return Answer.error(-40210, "can't apply the fix");
            }
        } else if (request.has("start") || request.has("start_item")) {
            diagnose.add("result", result(deviceId));
        } else if (!request.has("stop")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("nvr_diagnose", diagnose);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
