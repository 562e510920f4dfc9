package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's cloud-storage record index, written from the album's cloud-record list
 * (router.CloudStorageRecordListViewModel): the unbound devices that still hold cloud records
 * (/tcss/service/v1/ getUnbindDeviceListByPage, paged by start and limit, nextStart 0 on the last
 * page), a channel's events newest first (/tcss/index/v1/ getEventListByPage, at most limit
 * events; with a start and end timestamp, those of that range oldest first, paged), the days of a
 * date range that hold events (getEventCalendar) and the number of a channel's events on a day (getEventCountOfDate, the day as the app
 * formats it), and deletes a channel's events by their start (deleteEvents: those it doesn't hold are
 * listed as failed). Each event listed carries its duration in milliseconds, as the app reads it, and
 * the address of its video (a line per second), which the server serves under FILES. Tests add
 * devices and events; reset clears them.
 */
public final class CloudStorageRecords {

    private static final List<JsonObject> UNBOUND = new ArrayList<>();
    private static final Map<String, List<JsonObject>> EVENTS = new LinkedHashMap<>();
    static final String FILES = "/tcss/index/file/";

    private CloudStorageRecords() {
    }

    public static synchronized void addUnboundDevice(String deviceId, int channelId, String alias) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.addProperty("channelId", channelId);
        device.addProperty("deviceType", "");
        device.addProperty("alias", alias);
        device.addProperty("deviceMac", "");
        device.addProperty("isUnbindDevs", true);
        device.addProperty("recordNums", 0);
        UNBOUND.add(device);
    }

    /** An event of a channel: its start (ms), duration (s) and the day it counts for. */
    public static synchronized void addEvent(String deviceId, int channelId, long timestamp, int duration, String day) {
        JsonObject event = new JsonObject();
        event.addProperty("timestamp", timestamp);
        event.addProperty("duration", duration * 1000L);
        event.addProperty("day", day);
        EVENTS.computeIfAbsent(deviceId + "/" + channelId, k -> new ArrayList<>()).add(event);
    }

    /** The starts (ms) of a channel's events, as the stand-in keeps them. */
    public static synchronized List<Long> eventTimes(String deviceId, int channelId) {
        List<Long> times = new ArrayList<>();
        for (JsonObject event : EVENTS.getOrDefault(deviceId + "/" + channelId, new ArrayList<>())) {
            times.add(event.get("timestamp").getAsLong());
        }
        return times;
    }

    public static synchronized void reset() {
        UNBOUND.clear();
        EVENTS.clear();
    }

    /** An event's video (FILES + device_channel_start + ".mp4"): a line per second; null for any other path. */
    static synchronized byte[] file(String path) {
        if (!path.startsWith(FILES) || !path.endsWith(".mp4")) {
            return null;
        }
        String[] parts = path.substring(FILES.length(), path.length() - 4).split("_");
        if (parts.length != 3) {
            return null;
        }
        for (JsonObject event : EVENTS.getOrDefault(parts[0] + "/" + parts[1], new ArrayList<>())) {
            if (event.get("timestamp").getAsString().equals(parts[2])) {
                StringBuilder video = new StringBuilder();
                for (long second = 0; second < event.get("duration").getAsLong() / 1000; second++) {
                    video.append("event ").append(parts[2]).append(" second ").append(second).append('\n');
                }
                return video.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The event as listed: with the address of its video on server. */
    private static JsonObject listed(JsonObject event, String key, String server) {
        JsonObject copy = event.deepCopy();
        copy.addProperty("baseUrl", server + FILES + key.replace('/', '_') + "_" + event.get("timestamp").getAsString() + ".mp4");
        return copy;
    }

    static synchronized Answer answer(String path, String method, JsonObject params, String server) {
        if (path.equals("/tcss/service/v1/") && method.equals("getUnbindDeviceListByPage")) {
            int start = params.has("start") ? params.get("start").getAsInt() : 0;
            int limit = params.has("limit") ? params.get("limit").getAsInt() : UNBOUND.size();
            JsonArray page = new JsonArray();
            for (int i = start; i < Math.min(UNBOUND.size(), start + limit); i++) {
                page.add(UNBOUND.get(i).deepCopy());
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", UNBOUND.size());
            result.add("deviceList", page);
            result.addProperty("nextStart", start + limit < UNBOUND.size() ? start + limit : 0);
            return Answer.ok(result);
        }
        if (!path.equals("/tcss/index/v1/")) {
            return null;
        }
        String key = (params.has("deviceId") ? params.get("deviceId").getAsString() : "") + "/"
                + (params.has("channelId") ? params.get("channelId").getAsInt() : 0);
        if (method.equals("deleteEvents")) {
            List<JsonObject> kept = EVENTS.getOrDefault(key, new ArrayList<>());
            JsonArray failed = new JsonArray();
            if (params.has("timestampList")) {
                for (com.google.gson.JsonElement timestamp : params.getAsJsonArray("timestampList")) {
                    long at = timestamp.getAsLong();
                    if (!kept.removeIf(event -> event.get("timestamp").getAsLong() == at)) {
                        failed.add(timestamp.getAsString());
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("failedTimestampList", failed);
            return Answer.ok(result);
        }
        List<JsonObject> events = new ArrayList<>(EVENTS.getOrDefault(key, new ArrayList<>()));
        events.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        long from = params.has("startTimestamp") ? params.get("startTimestamp").getAsLong() : -1;
        long to = params.has("endTimestamp") ? params.get("endTimestamp").getAsLong() : -1;
        if (method.equals("getEventListByPage") && from >= 0 && to >= 0) {
            // A time range: its events oldest first, a page at a time; nextTimestamp is the start of
            // the first event left for the next page, 0 when none is left.
            List<JsonObject> inRange = new ArrayList<>();
            for (JsonObject event : events) {
                long at = event.get("timestamp").getAsLong();
                if (at >= from && at < to) {
                    inRange.add(0, event);
                }
            }
            int limit = params.has("limit") ? params.get("limit").getAsInt() : inRange.size();
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(limit, inRange.size()); i++) {
                list.add(listed(inRange.get(i), key, server));
            }
            JsonObject result = new JsonObject();
            result.addProperty("nextTimestamp", inRange.size() > limit ? inRange.get(limit).get("timestamp").getAsString() : "0");
            result.add("eventList", list);
            return Answer.ok(result);
        }
        if (method.equals("getEventListByPage")) {
            int limit = params.has("limit") ? params.get("limit").getAsInt() : events.size();
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(limit, events.size()); i++) {
                list.add(listed(events.get(i), key, server));
            }
            JsonObject result = new JsonObject();
            result.addProperty("nextTimestamp", events.size() > limit ? events.get(limit).get("timestamp").getAsString() : "-1");
            result.add("eventList", list);
            return Answer.ok(result);
        }
        if (method.equals("getEventCalendar")) {
            // The days (yyyyMMdd, in the request's time zone) from startDate to endDate that hold events.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone(params.has("timeZone") ? params.get("timeZone").getAsString() : "UTC"));
            String start = params.has("startDate") ? params.get("startDate").getAsString() : "";
            String end = params.has("endDate") ? params.get("endDate").getAsString() : "";
            java.util.TreeSet<String> days = new java.util.TreeSet<>();
            for (JsonObject event : events) {
                String day = format.format(new java.util.Date(event.get("timestamp").getAsLong()));
                if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                    days.add(day);
                }
            }
            JsonArray list = new JsonArray();
            days.forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("dateList", list);
            return Answer.ok(result);
        }
        if (method.equals("getEventCountOfDate")) {
            String day = params.has("date") ? params.get("date").getAsString() : "";
            int count = 0;
            for (JsonObject event : events) {
                count += event.get("day").getAsString().equals(day) ? 1 : 0;
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", count);
            return Answer.ok(result);
        }
        return null;
    }
}
