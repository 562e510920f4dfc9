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
 * request's responseData.
 */
public final class CloudScenes {

    private static final String PREFIX = "/tpds/data/normal_scene/p_group_list/";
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

    static synchronized Answer answer(String path, String method, JsonObject params) {
        if (!"/".equals(path) || !"normal_scene".equals(method) || !params.has("requestData")) {
            return null;
        }
        JsonElement data = params.get("requestData");
        if (data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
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
