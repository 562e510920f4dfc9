package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's device list and cloud-plan services, written from the app's callers
 * (devicelist): each account's devices with their online state. Plans and orders are CloudPlans'
 * and CloudShop's.
 */
final class CloudDevices {

    static final int NOT_FOUND = -3;

    private final Map<String, LinkedHashMap<String, JsonObject>> devices = new HashMap<>();

    /** Binds a device to an account: the device's own word to the cloud, here a test's call. */
    synchronized void add(String account, String deviceId, String deviceType, String alias, boolean online) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.add("devTag", new JsonObject());
        device.addProperty("relation", "owner");
        device.addProperty("online", online);
        device.addProperty("deviceName", alias);
        device.addProperty("deviceType", deviceType);
        device.addProperty("alias", alias);
        device.addProperty("mac", deviceId.length() >= 12 ? deviceId.substring(0, 12) : deviceId);
        device.addProperty("isSupportShadow", false);
        device.add("extends", new JsonObject());
        devices.computeIfAbsent(account, key -> new LinkedHashMap<>()).put(deviceId, device);
    }

    /** The ids of an account's devices. */
    synchronized List<String> ids(String account) {
        return new ArrayList<>(devices.getOrDefault(account, new LinkedHashMap<>()).keySet());
    }

    /** Answers the device and plan methods; null when method is not one of them. */
    synchronized Answer answer(String path, String method, JsonObject params, String account) {
        switch (path + method) {
            case "/biz/v1/getDeviceListByTag": {
                List<JsonObject> all = new ArrayList<>(devices.getOrDefault(account, new LinkedHashMap<>()).values());
                JsonObject query = params.getAsJsonObject("queryValue");
                int from = query != null && query.has("lastIndex") ? query.get("lastIndex").getAsInt() : 0;
                int limit = params.has("limit") ? params.get("limit").getAsInt() : 50;
                int to = Math.min(all.size(), from + limit);
                JsonArray page = new JsonArray();
                for (int i = from; i < to; i++) {
                    page.add(all.get(i));
                }
                JsonObject result = new JsonObject();
                result.add("deviceList", page);
                result.addProperty("nextIndex", to);
                return Answer.ok(result);
            }
            case "/biz/v1/getOnlineStatusListByDeviceIds": {
                Map<String, JsonObject> own = devices.getOrDefault(account, new LinkedHashMap<>());
                JsonArray list = new JsonArray();
                for (JsonElement id : params.getAsJsonArray("deviceIds")) {
                    JsonObject status = new JsonObject();
                    status.addProperty("deviceId", id.getAsString());
                    JsonObject device = own.get(id.getAsString());
                    status.addProperty("error_code", device == null ? NOT_FOUND : 0);
                    if (device != null) {
                        status.addProperty("status", device.get("online").getAsBoolean() ? 1 : 0);
                    }
                    list.add(status);
                }
                JsonObject result = new JsonObject();
                result.add("deviceStatusList", list);
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
