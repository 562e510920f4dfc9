package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a camera's settings reached through the cloud passthrough, written from the app's
 * device requests (DeviceSettingHelper, DeviceSettingWriter): a "set" ({"method": "set", module:
 * {section: {field: value}}}) keeps each field in the camera's store; a "get" ({"method": "get",
 * module: {"name": section or [section, ...]}}) answers the stored sections asked for, as
 * {module: {section: {...}}}; a section never set is left out. A "do" of low_power's wakeup wakes the camera (its
 * low_power wakeup_status becomes "2", awake). A device the account doesn't have is not found.
 * Other passthroughs: null. Each cloud holds its own store.
 */
final class CloudCameraSettings {

    private final Map<String, JsonObject> stores = new HashMap<>();

    /** A section of a camera's store as the app's requests left it; null when never set. */
    synchronized JsonObject section(String deviceId, String module, String section) {
        JsonObject store = stores.get(deviceId);
        JsonObject sections = store != null && store.has(module) ? store.getAsJsonObject(module) : null;
        return sections != null && sections.has(section) ? sections.getAsJsonObject(section).deepCopy() : null;
    }

    synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("method")) {
            return null;
        }
        JsonObject request = data.getAsJsonObject();
        String method = request.get("method").getAsString();
        boolean wakeUp = method.equals("do") && request.has("low_power") && request.get("low_power").isJsonObject()
                && request.getAsJsonObject("low_power").has("wakeup");
        if (!method.equals("set") && !method.equals("get") && !wakeUp) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject store = stores.computeIfAbsent(deviceId, id -> new JsonObject());
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        if (wakeUp) {
            JsonObject awake = new JsonObject();
            awake.addProperty("status", "2");
            JsonObject lowPower = new JsonObject();
            lowPower.add("wakeup_status", awake);
            JsonObject set = new JsonObject();
            set.addProperty("method", "set");
            set.add("low_power", lowPower);
            request = set;
            method = "set";
        }
        for (Map.Entry<String, JsonElement> module : request.entrySet()) {
            if (!module.getValue().isJsonObject()) {
                continue;
            }
            if (!store.has(module.getKey())) {
                store.add(module.getKey(), new JsonObject());
            }
            JsonObject sections = store.getAsJsonObject(module.getKey());
            if (method.equals("set")) {
                for (Map.Entry<String, JsonElement> section : module.getValue().getAsJsonObject().entrySet()) {
                    if (!sections.has(section.getKey())) {
                        sections.add(section.getKey(), new JsonObject());
                    }
                    if (section.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> field : section.getValue().getAsJsonObject().entrySet()) {
                            sections.getAsJsonObject(section.getKey()).add(field.getKey(), field.getValue().deepCopy());
                        }
                    }
                }
            } else {
                JsonObject found = new JsonObject();
                JsonElement names = module.getValue().getAsJsonObject().get("name");
                if (names != null && names.isJsonPrimitive()) {
                    JsonArray one = new JsonArray();
                    one.add(names);
                    names = one;
                }
                if (names != null && names.isJsonArray()) {
                    for (JsonElement name : names.getAsJsonArray()) {
                        if (sections.has(name.getAsString())) {
                            found.add(name.getAsString(), sections.get(name.getAsString()).deepCopy());
                        }
                    }
                }
                reply.add(module.getKey(), found);
            }
        }
        JsonObject result = new JsonObject();
        result.add("responseData", reply);
        return Answer.ok(result);
    }
}
