package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a camera's own settings reached through the cloud passthrough, written from the
 * app's setting requests ({"method": "set", module: {section: {field: value}}} and
 * {"method": "get", module: {"name": [section, ...]}}): a set keeps each section's fields per
 * device, a get answers the sections asked for with the fields kept (an empty section when none).
 * A device the account doesn't have is not found. Asked last among the passthrough stand-ins;
 * other requests: null. Tests read what a device holds (section); reset clears all.
 */
public final class CloudDeviceSettings {

    private static final Map<String, JsonObject> KEPT = new HashMap<>();

    private CloudDeviceSettings() {
    }

    /** The fields a device keeps in a module's section, null when nothing was set there. */
    public static synchronized JsonObject section(String deviceId, String module, String section) {
        JsonObject modules = KEPT.get(deviceId);
        JsonObject kept = modules == null ? null : modules.getAsJsonObject(module);
        return kept == null || !kept.has(section) ? null : kept.getAsJsonObject(section).deepCopy();
    }

    public static synchronized void reset() {
        KEPT.clear();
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
        JsonObject request = data.getAsJsonObject();
        String method = request.get("method").getAsString();
        if (!method.equals("set") && !method.equals("get")) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject modules = KEPT.computeIfAbsent(deviceId, d -> new JsonObject());
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> module : request.entrySet()) {
            if (!module.getValue().isJsonObject()) {
                continue;
            }
            JsonObject kept = modules.has(module.getKey()) ? modules.getAsJsonObject(module.getKey()) : new JsonObject();
            modules.add(module.getKey(), kept);
            JsonObject sections = module.getValue().getAsJsonObject();
            if (method.equals("set")) {
                for (Map.Entry<String, JsonElement> section : sections.entrySet()) {
                    if (!section.getValue().isJsonObject()) {
                        continue;
                    }
                    JsonObject fields = kept.has(section.getKey()) ? kept.getAsJsonObject(section.getKey()) : new JsonObject();
                    for (Map.Entry<String, JsonElement> field : section.getValue().getAsJsonObject().entrySet()) {
                        fields.add(field.getKey(), field.getValue().deepCopy());
                    }
                    kept.add(section.getKey(), fields);
                }
                continue;
            }
            JsonArray names = new JsonArray();
            JsonElement name = sections.get("name");
            if (name != null && name.isJsonArray()) {
                names = name.getAsJsonArray();
            } else if (name != null) {
                names.add(name);
            }
            JsonObject asked = new JsonObject();
            for (JsonElement section : names) {
                JsonObject fields = kept.getAsJsonObject(section.getAsString());
                asked.add(section.getAsString(), fields == null ? new JsonObject() : fields.deepCopy());
            }
            answer.add(module.getKey(), asked);
        }
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
