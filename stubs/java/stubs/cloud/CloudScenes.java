package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's scene store ("normal_scene" requests to "/", written from the linkage
 * manager's calls): a home's scenes ("/tpds/data/normal_scene/p_group_list/{home}/scenes", newest
 * "order" first), one scene ("…/scenes/{id}") and a scene's fields set ("set" with a data object;
 * a "scene_room_list" of room ids becomes the scene's "scene_room_order", a new room last), a scene
 * run ("set" on "…/play" with the scene's id, counted); answers {"errcode", "data"} as the
 * request's responseData. A scene's place in a room ("automation" requests: "set" on
 * "/tpds/data/scene_room/p_group_list/{home}/scene_list/{id}/scene_room_order/{room}/after_scene_id"
 * with the id of the scene it now follows, empty for the first place) renumbers the room's
 * "order_in_room", the first place holding the highest.
 */
public final class CloudScenes {

    private static final String PREFIX = "/tpds/data/normal_scene/p_group_list/";
    private static final String ROOM_PREFIX = "/tpds/data/scene_room/p_group_list/";
    private static final int NOT_FOUND = -40210;

    private static final Map<String, Map<String, JsonObject>> homes = new HashMap<>();
    private static final Map<String, Integer> runs = new HashMap<>();

    private CloudScenes() {
    }

    /** Adds (or replaces) a scene of a home, as the scene editor would. */
    public static synchronized void put(String home, String sceneJson) {
        JsonObject scene = JsonParser.parseString(sceneJson).getAsJsonObject();
        homes.computeIfAbsent(home, k -> new LinkedHashMap<>()).put(scene.get("id").getAsString(), scene);
    }

    /** A scene as the cloud keeps it, or null. */
    public static synchronized JsonObject scene(String home, String id) {
        Map<String, JsonObject> scenes = homes.get(home);
        return scenes == null ? null : scenes.get(id);
    }

    /** How many times a scene of a home was run. */
    public static synchronized int runs(String home, String id) {
        return runs.getOrDefault(home + "/" + id, 0);
    }

    public static synchronized void clear() {
        homes.clear();
        runs.clear();
    }

    /** A room list written as the scene's room order: rooms kept keep their place, new ones go last. */
    private static JsonArray roomOrder(JsonObject scene, JsonArray roomIds) {
        Map<String, Integer> old = new HashMap<>();
        int last = 0;
        if (scene.has("scene_room_order") && scene.get("scene_room_order").isJsonArray()) {
            for (JsonElement e : scene.getAsJsonArray("scene_room_order")) {
                int order = e.getAsJsonObject().get("order_in_room").getAsInt();
                old.put(e.getAsJsonObject().get("room_id").getAsString(), order);
                last = Math.max(last, order);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement id : roomIds) {
            JsonObject room = new JsonObject();
            room.addProperty("room_id", id.getAsString());
            Integer order = old.get(id.getAsString());
            room.addProperty("order_in_room", order != null ? order : ++last);
            out.add(room);
        }
        return out;
    }

    /** Where a scene stands in a room's order: its "order_in_room" entry, or null. */
    private static JsonObject roomEntry(JsonObject scene, String room) {
        if (!scene.has("scene_room_order") || !scene.get("scene_room_order").isJsonArray()) {
            return null;
        }
        for (JsonElement e : scene.getAsJsonArray("scene_room_order")) {
            if (room.equals(e.getAsJsonObject().get("room_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Puts a scene of a room after another ("" or unknown: first) and renumbers the room. */
    private static int placeInRoom(Map<String, JsonObject> scenes, String id, String room, String after) {
        List<JsonObject> inRoom = new ArrayList<>();
        for (JsonObject scene : scenes.values()) {
            if (roomEntry(scene, room) != null) {
                inRoom.add(scene);
            }
        }
        JsonObject moved = scenes.get(id);
        if (moved == null || !inRoom.contains(moved)) {
            return NOT_FOUND;
        }
        inRoom.sort((a, b) -> Integer.compare(roomEntry(b, room).get("order_in_room").getAsInt(),
                roomEntry(a, room).get("order_in_room").getAsInt()));
        inRoom.remove(moved);
        int at = 0;
        for (int i = 0; i < inRoom.size(); i++) {
            if (inRoom.get(i).get("id").getAsString().equals(after)) {
                at = i + 1;
            }
        }
        inRoom.add(at, moved);
        for (int i = 0; i < inRoom.size(); i++) {
            roomEntry(inRoom.get(i), room).addProperty("order_in_room", inRoom.size() - i);
        }
        return 0;
    }

    private static Answer roomOrder(JsonObject request) {
        // {home}/scene_list/{id}/scene_room_order/{room}/after_scene_id
        String[] parts = request.get("uri").getAsString().substring(ROOM_PREFIX.length()).split("/");
        JsonObject reply = new JsonObject();
        if (parts.length == 6 && parts[1].equals("scene_list") && parts[3].equals("scene_room_order")
                && parts[5].equals("after_scene_id") && "set".equals(request.get("method").getAsString())) {
            String after = request.has("data") ? request.get("data").getAsString() : "";
            reply.addProperty("errcode", placeInRoom(homes.computeIfAbsent(parts[0], k -> new LinkedHashMap<>()),
                    parts[2], parts[4], after));
        } else {
            reply.addProperty("errcode", NOT_FOUND);
        }
        JsonObject result = new JsonObject();
        result.add("responseData", reply);
        return Answer.ok(result);
    }

    static synchronized Answer answer(String path, String method, JsonObject params) {
        if (!"/".equals(path) || !params.has("requestData")
                || !("normal_scene".equals(method) || "automation".equals(method))) {
            return null;
        }
        JsonElement data = params.get("requestData");
        if (data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if ("automation".equals(method)) {
            if (!data.isJsonObject() || !data.getAsJsonObject().has("uri")
                    || !data.getAsJsonObject().get("uri").getAsString().startsWith(ROOM_PREFIX)) {
                return null;
            }
            return roomOrder(data.getAsJsonObject());
        }
        if (!data.isJsonObject() || !data.getAsJsonObject().has("uri")
                || !data.getAsJsonObject().get("uri").getAsString().startsWith(PREFIX)) {
            return null;
        }
        JsonObject request = data.getAsJsonObject();
        String[] parts = request.get("uri").getAsString().substring(PREFIX.length()).split("/");
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", 0);
        Map<String, JsonObject> scenes = homes.computeIfAbsent(parts[0], k -> new LinkedHashMap<>());
        String op = request.get("method").getAsString();
        if (parts.length == 2 && parts[1].equals("play") && op.equals("set")) {
            String id = request.has("data") ? request.get("data").getAsString() : "";
            if (scenes.containsKey(id)) {
                runs.merge(parts[0] + "/" + id, 1, Integer::sum);
            } else {
                reply.addProperty("errcode", NOT_FOUND);
            }
        } else if (parts.length == 2 && parts[1].equals("scenes") && op.equals("get")) {
            List<JsonObject> sorted = new ArrayList<>(scenes.values());
            sorted.sort((a, b) -> Integer.compare(b.get("order").getAsInt(), a.get("order").getAsInt()));
            JsonArray list = new JsonArray();
            sorted.forEach(list::add);
            reply.add("data", list);
            reply.addProperty("nextPrimKey", 0);
        } else if (parts.length == 3 && parts[1].equals("scenes") && scenes.containsKey(parts[2])) {
            JsonObject scene = scenes.get(parts[2]);
            if (op.equals("set") && request.has("data") && request.get("data").isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : request.getAsJsonObject("data").entrySet()) {
                    if (field.getKey().equals("scene_room_list") && field.getValue().isJsonArray()) {
                        scene.add("scene_room_order", roomOrder(scene, field.getValue().getAsJsonArray()));
                    } else {
                        scene.add(field.getKey(), field.getValue());
                    }
                }
            } else if (op.equals("get")) {
                reply.add("data", scene);
            } else {
                reply.addProperty("errcode", -1);
            }
        } else {
            reply.addProperty("errcode", NOT_FOUND);
        }
        JsonObject result = new JsonObject();
        result.add("responseData", reply);
        return Answer.ok(result);
    }
}
