package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for a robot vacuum reached through the cloud passthrough, written from the app's robot
 * requests (RobotManagerImpl): a request's robot_control section is read and changed on a small
 * per-device state. "set" and "do" keep each section they carry under its key; "do" actions named
 * with no value (start_clean, pause_clean, ...) move the robot's basic_state as a robot would, as
 * does the mode a cleaning_mode carries (a clean starts, pause, stop ends the clean, fast_map), and
 * the robot reports each change of its basic_state on its map stream (config 5);
 * "get" answers the named sections and tables that the state holds. A device the account doesn't
 * have is not found. A new robot stands charging on its base with a full battery, on a home Wi-Fi
 * with a full signal (connection_type: ssid, and rssi the signal level 0-4 as a string), with its
 * camera's live view on (real_time_video enabled 2, the state the map home opens the video for) and
 * no saved map yet (current_map: map_id -2, the unsaved map, and map_num 0).
 */
final class CloudRobots {

    static final String SECTION = "robot_control";

    /** main_state values as the app reads them (RobotBasicStateBean). */
    private static final int CLEANING = 0, TO_CONTINUE = 1, RETURNING = 2, STAND_BY = 3, CHARGING = 5;

    private final Map<String, JsonObject> robots = new HashMap<>();

    /** Answers a passthrough that carries robot_control; null for any other passthrough. */
    synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has(SECTION)) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject request = data.getAsJsonObject();
        JsonObject state = robots.computeIfAbsent(deviceId, id -> newRobot());
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonElement section = request.get(SECTION);
        JsonObject answer = new JsonObject();
        JsonObject control = new JsonObject();
        switch (method) {
            case "get":
                if (section.isJsonObject()) {
                    copyNamed(section.getAsJsonObject(), "name", state, control);
                    copyNamed(section.getAsJsonObject(), "table", state, control);
                }
                break;
            case "set":
            case "do":
                JsonObject before = state.getAsJsonObject("basic_state").deepCopy();
                if (section.isJsonObject()) {
                    for (Entry<String, JsonElement> entry : section.getAsJsonObject().entrySet()) {
                        apply(state, entry.getKey(), entry.getValue());
                    }
                }
                if (!before.equals(state.get("basic_state"))) {
                    natives.ShadowIPCMediaPlayer.robotConfigChanged(deviceId, 5);
                }
                break;
            default:
                return Answer.error(CloudServer.UNKNOWN_METHOD, "no robot method " + method);
        }
        answer.add(SECTION, control);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }

    private static JsonObject newRobot() {
        JsonObject basic = new JsonObject();
        basic.addProperty("battery_level", 100);
        basic.addProperty("main_state", CHARGING);
        basic.addProperty("sub_state", 0);
        basic.addProperty("onboard", 1);
        basic.addProperty("clean_finish", 0);
        basic.addProperty("fast_map", 0);
        JsonObject wifi = new JsonObject();
        wifi.addProperty("ssid", "Home");
        wifi.addProperty("rssi", "4");
        JsonObject state = new JsonObject();
        state.add("basic_state", basic);
        state.add("connection_type", wifi);
        JsonObject video = new JsonObject();
        video.addProperty("enabled", 2);
        state.add("real_time_video", video);
        JsonObject map = new JsonObject();
        map.addProperty("map_id", -2);
        map.addProperty("map_num", 0);
        state.add("current_map", map);
        return state;
    }

    private static void copyNamed(JsonObject get, String list, JsonObject state, JsonObject out) {
        JsonElement names = get.get(list);
        if (names == null || !names.isJsonArray()) {
            return;
        }
        for (JsonElement name : names.getAsJsonArray()) {
            String key = name.getAsString();
            if (state.has(key)) {
                out.add(key, state.get(key).deepCopy());
            }
        }
    }

    /** A section with a value is kept (an object merged into what the robot holds); an action changes state. */
    private static void apply(JsonObject state, String key, JsonElement value) {
        if (value == null || value instanceof JsonNull) {
            act(state, key);
            return;
        }
        JsonElement held = state.get(key);
        if (value.isJsonObject() && held != null && held.isJsonObject()) {
            for (Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                held.getAsJsonObject().add(entry.getKey(), entry.getValue().deepCopy());
            }
        } else {
            state.add(key, value.deepCopy());
        }
        if (key.equals("cleaning_mode") && value.isJsonObject() && value.getAsJsonObject().has("mode")) {
            act(state, value.getAsJsonObject().get("mode").getAsString());
        }
    }

    private static void act(JsonObject state, String action) {
        JsonObject basic = state.getAsJsonObject("basic_state");
        int main = basic.get("main_state").getAsInt();
        switch (action) {
            case "start_clean":
            case "auto_clean":
            case "area_clean":
            case "point_clean":
            case "part_clean":
                basic.addProperty("main_state", CLEANING);
                basic.addProperty("onboard", 0);
                basic.addProperty("clean_finish", 0);
                break;
            case "pause_clean":
            case "pause":
                if (main == CLEANING) {
                    basic.addProperty("main_state", TO_CONTINUE);
                }
                break;
            case "resume_clean":
                if (main == TO_CONTINUE) {
                    basic.addProperty("main_state", CLEANING);
                }
                break;
            case "stop_clean":
            case "stop":
                basic.addProperty("main_state", basic.get("onboard").getAsInt() == 1 ? CHARGING : STAND_BY);
                basic.addProperty("clean_finish", 1);
                basic.addProperty("fast_map", 0);
                break;
            case "return_to_base":
                if (basic.get("onboard").getAsInt() == 0) {
                    basic.addProperty("main_state", RETURNING);
                }
                break;
            case "start_fast_map":
            case "fast_map":
                basic.addProperty("main_state", CLEANING);
                basic.addProperty("onboard", 0);
                basic.addProperty("fast_map", 1);
                break;
            case "stop_fast_map":
                basic.addProperty("main_state", STAND_BY);
                basic.addProperty("fast_map", 0);
                break;
            default:
                break;
        }
    }
}
