package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's doorbell ring alarm config (/biz/ring/v1/), written from the app's
 * callers (DoorbellSettingManager): per device and channel, modifyAlarmConfig keeps the switches it
 * is sent (isEnabled and the people visit switches, booleans kept as "true"/"false" as the app reads
 * them back) and getAlarmConfig answers what is kept, with every switch off before the first set.
 */
final class CloudRings {

    private static final String PATH = "/biz/ring/v1/";
    private static final Map<String, JsonObject> configs = new HashMap<>();

    private CloudRings() {
    }

    /** Answers the ring alarm config's methods; null for anything else. */
    static synchronized Answer answer(String path, String method, JsonObject params, List<String> accountDevices) {
        if (!PATH.equals(path) || !(method.equals("getAlarmConfig") || method.equals("modifyAlarmConfig"))) {
            return null;
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        String key = deviceId + "/" + (params.has("channelId") ? params.get("channelId").getAsInt() : 0);
        JsonObject config = configs.computeIfAbsent(key, k -> {
            JsonObject off = new JsonObject();
            off.addProperty("isEnabled", "false");
            off.addProperty("isStrangeAlarmEnabled", "false");
            off.addProperty("isVisitRemindSet", "false");
            return off;
        });
        if (method.equals("modifyAlarmConfig")) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                if (!entry.getKey().equals("deviceId") && !entry.getKey().equals("channelId")) {
                    config.addProperty(entry.getKey(), entry.getValue().getAsString());
                }
            }
            return Answer.ok(new JsonObject());
        }
        return Answer.ok(config.deepCopy());
    }
}
