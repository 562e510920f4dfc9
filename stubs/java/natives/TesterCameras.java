package natives;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cameras on an installer tester's channels (a tester on the phone's network,
 * putTesterOnLan, with its cameras, setChannels), written from the app's requests to the tester:
 * each camera runs a firmware, and the tester holds the newer firmware a test gives it for its
 * cameras (firmware). The tester answers the versions its cameras run (chm
 * get_device_version_info: fw_list, by channel + 1); told to upgrade them (upgrade "do"
 * chm_update) it starts each active camera that runs an older firmware on the newer one; its
 * upgrade status (upgrade chm_update_status: up_list of id (the channel), update_stat, rate,
 * ret_code) finds each camera half a stage further at each read, as the cameras' own settings
 * upgrade goes: downloading (3) 50, 100, installing (4) 50, 100, then upgraded (5), the camera
 * then running the new firmware; a camera with nothing newer is already on the latest (2), one
 * never asked is idle (0). Other requests: null (answered as before).
 */
public final class TesterCameras {

    private TesterCameras() {
    }

    /** Firmware the cameras of each tester run, by tester MAC, then by channel. */
    private static final Map<String, Map<Integer, String>> RUNNING = new HashMap<>();
    /** The newer firmware each tester holds for its cameras, by tester MAC. */
    private static final Map<String, String> NEWER = new HashMap<>();
    /** Each camera's upgrade, by tester MAC, then channel: {stage code, rate}. */
    private static final Map<String, Map<Integer, int[]>> UPGRADES = new HashMap<>();

    /** The tester's cameras run that firmware, and the tester holds the newer one for them. */
    public static synchronized void firmware(String testerMac, String running, String newer) {
        Map<Integer, String> versions = new HashMap<>();
        for (int channel = 0; channel < ShadowTPDeviceInfoStorageContext.channelsOf(testerMac); channel++) {
            versions.put(channel, running);
        }
        RUNNING.put(testerMac, versions);
        NEWER.put(testerMac, newer);
        UPGRADES.remove(testerMac);
    }

    /** The firmware the camera on the tester's channel runs ("" when none was given). */
    public static synchronized String running(String testerMac, int channel) {
        return RUNNING.getOrDefault(testerMac, new HashMap<>()).getOrDefault(channel, "");
    }

    static synchronized void reset() {
        RUNNING.clear();
        NEWER.clear();
        UPGRADES.clear();
    }

    /** The tester's answer {error code, data JSON} to the request, or null for one it doesn't take here. */
    static synchronized Object[] answer(String testerMac, String requestStr) {
        JsonObject request;
        try {
            JsonElement element = JsonParser.parseString(requestStr);
            if (!element.isJsonObject()) {
                return null;
            }
            request = element.getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        String method = request.has("method") ? request.get("method").getAsString() : "";
        int channels = ShadowTPDeviceInfoStorageContext.channelsOf(testerMac);
        JsonObject answer = new JsonObject();
        if (method.equals("do") && module(request, "chm") != null && module(request, "chm").has("get_device_version_info")) {
            JsonArray list = new JsonArray();
            for (int channel = 0; channel < channels; channel++) {
                JsonObject camera = new JsonObject();
                camera.addProperty("id", channel + 1);
                camera.addProperty("model", "Camera");
                camera.addProperty("hardware_version", "1.0");
                camera.addProperty("firmware_version", running(testerMac, channel));
                list.add(camera);
            }
            answer.add("fw_list", list);
        } else if (method.equals("do") && module(request, "upgrade") != null && module(request, "upgrade").has("chm_update")) {
            Map<Integer, int[]> upgrades = UPGRADES.computeIfAbsent(testerMac, key -> new HashMap<>());
            String newer = NEWER.get(testerMac);
            for (int channel = 0; channel < channels; channel++) {
                boolean older = newer != null && !newer.equals(running(testerMac, channel));
                upgrades.put(channel, older ? new int[] {3, 0} : new int[] {2, 0});
            }
        } else if (method.equals("get") && module(request, "upgrade") != null
                && module(request, "upgrade").toString().contains("\"chm_update_status\"")) {
            JsonArray list = new JsonArray();
            Map<Integer, int[]> upgrades = UPGRADES.getOrDefault(testerMac, new HashMap<>());
            for (int channel = 0; channel < channels; channel++) {
                int[] upgrade = upgrades.containsKey(channel) ? advance(testerMac, channel, upgrades.get(channel)) : new int[] {0, 0};
                JsonObject status = new JsonObject();
                status.addProperty("id", channel);
                status.addProperty("update_stat", upgrade[0]);
                status.addProperty("rate", upgrade[1]);
                status.addProperty("ret_code", 0);
                list.add(status);
            }
            JsonObject status = new JsonObject();
            status.addProperty("update_flag", upgrades.isEmpty() ? 0 : 1);
            status.add("up_list", list);
            JsonObject module = new JsonObject();
            module.add("chm_update_status", status);
            answer.add("upgrade", module);
        } else {
            return null;
        }
        answer.addProperty("error_code", 0);
        return new Object[] {0, answer.toString()};
    }

    /** The camera's upgrade half a stage further; past installing 100 it runs the newer firmware. */
    private static int[] advance(String testerMac, int channel, int[] upgrade) {
        if (upgrade[0] != 3 && upgrade[0] != 4) {
            return upgrade;
        }
        upgrade[1] += 50;
        if (upgrade[1] > 100) {
            if (upgrade[0] == 3) {
                upgrade[0] = 4;
                upgrade[1] = 50;
            } else {
                upgrade[0] = 5;
                upgrade[1] = 100;
                RUNNING.computeIfAbsent(testerMac, key -> new HashMap<>()).put(channel, NEWER.get(testerMac));
            }
        }
        return upgrade;
    }

    private static JsonObject module(JsonObject request, String name) {
        return request.has(name) && request.get(name).isJsonObject() ? request.getAsJsonObject(name) : null;
    }
}
