package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the cloud's device list and cloud-plan services, written from the app's callers
 * (devicelist): each account's devices with their online state, and the devices other accounts
 * share with it (relation "share", from CloudShares). Plans and orders are CloudPlans' and
 * CloudShop's.
 */
final class CloudDevices {

    static final int NOT_FOUND = -3;

    private final Map<String, LinkedHashMap<String, JsonObject>> devices = new HashMap<>();
    /** Per account, the devices (by uuid) shown on the home's control panel ("isShowPad" "1"). */
    private final Map<String, Map<String, String>> showPad = new HashMap<>();
    private final CloudGroups groups;
    /** An account to the (owner, device id) of each device shared with it. */
    private final Function<String, List<String[]>> sharedWith;

    CloudDevices(CloudGroups groups, Function<String, List<String[]>> sharedWith) {
        this.groups = groups;
        this.sharedWith = sharedWith;
    }

    /** The account's own devices, then those shared with it (as the owner has them, relation "share"). */
    private Map<String, JsonObject> listed(String account) {
        LinkedHashMap<String, JsonObject> all = new LinkedHashMap<>(devices.getOrDefault(account, new LinkedHashMap<>()));
        for (String[] shared : sharedWith.apply(account)) {
            JsonObject device = devices.getOrDefault(shared[0], new LinkedHashMap<>()).get(shared[1]);
            if (device != null && !all.containsKey(shared[1])) {
                JsonObject copy = device.deepCopy();
                copy.addProperty("relation", "share");
                copy.getAsJsonObject("devTag").add("group", new JsonArray());
                all.put(shared[1], copy);
            }
        }
        return all;
    }

    /** Binds a device to an account: the device's own word to the cloud, here a test's call. */
    synchronized void add(String account, String deviceId, String deviceType, String alias, boolean online) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        // The device's uuid, by which calls and call history name it: here its id.
        device.addProperty("uuid", deviceId);
        JsonObject devTag = new JsonObject();
        devTag.add("group", new JsonArray());
        device.add("devTag", devTag);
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

    /** Moves one of the owner's devices into another account's list, as the owner's transfer. */
    synchronized Answer transfer(String owner, String deviceId, String newOwner) {
        JsonObject device = devices.getOrDefault(owner, new LinkedHashMap<>()).remove(deviceId);
        if (device == null) {
            return Answer.error(NOT_FOUND, "no such device " + deviceId);
        }
        device.getAsJsonObject("devTag").add("group", new JsonArray());
        devices.computeIfAbsent(newOwner, key -> new LinkedHashMap<>()).put(deviceId, device);
        return Answer.ok(new JsonObject());
    }

    /** The alias of one of an account's devices, or "" when it has none. */
    synchronized String alias(String account, String deviceId) {
        JsonObject device = devices.getOrDefault(account, new LinkedHashMap<>()).get(deviceId);
        return device == null ? "" : device.get("alias").getAsString();
    }

    /** Gives one of the account's devices its model, as the device reports it. */
    synchronized void model(String account, String deviceId, String model) {
        JsonObject device = devices.getOrDefault(account, new LinkedHashMap<>()).get(deviceId);
        if (device != null) {
            device.addProperty("deviceModel", model);
        }
    }

    /** A device as its owner's list holds it (not a copy), or null. */
    synchronized JsonObject find(String deviceId) {
        for (LinkedHashMap<String, JsonObject> list : devices.values()) {
            if (list.containsKey(deviceId)) {
                return list.get(deviceId);
            }
        }
        return null;
    }

    /** The device runs that firmware version, as it reports it to the cloud. */
    synchronized void firmware(String deviceId, String version) {
        JsonObject device = find(deviceId);
        if (device != null) {
            device.addProperty("fwVer", version);
        }
    }

    /** The account whose own list holds the device, or null. */
    synchronized String owner(String deviceId) {
        for (Map.Entry<String, LinkedHashMap<String, JsonObject>> each : devices.entrySet()) {
            if (each.getValue().containsKey(deviceId)) {
                return each.getKey();
            }
        }
        return null;
    }

    /** The ids of an account's devices. */
    synchronized List<String> ids(String account) {
        return new ArrayList<>(devices.getOrDefault(account, new LinkedHashMap<>()).keySet());
    }

