package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cameras on a recorder's network, reached through the cloud passthrough, written
 * from the app's recorder camera requests (DiscoverDisplayDevsCoroutine, DeviceAddRepository's
 * autoRefreshProbeDevices and getAllProbeDevices, NvrAddMultiCoroutine): the recorder's camera
 * search ("chm": {"chm_device_discovery"}) starts it, its refresh ("chm_auto_refresh", or a page
 * "chm_get_dev_info" from index 1) answers the cameras it finds and hasn't added ("probe_list",
 * "discover_finished" 1), and adding ("chm_add_dev_list") puts each camera on the recorder's next
 * channel ("result": error_code, ip, uuid, chn_id from 1). A new camera (no password) is activated
 * with the activation password given ("ipcactivation_ciphertext"); a camera with a password is
 * added only with it ("ciphertext"), else -71554; a camera already on a channel gives -71552; one
 * the recorder doesn't see, or no activation password for a new one, -1. Passwords come as the
 * app's RSA stand-in sends them without a key (Base64), "null" for none. A recorder the account
 * doesn't have is not found. A device of the account added to a display ("chm_add_remote_dev",
 * addRemoteDevJob) goes on the display's next channel ("result": error_code, device_id, chn_id
 * from 1), -71552 when it is on one already. A recorder on the phone's network is asked the same way
 * without the cloud (answerOnLan). Tests put the cameras (addCamera); reset clears them.
 * Other passthroughs: null.
 */
public final class CloudRecorderCameras {

    /** A camera on a recorder's network. */
    private static final class Camera {
        String uuid;
        String ip;
        String name;
        String mac;
        /** Its password; empty while it is new (not activated). */
        String password;
        /** The recorder's channel it is on (from 1), 0 for none. */
        int channel;
    }

    private static final Map<String, Map<String, Camera>> CAMERAS = new LinkedHashMap<>();

    private CloudRecorderCameras() {
    }

    /** Puts a camera on the recorder's network; an empty password makes it a new one. */
    public static synchronized void addCamera(String recorder, String uuid, String ip, String name, String password) {
        addCamera(recorder, uuid, ip, name, password, 0);
    }

    /** Puts a camera on the recorder's network, already on that channel of it (from 1; 0 for none). */
    public static synchronized void addCamera(String recorder, String uuid, String ip, String name, String password, int channel) {
        Camera camera = new Camera();
        camera.uuid = uuid;
        camera.ip = ip;
        camera.name = name;
        camera.mac = String.format("C0-06-C3-00-00-%02X", CAMERAS.getOrDefault(recorder, new LinkedHashMap<>()).size() + 1);
        camera.password = password;
        camera.channel = channel;
        CAMERAS.computeIfAbsent(recorder, r -> new LinkedHashMap<>()).put(uuid, camera);
    }

    /** The recorder's channel (from 1) the camera is on, 0 for none. */
    public static synchronized int channelOf(String recorder, String uuid) {
        Camera camera = CAMERAS.getOrDefault(recorder, new LinkedHashMap<>()).get(uuid);
        return camera == null ? 0 : camera.channel;
    }

    /** The camera's password, empty while it is new. */
    public static synchronized String passwordOf(String recorder, String uuid) {
        Camera camera = CAMERAS.getOrDefault(recorder, new LinkedHashMap<>()).get(uuid);
        return camera == null ? "" : camera.password;
    }

    public static synchronized void reset() {
        CAMERAS.clear();
    }

    /**
     * A recorder on the phone's network answering its camera requests itself, not through the
     * cloud: {error code, its answer as JSON}, or null for a request that is not about its cameras.
     */
    public static synchronized Object[] answerOnLan(String recorder, String request) {
        JsonObject params = lanParams(recorder, request);
        return lanAnswer(answer(params, java.util.Collections.singletonList(recorder)));
    }

    /** A request a recorder on the phone's network gets, in the form the cloud's passthrough hands on. */
    static JsonObject lanParams(String recorder, String request) {
        JsonObject params = new JsonObject();
        params.addProperty("deviceId", recorder);
        params.addProperty("requestData", request);
        return params;
    }

