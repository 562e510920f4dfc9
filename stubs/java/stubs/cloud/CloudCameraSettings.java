package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a camera's settings reached through the cloud passthrough, written from the
 * settings requests' form (DeviceSettingManagerImpl: {"method": get/set/do, module: {...}}): each
 * device keeps its modules' sections; "set" merges the fields sent into the section, "get" of
 * {"name": [sections]} answers the sections kept (an empty one for a section never set), "do"
 * is done. A device the account doesn't have is not found. Tests read and preset sections
 * (section, put); reset clears all. Runs after the other passthrough stand-ins.
 */
public final class CloudCameraSettings {

    private static final Map<String, JsonObject> DEVICES = new HashMap<>();

    private CloudCameraSettings() {
    }

    public static synchronized void put(String device, String module, String section, JsonObject value) {
        module(device, module).add(section, value.deepCopy());
    }

    public static synchronized JsonObject section(String device, String module, String section) {
        JsonElement value = module(device, module).get(section);
        return value != null && value.isJsonObject() ? value.getAsJsonObject().deepCopy() : null;
    }

    public static synchronized void reset() {
        DEVICES.clear();
    }

    private static JsonObject module(String device, String module) {
        JsonObject modules = DEVICES.computeIfAbsent(device, d -> new JsonObject());
        if (!modules.has(module)) {
            modules.add(module, new JsonObject());
        }
        return modules.getAsJsonObject(module);
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("method")) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject request = data.getAsJsonObject();
        String method = request.get("method").getAsString();
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (entry.getKey().equals("method") || !entry.getValue().isJsonObject()) {
                continue;
            }
            JsonObject kept = module(deviceId, entry.getKey());
            JsonObject sent = entry.getValue().getAsJsonObject();
            if (method.equals("get")) {
                JsonObject sections = new JsonObject();
                if (sent.has("name") && sent.get("name").isJsonArray()) {
                    for (JsonElement name : sent.getAsJsonArray("name")) {
                        JsonElement value = kept.get(name.getAsString());
                        sections.add(name.getAsString(), value != null ? value.deepCopy() : new JsonObject());
                    }
                }
                answer.add(entry.getKey(), sections);
            } else if (method.equals("set")) {
                for (Map.Entry<String, JsonElement> section : sent.entrySet()) {
                    if (!section.getValue().isJsonObject()) {
                        kept.add(section.getKey(), section.getValue().deepCopy());
                        continue;
                    }
                    JsonObject old = kept.has(section.getKey()) && kept.get(section.getKey()).isJsonObject()
                            ? kept.getAsJsonObject(section.getKey()) : new JsonObject();
                    for (Map.Entry<String, JsonElement> field : section.getValue().getAsJsonObject().entrySet()) {
                        old.add(field.getKey(), field.getValue().deepCopy());
                    }
                    kept.add(section.getKey(), old);
                }
            }
        }
        answer.addProperty("error_code", 0);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
