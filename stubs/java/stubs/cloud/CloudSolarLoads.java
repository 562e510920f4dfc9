package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's record of what a solar controller powers (/biz/v1/ getDeviceLoadInfo,
 * uploadDeviceLoadInfo, updateDeviceLoadInfo), written from SolarControllerRepository's requests
 * (DeviceLoadInfoReqBean, DeviceLoadInfoBean): per device of the account, its loads ({loadId,
 * sourceType, name, icon}). getDeviceLoadInfo answers {loadList}; uploadDeviceLoadInfo replaces the
 * list; updateDeviceLoadInfo sets one load's name, source type and icon (its loadInfo, a JSON text)
 * by loadId, or by the load output (action) for a load without one, adding it when new. It keeps
 * each controller's address too (getDeviceAddress, updateDeviceAddress: address, province, city,
 * district, street), none until the app sets it.
 */
public final class CloudSolarLoads {

    static final int NOT_OWNED = -3;

    /** Loads by device, by loadId (or "output N" for a load without one). */
    private static final Map<String, Map<String, JsonObject>> loads = new HashMap<>();

    /** Addresses by device. */
    private static final Map<String, JsonObject> addresses = new HashMap<>();

    private CloudSolarLoads() {
    }

    /** A device's loads as the cloud keeps them (copies). */
    public static synchronized JsonArray loads(String deviceId) {
        JsonArray list = new JsonArray();
        loads.getOrDefault(deviceId, new LinkedHashMap<>()).values().forEach(load -> list.add(load.deepCopy()));
        return list;
    }

    public static synchronized void reset() {
        loads.clear();
        addresses.clear();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (!path.equals("/biz/v1/") || !(method.equals("getDeviceLoadInfo") || method.equals("uploadDeviceLoadInfo")
                || method.equals("updateDeviceLoadInfo") || method.equals("getDeviceAddress") || method.equals("updateDeviceAddress"))) {
            return null;
        }
        String deviceId = CloudAccounts.text(params, "deviceId");
        if (deviceId == null || !deviceIds.contains(deviceId)) {
            return Answer.error(NOT_OWNED, "not a device of this account");
        }
        if (method.equals("getDeviceAddress")) {
            JsonObject address = addresses.getOrDefault(deviceId, new JsonObject()).deepCopy();
            address.addProperty("deviceId", deviceId);
            return Answer.ok(address);
        }
        if (method.equals("updateDeviceAddress")) {
            JsonObject address = new JsonObject();
            for (String field : new String[] {"address", "province", "city", "district", "street"}) {
                if (params.has(field) && !params.get(field).isJsonNull()) {
                    address.add(field, params.get(field).deepCopy());
                }
            }
            addresses.put(deviceId, address);
            return Answer.ok(new JsonObject());
        }
        Map<String, JsonObject> kept = loads.computeIfAbsent(deviceId, id -> new LinkedHashMap<>());
        if (method.equals("getDeviceLoadInfo")) {
            JsonObject result = new JsonObject();
            result.add("loadList", loads(deviceId));
            return Answer.ok(result);
        }
        if (method.equals("uploadDeviceLoadInfo")) {
            kept.clear();
            JsonElement list = params.get("loadList");
            if (list != null && list.isJsonArray()) {
                int output = 0;
                for (JsonElement load : list.getAsJsonArray()) {
                    output++;
                    String loadId = CloudAccounts.text(load.getAsJsonObject(), "loadId");
                    kept.put(loadId != null ? loadId : "output " + output, load.getAsJsonObject().deepCopy());
                }
            }
            return Answer.ok(new JsonObject());
        }
        String loadId = CloudAccounts.text(params, "loadId");
        String key = loadId != null ? loadId : "output " + CloudAccounts.text(params, "action");
        JsonObject load = kept.computeIfAbsent(key, k -> new JsonObject());
        if (loadId != null) {
            load.addProperty("loadId", loadId);
        }
        String info = CloudAccounts.text(params, "loadInfo");
        if (info != null) {
            JsonObject values = JsonParser.parseString(info).getAsJsonObject();
            for (String field : new String[] {"sourceType", "name", "icon"}) {
                if (values.has(field)) {
                    load.add(field, values.get(field).deepCopy());
                }
            }
        }
        return Answer.ok(new JsonObject());
    }
}