    /** The passthrough's answer as the recorder gives it on the phone's network: {error code, its JSON}, or null. */
    static Object[] lanAnswer(Answer answer) {
        if (answer == null) {
            return null;
        }
        return new Object[] {answer.code, answer.code != 0 ? "{}" : answer.result.getAsJsonObject().get("responseData").toString()};
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("chm")
                || !data.getAsJsonObject().get("chm").isJsonObject()) {
            return null;
        }
        JsonObject chm = data.getAsJsonObject().getAsJsonObject("chm");
        boolean discovery = chm.has("chm_device_discovery");
        boolean refresh = chm.has("chm_auto_refresh") || chm.has("chm_get_dev_info");
        boolean add = chm.has("chm_add_dev_list");
        boolean remote = chm.has("chm_add_remote_dev") && chm.get("chm_add_remote_dev").isJsonObject();
        if (!discovery && !refresh && !add && !remote) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        Map<String, Camera> cameras = CAMERAS.computeIfAbsent(deviceId, r -> new LinkedHashMap<>());
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        if (refresh) {
            answer.addProperty("discover_finished", 1);
            JsonArray probes = new JsonArray();
            int from = 1;
            if (chm.has("chm_get_dev_info") && chm.get("chm_get_dev_info").isJsonObject()
                    && chm.getAsJsonObject("chm_get_dev_info").has("index")) {
                from = chm.getAsJsonObject("chm_get_dev_info").get("index").getAsInt();
            }
            int index = 0;
            for (Camera camera : cameras.values()) {
                if (camera.channel != 0 || ++index < from) {
                    continue;
                }
                JsonObject probe = new JsonObject();
                probe.addProperty("uuid", camera.uuid);
                probe.addProperty("ip", camera.ip);
                // The recorder sends the name URL-encoded (the app decodes it).
                probe.addProperty("name", java.net.URLEncoder.encode(camera.name, StandardCharsets.UTF_8));
                probe.addProperty("mac", camera.mac);
                probe.addProperty("port", "80");
                probe.addProperty("connect_prot", "tp");
                probe.addProperty("vender", 0);
                probe.addProperty("new_device", camera.password.isEmpty() ? 1 : 0);
                probe.addProperty("factory_default", camera.password.isEmpty() ? 1 : 0);
                probe.addProperty("tp_activate_status", camera.password.isEmpty() ? 0 : 1);
                probes.add(probe);
            }
            answer.add("probe_list", probes);
        }
        if (add) {
            JsonObject list = chm.getAsJsonObject("chm_add_dev_list");
            String activation = plain(list.has("ipcactivation_ciphertext") ? list.get("ipcactivation_ciphertext").getAsString() : "null");
            JsonArray results = new JsonArray();
            for (JsonElement each : list.getAsJsonArray("device_list")) {
                JsonObject request = each.getAsJsonObject();
                String uuid = request.has("uuid") ? request.get("uuid").getAsString() : "";
                Camera camera = cameras.get(uuid);
                int code;
                if (camera == null) {
                    code = -1;
                } else if (camera.channel != 0) {
                    code = -71552;
                } else if (camera.password.isEmpty()) {
                    code = activation.isEmpty() ? -1 : 0;
                    if (code == 0) {
                        camera.password = activation;
                    }
                } else {
                    code = camera.password.equals(plain(request.has("ciphertext") ? request.get("ciphertext").getAsString() : "null")) ? 0 : -71554;
                }
                if (code == 0) {
                    camera.channel = nextChannel(cameras);
                }
                JsonObject result = new JsonObject();
                result.addProperty("error_code", code);
                result.addProperty("ip", camera == null ? request.get("ip").getAsString() : camera.ip);
                result.addProperty("uuid", uuid);
                result.addProperty("chn_id", code == 0 ? camera.channel : -1);
                results.add(result);
            }
            answer.add("result", results);
        }
        if (remote) {
            JsonObject request = chm.getAsJsonObject("chm_add_remote_dev");
            String id = request.has("device_id") ? request.get("device_id").getAsString() : "";
            Camera device = cameras.get(id);
            int code = device != null && device.channel != 0 ? -71552 : 0;
            if (code == 0) {
                device = new Camera();
                device.uuid = id;
                device.ip = "";
                device.name = request.has("device_name") ? request.get("device_name").getAsString() : "";
                device.mac = request.has("mac") ? request.get("mac").getAsString() : "";
                device.password = plain(request.has("password") ? request.get("password").getAsString() : "null");
                device.channel = nextChannel(cameras);
                cameras.put(id, device);
            }
            JsonObject added = new JsonObject();
            added.addProperty("error_code", code);
            added.addProperty("device_id", id);
            added.addProperty("chn_id", code == 0 ? device.channel : -1);
            JsonArray results = new JsonArray();
            results.add(added);
            answer.add("result", results);
        }
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }

    /** The lowest channel (from 1) no camera of the recorder is on. */
    private static int nextChannel(Map<String, Camera> cameras) {
        List<Integer> taken = new ArrayList<>();
        for (Camera camera : cameras.values()) {
            taken.add(camera.channel);
        }
        int channel = 1;
        while (taken.contains(channel)) {
            channel++;
        }
        return channel;
    }

    /** A password as the app sends it: Base64 (its RSA stand-in without a key), "null" for none. */
    private static String plain(String sent) {
        if (sent == null || sent.isEmpty() || "null".equals(sent)) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }
}
