package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's video call history ("/biz/call/v1/"), written from the app's video-call
 * manager and call history screen: a device's calls, newest first, read by page
 * (getHistoryListByPageForApp: startTimestamp "-1" starts at the newest call, any other value after
 * that call; limit calls a page; nextTimestamp is the last call given, or "0" at the end), deleted
 * by timestamp (deleteHistoryListForApp: failedTimestampList names those not found) or all at once
 * (cleanAllHistoryListForApp). Calls are kept per device and channel.
 */
public final class CloudCallHistory {

    private static final String PATH = "/biz/call/v1/";

    private static final Map<String, List<JsonObject>> calls = new HashMap<>();

    private CloudCallHistory() {
    }

    private static String key(JsonObject params) {
        return params.get("deviceId").getAsString() + "/" + Math.max(0, params.get("channelId").getAsInt());
    }

    /** A call the device made or took (a test's own seed), kept newest first. */
    public static synchronized void add(String deviceId, long timestamp, String callStatus, int callDuration, int callInitiator) {
        JsonObject call = new JsonObject();
        call.addProperty("timestamp", String.valueOf(timestamp));
        call.addProperty("callDuration", callDuration);
        call.addProperty("callInitiator", callInitiator);
        call.addProperty("callStatus", callStatus);
        List<JsonObject> list = calls.computeIfAbsent(deviceId + "/0", k -> new ArrayList<>());
        int at = 0;
        while (at < list.size() && Long.parseLong(list.get(at).get("timestamp").getAsString()) > timestamp) {
            at++;
        }
        list.add(at, call);
    }

    /** The timestamps the cloud keeps for a device, newest first. */
    public static synchronized List<String> timestamps(String deviceId) {
        List<String> out = new ArrayList<>();
        for (JsonObject call : calls.getOrDefault(deviceId + "/0", new ArrayList<>())) {
            out.add(call.get("timestamp").getAsString());
        }
        return out;
    }

    /** A page of the calls, newest first, from the one before startTimestamp ("-1": the newest), limit long. */
    static Answer page(JsonObject params, List<JsonObject> list) {
        String start = params.get("startTimestamp").getAsString();
        int limit = Math.max(1, params.get("limit").getAsInt());
        int from = 0;
        if (!"-1".equals(start)) {
            while (from < list.size() && Long.parseLong(list.get(from).get("timestamp").getAsString()) >= Long.parseLong(start)) {
                from++;
            }
        }
        int to = Math.min(list.size(), from + limit);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(list.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("eventList", page);
        result.addProperty("nextTimestamp", to < list.size() ? list.get(to - 1).get("timestamp").getAsString() : "0");
        return Answer.ok(result);
    }

    static synchronized Answer answer(String path, String method, JsonObject params) {
        if (!PATH.equals(path) || !params.has("deviceId")) {
            return null;
        }
        if (!method.endsWith("HistoryListForApp") && !method.equals("getHistoryListByPageForApp")) {
            return null;
        }
        List<JsonObject> list = calls.computeIfAbsent(key(params), k -> new ArrayList<>());
        switch (method) {
            case "getHistoryListByPageForApp": {
                return page(params, list);
            }
            case "deleteHistoryListForApp": {
                JsonArray failed = new JsonArray();
                for (com.google.gson.JsonElement ts : params.getAsJsonArray("timestampList")) {
                    if (!list.removeIf(call -> call.get("timestamp").getAsString().equals(ts.getAsString()))) {
                        failed.add(ts.getAsString());
                    }
                }
                JsonObject result = new JsonObject();
                result.add("failedTimestampList", failed);
                return Answer.ok(result);
            }
            case "cleanAllHistoryListForApp":
                list.clear();
                return Answer.ok(new JsonObject());
            default:
                return null;
        }
    }
}
