package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's doorbell visitor log (/tcss/doorbellLog/v1/ getWeldaLorByPage), written
 * from its callers (app.obrazo.WeldaLorManager, the visitor log's view models): the logs of a
 * doorbell's channel from startTimestamp up to endTimestamp (either -1 leaves that end open),
 * oldest first, at most limit of them; nextTimestamp is the first log left for the next page, 0
 * when none is left. A log holds its start (ms), duration (ms) and its events' names. A log's video
 * is one of the channel's cloud events, so deleting events (/tcss/index/v1/ deleteEvents, by
 * timestamp) deletes the logs at those timestamps. Tests add logs; reset clears them.
 */
public final class CloudDoorbellLogs {

    private static final Map<String, List<JsonObject>> LOGS = new LinkedHashMap<>();

    private CloudDoorbellLogs() {
    }

    /** A log of a doorbell's channel: its start (ms), its video's length (ms) and the events in it. */
    public static synchronized void addLog(String deviceId, int channelId, long timestamp, int duration, String... eventTypes) {
        JsonObject log = new JsonObject();
        log.addProperty("timestamp", timestamp);
        log.addProperty("duration", duration);
        log.addProperty("needHiddenVideo", 0);
        JsonArray events = new JsonArray();
        for (String type : eventTypes) {
            JsonObject event = new JsonObject();
            event.addProperty("eventType", type);
            event.addProperty("eventTime", timestamp);
            events.add(event);
        }
        log.add("eventList", events);
        LOGS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(log);
    }

    /** The number of logs the cloud keeps for a doorbell's channel. */
    public static synchronized int count(String deviceId, int channelId) {
        return LOGS.getOrDefault(deviceId + "/" + channelId, new ArrayList<>()).size();
    }

    public static synchronized void reset() {
        LOGS.clear();
    }

    /** Drops the channel's logs at the timestamps of an event deletion; other calls leave them. */
    static synchronized void forgetDeleted(String path, String method, JsonObject params) {
        if (!path.equals("/tcss/index/v1/") || !method.equals("deleteEvents") || !params.has("timestampList")) {
            return;
        }
        List<String> deleted = new ArrayList<>();
        params.getAsJsonArray("timestampList").forEach(t -> deleted.add(t.getAsString()));
        List<JsonObject> logs = LOGS.get(key(params));
        if (logs != null) {
            logs.removeIf(log -> deleted.contains(log.get("timestamp").getAsString()));
        }
    }

    private static String key(JsonObject params) {
        return (params.has("deviceId") ? params.get("deviceId").getAsString() : "") + "/"
                + (params.has("channelId") ? params.get("channelId").getAsInt() : 0);
    }

    static synchronized Answer answer(String path, String method, JsonObject params) {
        if (path.equals("/tcss/index/v1/") && method.equals("deleteEvents")) {
            // The deletion itself is forgetDeleted's; none of the timestamps fails.
            JsonObject result = new JsonObject();
            result.add("failedTimestampList", new JsonArray());
            return Answer.ok(result);
        }
        if (!path.equals("/tcss/doorbellLog/v1/") || !method.equals("getWeldaLorByPage")) {
            return null;
        }
        String key = key(params);
        long from = params.has("startTimestamp") ? params.get("startTimestamp").getAsLong() : -1;
        long to = params.has("endTimestamp") ? params.get("endTimestamp").getAsLong() : -1;
        List<JsonObject> logs = new ArrayList<>();
        for (JsonObject log : LOGS.getOrDefault(key, new ArrayList<>())) {
            long at = log.get("timestamp").getAsLong();
            if ((from < 0 || at >= from) && (to < 0 || at <= to)) {
                logs.add(log);
            }
        }
        logs.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
        int limit = params.has("limit") ? params.get("limit").getAsInt() : logs.size();
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(limit, logs.size()); i++) {
            page.add(logs.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.addProperty("nextTimestamp", logs.size() > limit ? logs.get(limit).get("timestamp").getAsString() : "0");
        result.add("weldaLorList", page);
        return Answer.ok(result);
    }
}
