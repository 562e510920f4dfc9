package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for the cloud's people (human) captures ("/tcss/human/v1/"), written from the app's
 * people repository (PeopleRepository, CloudHumanDetFilterRequest): per device and channel the
 * captures the cloud keeps, each with an id, its picture, its time, the clip around it and the
 * person's attributes (gender, hair, clothes, ...). getHumanDetectWithFilterByPage pages a time
 * span oldest first (a bound of -1 is open; nextTimestamp is the next capture's time, 0 after the
 * last), keeping those whose attributes are in every list of the filter; getHumanDetectCalendar
 * lists the days (yyyyMMdd, in this machine's time zone) between two dates that hold captures;
 * getHumanDetectCountOfDate counts a day's. Only devices of the asking account are answered.
 */
public final class CloudPeople {

    private static final String PATH = "/tcss/human/v1/";

    private static final Map<String, List<JsonObject>> captures = new HashMap<>();
    private static long nextId = 1;

    private CloudPeople() {
    }

    private static String key(String deviceId, int channelId) {
        return deviceId + "/" + Math.max(0, channelId);
    }

    /**
     * A capture the cloud keeps for a device (a test's own seed): its time, the clip's length and
     * the person's attributes by filter list name (e.g. "genderList" to "male"). Returns its id.
     */
    public static synchronized String addCapture(String deviceId, int channelId, long timestamp, long clipMs,
                                                 String pictureUrl, Map<String, String> attributes) {
        String id = String.valueOf(nextId++);
        JsonObject capture = new JsonObject();
        capture.addProperty("humanDetectId", id);
        capture.addProperty("humanDetectUrl", pictureUrl);
        capture.addProperty("timestamp", timestamp);
        capture.addProperty("baseVideoTimestamp", timestamp);
        capture.addProperty("videoStartTimestamp", timestamp);
        capture.addProperty("videoEndTimestamp", timestamp + clipMs);
        capture.addProperty("videoDuration", clipMs);
        capture.addProperty("fileSize", "0");
        JsonObject attrs = new JsonObject();
        attributes.forEach(attrs::addProperty);
        capture.add("attributes", attrs);
        List<JsonObject> list = captures.computeIfAbsent(key(deviceId, channelId), k -> new ArrayList<>());
        list.add(capture);
        list.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
        return id;
    }

    public static synchronized void reset() {
        captures.clear();
    }

    private static boolean matches(JsonObject capture, JsonObject filterMap) {
        if (filterMap == null) {
            return true;
        }
        JsonObject attrs = capture.getAsJsonObject("attributes");
        for (Map.Entry<String, JsonElement> filter : filterMap.entrySet()) {
            if (!filter.getValue().isJsonArray() || filter.getValue().getAsJsonArray().size() == 0) {
                continue;
            }
            JsonElement value = attrs.get(filter.getKey());
            if (value == null || !filter.getValue().getAsJsonArray().contains(value)) {
                return false;
            }
        }
        return true;
    }

    private static String day(long timestamp) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(timestamp);
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (!PATH.equals(path) || !params.has("deviceId")) {
            return null;
        }
        String deviceId = params.get("deviceId").getAsString();
        if (!deviceIds.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "device not in this account");
        }
        int channelId = params.has("channelId") ? params.get("channelId").getAsInt() : 0;
        List<JsonObject> list = captures.getOrDefault(key(deviceId, channelId), new ArrayList<>());
        JsonObject result = new JsonObject();
        switch (method) {
            case "getHumanDetectWithFilterByPage": {
                long start = params.get("startTimestamp").getAsLong();
                long end = params.get("endTimestamp").getAsLong();
                int limit = Math.max(1, params.get("limit").getAsInt());
                JsonObject filterMap = params.has("filterMap") && params.get("filterMap").isJsonObject()
                        ? params.getAsJsonObject("filterMap") : null;
                JsonArray page = new JsonArray();
                long next = 0;
                for (JsonObject capture : list) {
                    long time = capture.get("timestamp").getAsLong();
                    if ((start >= 0 && time < start) || (end >= 0 && time > end) || !matches(capture, filterMap)) {
                        continue;
                    }
                    if (page.size() == limit) {
                        next = time;
                        break;
                    }
                    JsonObject copy = capture.deepCopy();
                    copy.remove("attributes");
                    page.add(copy);
                }
                result.addProperty("nextTimestamp", next);
                result.add("humanDetectList", page);
                result.add("decryptKeyList", new JsonArray());
                return Answer.ok(result);
            }
            case "getHumanDetectCalendar": {
                String from = params.get("startDate").getAsString();
                String to = params.get("endDate").getAsString();
                TreeSet<String> days = new TreeSet<>();
                for (JsonObject capture : list) {
                    String day = day(capture.get("timestamp").getAsLong());
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                        days.add(day);
                    }
                }
                JsonArray dates = new JsonArray();
                days.forEach(dates::add);
                result.add("dateList", dates);
                return Answer.ok(result);
            }
            case "getHumanDetectCountOfDate": {
                String date = params.has("date") ? params.get("date").getAsString() : "";
                int count = 0;
                for (JsonObject capture : list) {
                    if (day(capture.get("timestamp").getAsLong()).equals(date)) {
                        count++;
                    }
                }
                result.addProperty("count", count);
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