    /** The ids of the devices of an account's group, in its order. */
    synchronized List<String> ids(String account, String groupId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject device : inGroup(account, groupId)) {
            ids.add(device.get("deviceId").getAsString());
        }
        return ids;
    }

    /** Answers the device and plan methods; null when method is not one of them. */
    synchronized Answer answer(String path, String method, JsonObject params, String account) {
        switch (path + method) {
            case "/biz/v1/getDeviceListByTag": {
                JsonObject query = params.getAsJsonObject("queryValue");
                List<JsonObject> all = inGroup(account, query != null && query.has("groupId")
                        ? query.get("groupId").getAsString() : null);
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
            case "/biz/v1/unbindDevice":
                return devices.getOrDefault(account, new LinkedHashMap<>()).remove(params.get("deviceId").getAsString()) == null
                        ? Answer.error(NOT_FOUND, "no such device") : Answer.ok(new JsonObject());
            case "/biz/v1/modifyDeviceAlias": {
                // A method of this stand-in (the first commit names no cloud call for a device's
                // name): the account's own device takes the new name.
                JsonObject device = devices.getOrDefault(account, new LinkedHashMap<>()).get(params.get("deviceId").getAsString());
                if (device == null) {
                    return Answer.error(NOT_FOUND, "no such device");
                }
                device.addProperty("alias", params.get("alias").getAsString());
                device.addProperty("deviceName", params.get("alias").getAsString());
                return Answer.ok(new JsonObject());
            }
            case "/biz/v1/updateDeviceTag":
                return updateTags(account, params.getAsJsonArray("deviceList"));
            case "/biz/v1/getDeviceFamilyConfig": {
                // Each of the account's devices asked for by uuid, with whether the home's control
                // panel shows it (not until set).
                Map<String, JsonObject> own = listed(account);
                JsonArray list = new JsonArray();
                for (JsonElement uuid : params.getAsJsonArray("uuidList")) {
                    if (own.containsKey(uuid.getAsString())) {
                        JsonObject config = new JsonObject();
                        config.addProperty("isShowPad", showPad.getOrDefault(account, new HashMap<>()).getOrDefault(uuid.getAsString(), "0"));
                        JsonObject item = new JsonObject();
                        item.addProperty("uuid", uuid.getAsString());
                        item.add("config", config);
                        list.add(item);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("deviceList", list);
                return Answer.ok(result);
            }
            case "/biz/v1/updateDeviceAttribute": {
                Map<String, JsonObject> own = listed(account);
                JsonArray list = params.getAsJsonArray("deviceList");
                for (JsonElement item : list) {
                    if (!own.containsKey(item.getAsJsonObject().get("uuid").getAsString())) {
                        return Answer.error(NOT_FOUND, "no such device");
                    }
                }
                for (JsonElement item : list) {
                    JsonObject entry = item.getAsJsonObject();
                    JsonObject attribute = entry.getAsJsonObject("attribute");
                    if (attribute != null && attribute.has("isShowPad")) {
                        showPad.computeIfAbsent(account, key -> new HashMap<>())
                                .put(entry.get("uuid").getAsString(), attribute.get("isShowPad").getAsString());
                    }
                }
                return Answer.ok(new JsonObject());
            }
            case "/biz/v1/getDeviceOnlineStatus": {
                // One of the account's devices: online 1 or 0.
                JsonObject device = listed(account).get(params.get("deviceId").getAsString());
                if (device == null) {
                    return Answer.error(NOT_FOUND, "no such device");
                }
                JsonObject result = new JsonObject();
                result.addProperty("online", device.get("online").getAsBoolean() ? 1 : 0);
                return Answer.ok(result);
            }
            case "/biz/v1/getOnlineStatusListByDeviceIds": {
                Map<String, JsonObject> own = listed(account);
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

    /**
     * The devices of a group, each with the tag of that group: every device for the all-devices
     * group (or no group), else those whose tags name the group, in their order there.
     */
    private List<JsonObject> inGroup(String account, String groupId) {
        if (groupId == null || groups.isAllDevices(account, groupId)) {
            List<JsonObject> own = new ArrayList<>(listed(account).values());
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < own.size(); i++) {
                JsonObject device = own.get(i).deepCopy();
                if (groupId != null && tagOf(device, groupId) == null) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("groupId", groupId);
                    tag.addProperty("order", own.size() - i);
                    tag.addProperty("displayType", 0);
                    device.getAsJsonObject("devTag").getAsJsonArray("group").add(tag);
                }
                out.add(device);
            }
            out.sort((a, b) -> tagOf(b, groupId).get("order").getAsInt() - tagOf(a, groupId).get("order").getAsInt());
            return out;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject device : devices.getOrDefault(account, new LinkedHashMap<>()).values()) {
            if (tagOf(device, groupId) != null) {
                out.add(device.deepCopy());
            }
        }
        out.sort((a, b) -> tagOf(b, groupId).get("order").getAsInt() - tagOf(a, groupId).get("order").getAsInt());
        return out;
    }

    private static JsonObject tagOf(JsonObject device, String groupId) {
        for (JsonElement tag : device.getAsJsonObject("devTag").getAsJsonArray("group")) {
            if (groupId.equals(tag.getAsJsonObject().get("groupId").getAsString())) {
                return tag.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Puts devices in groups or takes them out ("delete": true), checking every entry first; a tag
     * with an orderUpdate places the device right after its afterDeviceId ("" first) in the group.
     */
    private Answer updateTags(String account, JsonArray list) {
        Map<String, JsonObject> own = devices.getOrDefault(account, new LinkedHashMap<>());
        for (JsonElement item : list) {
            JsonObject entry = item.getAsJsonObject();
            String id = entry.has("deviceId") ? entry.get("deviceId").getAsString() : entry.get("uuid").getAsString();
            if (!own.containsKey(id)) {
                return Answer.error(NOT_FOUND, "no such device " + id);
            }
            for (JsonElement tag : entry.getAsJsonObject("devTag").getAsJsonArray("group")) {
                if (!groups.exists(account, tag.getAsJsonObject().get("groupId").getAsString())) {
                    return Answer.error(NOT_FOUND, "no such group");
                }
            }
        }
        Map<String, List<String[]>> moves = new LinkedHashMap<>();
        for (JsonElement item : list) {
            JsonObject entry = item.getAsJsonObject();
            JsonObject device = own.get(entry.has("deviceId") ? entry.get("deviceId").getAsString() : entry.get("uuid").getAsString());
            JsonArray tags = device.getAsJsonObject("devTag").getAsJsonArray("group");
            for (JsonElement change : entry.getAsJsonObject("devTag").getAsJsonArray("group")) {
                JsonObject tag = change.getAsJsonObject();
                String groupId = tag.get("groupId").getAsString();
                JsonObject old = tagOf(device, groupId);
                if (old != null) {
                    tags.remove(old);
                }
                if (tag.has("delete") && tag.get("delete").getAsBoolean()) {
                    continue;
                }
                JsonObject kept = new JsonObject();
                kept.addProperty("groupId", groupId);
                kept.addProperty("order", old != null ? old.get("order").getAsInt() : nextOrder(own, groupId));
                kept.addProperty("displayType", old != null ? old.get("displayType").getAsInt() : 0);
                if (tag.has("channelBitmap")) {
                    kept.addProperty("channelBitmap", tag.get("channelBitmap").getAsString());
                }
                tags.add(kept);
                if (tag.has("orderUpdate")) {
                    moves.computeIfAbsent(groupId, key -> new ArrayList<>()).add(new String[] {
                            device.get("deviceId").getAsString(), tag.getAsJsonObject("orderUpdate").get("afterDeviceId").getAsString()});
                }
            }
        }
        moves.forEach((groupId, groupMoves) -> reorder(account, groupId, groupMoves));
        return Answer.ok(new JsonObject());
    }

    /**
     * Moves each device (id, the id it follows) in the group's order, again while a later move
     * shifts an earlier one's place, then numbers the group's order anew, the first highest.
     */
    private void reorder(String account, String groupId, List<String[]> moves) {
        List<String> ids = ids(account, groupId);
        for (int pass = 0; pass < moves.size(); pass++) {
            List<String> before = new ArrayList<>(ids);
            for (String[] move : moves) {
                ids.remove(move[0]);
                ids.add(move[1].isEmpty() ? 0 : ids.indexOf(move[1]) + 1, move[0]);
            }
            if (before.equals(ids)) {
                break;
            }
        }
        Map<String, JsonObject> own = devices.getOrDefault(account, new LinkedHashMap<>());
        for (int i = 0; i < ids.size(); i++) {
            JsonObject device = own.get(ids.get(i));
            JsonObject tag = device == null ? null : tagOf(device, groupId);
            if (device != null && tag == null) {
                tag = new JsonObject();
                tag.addProperty("groupId", groupId);
                tag.addProperty("displayType", 0);
                device.getAsJsonObject("devTag").getAsJsonArray("group").add(tag);
            }
            if (tag != null) {
                tag.addProperty("order", ids.size() - i);
            }
        }
    }

    /** A device added to a group comes first in it: one above the highest order there. */
    private static int nextOrder(Map<String, JsonObject> own, String groupId) {
        int top = 0;
        for (JsonObject device : own.values()) {
            JsonObject tag = tagOf(device, groupId);
            if (tag != null) {
                top = Math.max(top, tag.get("order").getAsInt());
            }
        }
        return top + 1;
    }

    /** Takes every device out of a deleted group. */
    synchronized void dropGroup(String account, String groupId) {
        for (JsonObject device : devices.getOrDefault(account, new LinkedHashMap<>()).values()) {
            JsonObject tag = tagOf(device, groupId);
            if (tag != null) {
                device.getAsJsonObject("devTag").getAsJsonArray("group").remove(tag);
            }
        }
    }
}
