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
 * Stand-in for the cloud's homes and device groups, written from the app's callers (devicelist):
 * each account has homes (level 20 under "-1") and groups (level 10 under a home); a new account
 * starts with its own home (MY_FAMILY) holding the all-devices group (ALL_DEVICE) and the
 * favourites group (FAVORITES, which the app reads back and never creates). Groups are
 * added, renamed, armed/disarmed (activeMode), reordered and deleted as the requests say.
 */
final class CloudGroups {

    static final int NOT_FOUND = -3;
    static final int NOT_ALLOWED = -5;
    static final String ROOT = "-1";

    private final Map<String, LinkedHashMap<String, JsonObject>> groups = new HashMap<>();
    private int nextId = 1;

    /** The account's groups, seeded with its home and all-devices group on first use. */
    synchronized LinkedHashMap<String, JsonObject> of(String account) {
        return groups.computeIfAbsent(account, key -> {
            LinkedHashMap<String, JsonObject> own = new LinkedHashMap<>();
            JsonObject home = group(ROOT, 20, "MY_FAMILY", "My home");
            own.put(home.get("groupId").getAsString(), home);
            JsonObject all = group(home.get("groupId").getAsString(), 10, "ALL_DEVICE", "All devices");
            own.put(all.get("groupId").getAsString(), all);
            JsonObject favorites = group(home.get("groupId").getAsString(), 10, "FAVORITES", "Favorites");
            own.put(favorites.get("groupId").getAsString(), favorites);
            return own;
        });
    }

    /** Whether groupId is the account's all-devices group, which holds every device. */
    synchronized boolean isAllDevices(String account, String groupId) {
        JsonObject group = of(account).get(groupId);
        return group != null && "ALL_DEVICE".equals(group.get("identity").getAsString());
    }

    /** The id of the account's group of that identity (MY_FAMILY, ALL_DEVICE, FAVORITES), or null. */
    synchronized String idOf(String account, String identity) {
        for (JsonObject group : of(account).values()) {
            if (identity.equals(group.get("identity").getAsString())) {
                return group.get("groupId").getAsString();
            }
        }
        return null;
    }

    synchronized boolean exists(String account, String groupId) {
        return of(account).containsKey(groupId);
    }

