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
 * Stand-in for the cloud collection's clips (/tcss/collection/v1/ list calls and
 * /tcss/assetman/v1/getUsageOfDevices), written from the app's callers (app.obrazo.DalraNiaManager,
 * dalrania.DalraNiaViewModel and the DalraNiaEvent and DalraNiaUsageOfDevice beans): per account
 * the clips a test collects (collect), newest first; getCollectionListByTag and getCollectionList
 * list them, narrowed to the device, channel, tag and time span the app sends (the app sends the
 * device under factoryModels, the channel under pageSize and the tag under baseEventId);
 * getUsageOfDevices sums them per device channel. getCollectionTotalCount answers the time until
 * which the app may list the collection (it lists only while its clock is behind the count): the
 * end of the account's cloud space plan (CloudSpace), 0 without one. deleteCollections drops the
 * clips whose ids the app sends. Each clip's video and cover are served under FILES (file): the
 * video a line of text per second of the clip, the cover a picture of one colour.
 */
final class CloudCollections {

    private static final String PATH = "/tcss/collection/v1/";
    static final String FILES = "/tcss/collection/file/";
    private static final Map<String, List<JsonObject>> clipsByAccount = new HashMap<>();
    private static long nextId = 1;

    private CloudCollections() {
    }

    /** A clip an account collected from a device channel: only a test's own call does this. */
    static synchronized long collect(String account, String deviceId, int channelId, String deviceName,
            long startMillis, int durationSeconds, long sizeBytes, List<Long> tagIds, String server) {
        long id = nextId++;
        JsonObject clip = new JsonObject();
        clip.addProperty("fileId", id);
        clip.addProperty("baseUrl", server + FILES + id + ".mp4");
        clip.addProperty("snapshotUrl", server + FILES + id + ".png");
        clip.addProperty("fileType", 0);
        clip.addProperty("deviceID", deviceId);
        clip.addProperty("channelID", channelId);
        clip.addProperty("deviceName", deviceName);
        clip.addProperty("timestamp", startMillis);
        clip.addProperty("duration", durationSeconds * 1000);
        clip.addProperty("fileSize", String.valueOf(sizeBytes));
        clip.addProperty("collectedTimestamp", System.currentTimeMillis());
        JsonArray tags = new JsonArray();
        for (Long tagId : tagIds) {
            tags.add(tagId);
        }
        clip.add("tags", tags);
        clipsByAccount.computeIfAbsent(account, a -> new ArrayList<>()).add(0, clip);
        return id;
    }

    /** A clip's video or cover (FILES + id + ".mp4" or ".png"), or null for any other path. */
    static synchronized byte[] file(String path) throws java.io.IOException {
        if (!path.startsWith(FILES) || !(path.endsWith(".mp4") || path.endsWith(".png"))) {
            return null;
        }
        long id = Long.parseLong(path.substring(FILES.length(), path.length() - 4));
        for (List<JsonObject> clips : clipsByAccount.values()) {
            for (JsonObject clip : clips) {
                if (clip.get("fileId").getAsLong() != id) {
                    continue;
                }
                if (path.endsWith(".png")) {
                    return CloudDiscover.solidPng(320, 180, 0x3A3F47);
                }
                StringBuilder video = new StringBuilder();
                for (int second = 0; second < clip.get("duration").getAsInt() / 1000; second++) {
                    video.append("clip ").append(id).append(" second ").append(second).append('\n');
                }
                return video.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The ids of the account's clips, newest first. */
    static synchronized List<Long> ids(String account) {
        List<Long> ids = new ArrayList<>();
        for (JsonObject clip : clipsByAccount.getOrDefault(account, new ArrayList<>())) {
            ids.add(clip.get("fileId").getAsLong());
        }
        return ids;
    }

    /** How many of the account's clips hold the tag. */
    static synchronized int tagged(String account, long tagId) {
        int count = 0;
        for (JsonObject clip : clipsByAccount.getOrDefault(account, new ArrayList<>())) {
            for (JsonElement tag : clip.getAsJsonArray("tags")) {
                if (tag.getAsLong() == tagId) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Answers the collection's list calls; null for anything else. */
    static synchronized Answer answer(String path, String method, JsonObject params, String account, long spaceEnd) {
        List<JsonObject> clips = clipsByAccount.computeIfAbsent(account, a -> new ArrayList<>());
        if (path.equals("/tcss/assetman/v1/") && method.equals("getUsageOfDevices")) {
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject clip : clips) {
                String key = clip.get("deviceID").getAsString() + "/" + clip.get("channelID").getAsInt();
                JsonObject row = rows.get(key);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("deviceId", clip.get("deviceID").getAsString());
                    row.addProperty("channelId", clip.get("channelID").getAsInt());
                    row.addProperty("deviceName", clip.get("deviceName").getAsString());
                    row.addProperty("usedSize", 0L);
                    row.addProperty("lastCollectingTime", 0L);
                    rows.put(key, row);
                }
                row.addProperty("usedSize", row.get("usedSize").getAsLong() + Long.parseLong(clip.get("fileSize").getAsString()));
                row.addProperty("lastCollectingTime", Math.max(row.get("lastCollectingTime").getAsLong(),
                        clip.get("collectedTimestamp").getAsLong()));
            }
            JsonArray list = new JsonArray();
            rows.values().forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("usageList", list);
            return Answer.ok(result);
        }
        if (!PATH.equals(path)) {
            return null;
        }
        switch (method) {
            case "getCollectionTotalCount": {
                JsonObject result = new JsonObject();
                result.addProperty("count", spaceEnd);
                return Answer.ok(result);
            }
            case "deleteCollections": {
                List<Long> ids = new ArrayList<>();
                if (params.has("baseEventIds")) {
                    for (JsonElement id : params.getAsJsonArray("baseEventIds")) {
                        ids.add(id.getAsLong());
                    }
                }
                clips.removeIf(clip -> ids.contains(clip.get("fileId").getAsLong()));
                return Answer.ok(new JsonObject());
            }
            case "getCollectionList":
            case "getCollectionListByTag": {
                JsonArray list = new JsonArray();
                for (JsonObject clip : clips) {
                    if (matches(clip, params)) {
                        list.add(clip.deepCopy());
                    }
                }
                JsonObject result = new JsonObject();
                result.add("collections", list);
                result.addProperty("total", list.size());
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }

    private static boolean matches(JsonObject clip, JsonObject params) {
        if (params.has("factoryModels") && !params.get("factoryModels").getAsString().equals(clip.get("deviceID").getAsString())) {
            return false;
        }
        if (params.has("pageSize") && params.get("pageSize").getAsInt() >= 0
                && params.get("pageSize").getAsInt() != clip.get("channelID").getAsInt()) {
            return false;
        }
        if (params.has("baseEventId")) {
            boolean tagged = false;
            for (JsonElement tag : clip.getAsJsonArray("tags")) {
                tagged |= tag.getAsLong() == params.get("baseEventId").getAsLong();
            }
            if (!tagged) {
                return false;
            }
        }
        long time = clip.get("timestamp").getAsLong();
        long start = params.has("startEventTimestamp") ? params.get("startEventTimestamp").getAsLong() : -1;
        long end = params.has("endEventTimestamp") ? params.get("endEventTimestamp").getAsLong() : -1;
        return (start < 0 || time >= start) && (end < 0 || time < end);
    }
}
