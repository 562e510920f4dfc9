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
 * list; updateDeviceLoadInfo adds a load (action 0; one without a loadId gets an id of the cloud's),
 * sets the name, source type and icon (its loadInfo, a JSON text) of the load of that loadId
 * (action 2) or deletes it (action 1). It keeps
 * each controller's address too (getDeviceAddress, updateDeviceAddress: address, province, city,
 * district, street), none until the app sets it.
 */
public final class CloudSolarLoads {

    static final int NOT_OWNED = -3;
    static final int NO_SUCH_LOAD = -4;

    /** The last id the cloud gave a load added without one. */
    private static int lastLoadId;

    /** Loads by device, by loadId. */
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

    /** A load the cloud already keeps for a device: a name, what it is (icon) and where it came from. */
    public static synchronized String put(String deviceId, String name, String icon, int sourceType) {
        String loadId = "load-" + (++lastLoadId);
        JsonObject load = new JsonObject();
        load.addProperty("loadId", loadId);
        load.addProperty("sourceType", sourceType);
        load.addProperty("name", name);
        load.addProperty("icon", icon);
        loads.computeIfAbsent(deviceId, id -> new LinkedHashMap<>()).put(loadId, load);
        return loadId;
    }

    /** A device's address as the cloud keeps it (a copy), or null before the app sets one. */
    public static synchronized JsonObject address(String deviceId) {
        JsonObject address = addresses.get(deviceId);
        return address == null ? null : address.deepCopy();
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
                for (JsonElement load : list.getAsJsonArray()) {
                    JsonObject copy = load.getAsJsonObject().deepCopy();
                    String loadId = CloudAccounts.text(copy, "loadId");
                    if (loadId == null) {
                        loadId = "load-" + (++lastLoadId);
                        copy.addProperty("loadId", loadId);
                    }
                    kept.put(loadId, copy);
                }
            }
            return Answer.ok(new JsonObject());
        }
        // The request's action says what to do: 0 adds a load (the cloud gives one without an id
        // its own), 2 edits the load of that id, 1 deletes it.
        String action = CloudAccounts.text(params, "action");
        String loadId = CloudAccounts.text(params, "loadId");
        if ("1".equals(action)) {
            if (loadId == null || kept.remove(loadId) == null) {
                return Answer.error(NO_SUCH_LOAD, "no load " + loadId);
            }
            return Answer.ok(new JsonObject());
        }
        if (loadId == null) {
            if (!"0".equals(action)) {
                return Answer.error(NO_SUCH_LOAD, "no load id");
            }
            loadId = "load-" + (++lastLoadId);
        }
        JsonObject load = kept.computeIfAbsent(loadId, k -> new JsonObject());
        load.addProperty("loadId", loadId);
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
