package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's followed (watched) visitors ("/tcss/visitor/v2/"), written from the
 * app's face repository (FaceVisitorRepository): per device and channel the people followed, each
 * with an id, a name (comment), whether a visit is reminded, the last visit and the face pictures
 * kept of them; getWatchedVisitorList lists a device's people, editDetectionVisitorList sets whose
 * visits are reminded (operation 0: remind, 1: don't). The faces the cloud saw at a device and no
 * one follows are kept too: getVisitorListByPage ("/tcss/visitor/v1/", "/tcss/face/v1/") lists the
 * followed people and those faces, newest visit first (filterAnd isWatched keeps one kind). Only
 * devices of the asking account are answered.
 */
public final class CloudVisitors {

    private static final String PATH = "/tcss/visitor/v2/";

    private static final Map<String, List<JsonObject>> watched = new HashMap<>();
    private static final Map<String, List<JsonObject>> seen = new HashMap<>();
    private static long nextId = 1;

    private CloudVisitors() {
    }

    private static String key(String deviceId, int channelId) {
        return deviceId + "/" + Math.max(0, channelId);
    }

    /** Whether a visit of the followed person is reminded, or null for no such person. */
    public static synchronized Boolean reminded(String deviceId, int channelId, String id) {
        for (JsonObject person : watched.getOrDefault(key(deviceId, channelId), new ArrayList<>())) {
            if (person.get("watchedVisitorId").getAsString().equals(id)) {
                return person.get("isRemindSet").getAsBoolean();
            }
        }
        return null;
    }

    /** A person the account follows on a device (a test's own seed), with one face picture. Returns its id. */
    public static synchronized String follow(String deviceId, int channelId, String name, String faceUrl, long visitTimeMs) {
        String id = String.valueOf(nextId++);
        JsonObject picture = new JsonObject();
        picture.addProperty("pictureId", id + "-1");
        picture.addProperty("faceUrl", faceUrl);
        picture.addProperty("isCover", true);
        JsonArray pictures = new JsonArray();
        pictures.add(picture);
        JsonObject person = new JsonObject();
        person.addProperty("watchedVisitorId", id);
        person.addProperty("comment", name);
        person.addProperty("isRemindSet", true);
        person.addProperty("visitTimeMs", visitTimeMs);
        person.add("facePictureList", pictures);
        watched.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>()).add(person);
        return id;
    }

    /** A face the cloud saw at a device, of no one followed (a test's own seed). Returns its visitor id. */
    public static synchronized String see(String deviceId, int channelId, String faceUrl, long visitTimeMs) {
        String id = String.valueOf(nextId++);
        JsonObject visitor = new JsonObject();
        visitor.addProperty("visitorId", id);
        visitor.addProperty("faceUrl", faceUrl);
        visitor.addProperty("timestamp", String.valueOf(visitTimeMs));
        visitor.addProperty("isWatched", false);
        seen.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>()).add(visitor);
        return id;
    }

    /** The followed people and the faces seen, newest visit first, as the visitor list's entries. */
    private static JsonArray visitors(String key, JsonObject params) {
        Boolean watchedOnly = null;
        if (params.has("filterAnd") && params.getAsJsonObject("filterAnd").has("isWatched")) {
            watchedOnly = params.getAsJsonObject("filterAnd").getAsJsonArray("isWatched").get(0).getAsBoolean();
        }
        List<JsonObject> all = new ArrayList<>();
        if (watchedOnly == null || watchedOnly) {
            for (JsonObject person : watched.getOrDefault(key, new ArrayList<>())) {
                JsonObject visitor = new JsonObject();
                visitor.addProperty("visitorId", person.get("watchedVisitorId").getAsString());
                visitor.addProperty("comment", person.get("comment").getAsString());
                visitor.addProperty("faceUrl", person.getAsJsonArray("facePictureList").get(0).getAsJsonObject().get("faceUrl").getAsString());
                visitor.addProperty("timestamp", person.get("visitTimeMs").getAsString());
                visitor.addProperty("isWatched", true);
                all.add(visitor);
            }
        }
        if (watchedOnly == null || !watchedOnly) {
            for (JsonObject visitor : seen.getOrDefault(key, new ArrayList<>())) {
                all.add(visitor.deepCopy());
            }
        }
        all.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        JsonArray list = new JsonArray();
        all.forEach(list::add);
        return list;
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (!params.has("deviceId")) {
            return null;
        }
        if (method.equals("getVisitorListByPage") && (path.equals("/tcss/visitor/v1/") || path.equals("/tcss/face/v1/"))) {
            String deviceId = params.get("deviceId").getAsString();
            if (!deviceIds.contains(deviceId)) {
                return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
            }
            int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
            JsonObject result = new JsonObject();
            result.add("visitorList", visitors(key(deviceId, channelId), params));
            result.addProperty("nextSequenceId", "0");
            return Answer.ok(result);
        }
        if (!PATH.equals(path)) {
            return null;
        }
        if (!method.equals("getWatchedVisitorList") && !method.equals("editDetectionVisitorList")) {
            return null;
        }
        String deviceId = params.get("deviceId").getAsString();
        if (!deviceIds.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
        }
        int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
        List<JsonObject> list = watched.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>());
        if (method.equals("editDetectionVisitorList")) {
            JsonArray changes = params.has("visitorList") ? params.getAsJsonArray("visitorList") : new JsonArray();
            for (int i = 0; i < changes.size(); i++) {
                JsonObject change = changes.get(i).getAsJsonObject();
                String id = change.get("visitorId").getAsString();
                for (JsonObject person : list) {
                    if (person.get("watchedVisitorId").getAsString().equals(id)) {
                        person.addProperty("isRemindSet", change.get("operation").getAsInt() == 0);
                    }
                }
            }
            return Answer.ok(new JsonObject());
        }
        JsonArray people = new JsonArray();
        for (JsonObject person : list) {
            people.add(person.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("watchedVisitorList", people);
        return Answer.ok(result);
    }
}
