package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's security bulletins (/taas/humanHighlight/v1/), written from their
 * callers (app.obrazo.SecurityBulletinManager, sytato.SytaToPresenter, the picture timeline's
 * view model, app.obrazo.CloudStorageManager's delete): the bulletins of a device's channel, each a
 * summary video with a start (ms), a length (ms) and the times (ms) of its pictures.
 * getHighlightListByPage lists those starting in [startTimestamp, endTimestamp) (either -1 leaves
 * that end open), oldest first, at most limit; getHighlightCount counts them; getHighlightImgTimestamps gives the picture times of
 * the bulletin that holds timestamp (or starts on its day) and the pictures' interval;
 * deleteHighlightList deletes them by start. getHighlightSetting gives the channel's bulletin switch
 * (on unless turned off), push switch and push time, the switch reading on only while the channel's
 * plan in use is a smart one (CloudPlans); updateHighlightSetting changes them, refusing to turn
 * the switch on without that plan. Tests add bulletins; reset clears them and the settings.
 */
public final class CloudBulletins {

    private static final String PATH = "/taas/humanHighlight/v1/";
    private static final Map<String, List<JsonObject>> BULLETINS = new LinkedHashMap<>();
    private static final Map<String, JsonObject> SETTINGS = new LinkedHashMap<>();
    private static final String SMART = "intelligent";

    private CloudBulletins() {
    }

    /** A bulletin of a device's channel: its start and length (ms) and its pictures' times (ms). */
    public static synchronized void addBulletin(String deviceId, int channelId, long timestamp, int duration, long... pictureTimes) {
        JsonObject bulletin = new JsonObject();
        bulletin.addProperty("timestamp", timestamp);
        bulletin.addProperty("duration", duration);
        bulletin.addProperty("needHiddenVideo", 0);
        JsonArray pictures = new JsonArray();
        for (long time : pictureTimes) {
            pictures.add(String.valueOf(time));
        }
        bulletin.add("pictures", pictures);
        BULLETINS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(bulletin);
    }

    /** The number of bulletins the cloud keeps for a device's channel. */
    public static synchronized int count(String deviceId, int channelId) {
        return BULLETINS.getOrDefault(deviceId + "/" + channelId, new ArrayList<>()).size();
    }

    public static synchronized void reset() {
        BULLETINS.clear();
        SETTINGS.clear();
    }

    private static JsonObject setting(JsonObject params) {
        String key = (params.has("deviceId") ? params.get("deviceId").getAsString() : "") + "/"
                + Math.max(params.has("channelId") ? params.get("channelId").getAsInt() : 0, 0);
        return SETTINGS.computeIfAbsent(key, k -> {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("isHighlightOpen", true);
            fresh.addProperty("isMsgPushOpen", false);
            fresh.addProperty("humanoidPeriod", "");
            return fresh;
        });
    }

    private static List<JsonObject> of(JsonObject params) {
        String key = (params.has("deviceId") ? params.get("deviceId").getAsString() : "") + "/"
                + (params.has("channelId") ? params.get("channelId").getAsInt() : 0);
        return BULLETINS.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static List<JsonObject> between(JsonObject params) {
        long from = params.has("startTimestamp") ? params.get("startTimestamp").getAsLong() : -1;
        long to = params.has("endTimestamp") ? params.get("endTimestamp").getAsLong() : -1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject bulletin : of(params)) {
            long at = bulletin.get("timestamp").getAsLong();
            if ((from == -1 || at >= from) && (to == -1 || at < to)) {
                found.add(bulletin);
            }
        }
        found.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
        return found;
    }

    static synchronized Answer answer(String path, String method, JsonObject params, CloudPlans plans) {
        if (!path.equals(PATH)) {
            return null;
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
        switch (method) {
            case "getHighlightSetting": {
                JsonObject result = setting(params).deepCopy();
                result.addProperty("isHighlightOpen", result.get("isHighlightOpen").getAsBoolean()
                        && plans.inUseWith(deviceId, channelId, SMART));
                return Answer.ok(result);
            }
            case "updateHighlightSetting": {
                if (params.has("isHighlightOpen") && params.get("isHighlightOpen").getAsBoolean()
                        && !plans.inUseWith(deviceId, channelId, SMART)) {
                    return Answer.error(CloudPlans.NO_SERVICE, "the channel has no smart plan in use");
                }
                JsonObject setting = setting(params);
                for (String field : new String[] {"isHighlightOpen", "isMsgPushOpen", "humanoidPeriod"}) {
                    if (params.has(field)) {
                        setting.add(field, params.get(field));
                    }
                }
                return Answer.ok(new JsonObject());
            }
            case "getHighlightListByPage": {
                List<JsonObject> found = between(params);
                int limit = params.has("limit") ? params.get("limit").getAsInt() : found.size();
                JsonArray page = new JsonArray();
                for (int i = 0; i < Math.min(limit, found.size()); i++) {
                    JsonObject event = found.get(i).deepCopy();
                    event.remove("pictures");
                    page.add(event);
                }
                JsonObject result = new JsonObject();
                result.addProperty("nextTimestamp", found.size() > limit ? found.get(limit).get("timestamp").getAsString() : "0");
                result.add("eventList", page);
                return Answer.ok(result);
            }
            case "getHighlightCount": {
                JsonObject result = new JsonObject();
                result.addProperty("count", between(params).size());
                return Answer.ok(result);
            }
            case "getHighlightImgTimestamps": {
                long at = params.has("timestamp") ? params.get("timestamp").getAsLong() : 0L;
                long day = 86_400_000L;
                JsonObject result = new JsonObject();
                for (JsonObject bulletin : of(params)) {
                    long start = bulletin.get("timestamp").getAsLong();
                    long end = start + bulletin.get("duration").getAsLong();
                    if ((at >= start && at <= end) || Math.floorDiv(at, day) == Math.floorDiv(start, day)) {
                        JsonArray pictures = bulletin.getAsJsonArray("pictures");
                        result.add("imgTimestamps", pictures.deepCopy());
                        if (pictures.size() > 1) {
                            result.addProperty("interval", pictures.get(1).getAsLong() - pictures.get(0).getAsLong());
                        }
                        break;
                    }
                }
                return Answer.ok(result);
            }
            case "deleteHighlightList": {
                List<String> deleted = new ArrayList<>();
                if (params.has("timestampList")) {
                    params.getAsJsonArray("timestampList").forEach(t -> deleted.add(t.getAsString()));
                }
                of(params).removeIf(b -> deleted.contains(b.get("timestamp").getAsString()));
                JsonObject result = new JsonObject();
                result.add("failTimestampList", new JsonArray());
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