    private JsonObject group(String parent, int level, String identity, String name) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        tag.addProperty("activeMode", 0);
        tag.addProperty("deviceNumber", 0);
        tag.addProperty("roomNumber", 0);
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "g" + (nextId++));
        group.addProperty("pGroupId", parent);
        group.addProperty("level", level);
        group.addProperty("identity", identity);
        group.addProperty("relation", "owner");
        group.add("groupTag", tag);
        return group;
    }

    /** Answers the group methods; null when method is not one of them. */
    synchronized Answer answer(String path, String method, JsonObject params, String account) {
        if (!path.equals("/biz/v1/")) {
            return null;
        }
        LinkedHashMap<String, JsonObject> own = of(account);
        switch (method) {
            case "getDeviceGroupList": {
                String parent = params.has("pGroupId") ? params.get("pGroupId").getAsString() : null;
                int level = params.has("level") ? params.get("level").getAsInt() : 10;
                String after = params.has("lastGroupId") ? params.get("lastGroupId").getAsString() : "";
                int limit = params.has("limit") ? params.get("limit").getAsInt() : 50;
                List<JsonObject> match = new ArrayList<>();
                for (JsonObject group : own.values()) {
                    if (group.get("level").getAsInt() == level
                            && (parent == null || parent.equals(group.get("pGroupId").getAsString()))) {
                        match.add(group);
                    }
                }
                int from = 0;
                for (int i = 0; i < match.size(); i++) {
                    if (match.get(i).get("groupId").getAsString().equals(after)) {
                        from = i + 1;
                    }
                }
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(match.size(), from + limit); i++) {
                    page.add(match.get(i).deepCopy());
                }
                JsonObject result = new JsonObject();
                result.add("deviceGroupList", page);
                return Answer.ok(result);
            }
            case "addDeviceGroup": {
                JsonObject tag = params.getAsJsonObject("groupTag");
                if (tag == null || !tag.has("name") || tag.get("name").getAsString().isEmpty()) {
                    return Answer.error(NOT_ALLOWED, "a group needs a name");
                }
                int level = tag.has("level") ? tag.get("level").getAsInt() : 10;
                String parent = tag.has("pGroupId") ? tag.get("pGroupId").getAsString() : homeOf(own);
                if (!ROOT.equals(parent) && !own.containsKey(parent)) {
                    return Answer.error(NOT_FOUND, "no such home");
                }
                JsonObject group = group(parent, level, "CUSTOM", tag.get("name").getAsString());
                own.put(group.get("groupId").getAsString(), group);
                JsonObject result = new JsonObject();
                result.addProperty("groupId", group.get("groupId").getAsString());
                return Answer.ok(result);
            }
            case "updateDeviceGroupInfo/post": {
                JsonArray data = params.getAsJsonArray("data");
                for (JsonElement item : data) {
                    if (!own.containsKey(item.getAsJsonObject().get("groupId").getAsString())) {
                        return Answer.error(NOT_FOUND, "no such group");
                    }
                }
                for (JsonElement item : data) {
                    JsonObject change = item.getAsJsonObject();
                    JsonObject tag = own.get(change.get("groupId").getAsString()).getAsJsonObject("groupTag");
                    if (change.has("name")) {
                        tag.addProperty("name", change.get("name").getAsString());
                    }
                    if (change.has("activeMode")) {
                        tag.addProperty("activeMode", change.get("activeMode").getAsInt());
                    }
                }
                return Answer.ok(new JsonObject());
            }
            case "updateDeviceGroupInfo/updateOrder": {
                // Each move puts groupId right after afterGroupId; an empty afterGroupId puts it first.
                JsonArray moves = params.has("data") ? params.getAsJsonArray("data") : new JsonArray();
                for (JsonElement item : moves) {
                    JsonObject move = item.getAsJsonObject();
                    String id = move.get("groupId").getAsString();
                    String after = move.has("afterGroupId") ? move.get("afterGroupId").getAsString() : "";
                    if (!own.containsKey(id) || (!after.isEmpty() && !own.containsKey(after))) {
                        return Answer.error(NOT_FOUND, "no such group");
                    }
                }
                for (JsonElement item : moves) {
                    JsonObject move = item.getAsJsonObject();
                    String id = move.get("groupId").getAsString();
                    String after = move.has("afterGroupId") ? move.get("afterGroupId").getAsString() : "";
                    JsonObject moved = own.remove(id);
                    LinkedHashMap<String, JsonObject> sorted = new LinkedHashMap<>();
                    if (after.isEmpty()) {
                        sorted.put(id, moved);
                    }
                    for (Map.Entry<String, JsonObject> entry : own.entrySet()) {
                        sorted.put(entry.getKey(), entry.getValue());
                        if (entry.getKey().equals(after)) {
                            sorted.put(id, moved);
                        }
                    }
                    own.clear();
                    own.putAll(sorted);
                }
                return Answer.ok(new JsonObject());
            }
            case "deleteDeviceGroup": {
                String id = params.has("groupId") ? params.get("groupId").getAsString() : "";
                JsonObject group = own.get(id);
                if (group == null) {
                    return Answer.error(NOT_FOUND, "no such group");
                }
                if (!"CUSTOM".equals(group.get("identity").getAsString())) {
                    return Answer.error(NOT_ALLOWED, "this group can't be deleted");
                }
                own.remove(id);
                own.values().removeIf(child -> id.equals(child.get("pGroupId").getAsString()));
                return Answer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private static String homeOf(LinkedHashMap<String, JsonObject> own) {
        for (JsonObject group : own.values()) {
            if ("MY_FAMILY".equals(group.get("identity").getAsString())) {
                return group.get("groupId").getAsString();
            }
        }
        return ROOT;
    }
}
