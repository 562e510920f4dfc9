package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's doorbell ring alarm config (/biz/ring/v1/), written from the app's
 * callers (DoorbellSettingManager): per device and channel, modifyAlarmConfig keeps the switches it
 * is sent (isEnabled and the people visit switches, booleans kept as "true"/"false" as the app reads
 * them back) and getAlarmConfig answers what is kept, with every switch off before the first set.
 * It also keeps the doorbell's call history (written from the app's CallRecordManager): each press of
 * the doorbell's button is a call kept per device and channel, newest first, not answered until the
 * app reports it answered or refused (modifyCallStatus, by the call's timestamp); the app reads the
 * calls by page (getHistoryListByPage: startTimestamp "-1" starts at the newest, any other value after
 * that call; limit calls a page; nextTimestamp is the last call given, or "0" at the end), deletes
 * some by timestamp (deleteHistoryList) or all (cleanAllHistoryList). Each call's snapshot is a plain
 * solid picture this server serves (SNAPSHOTS + device + "_" + timestamp + ".png").
 */
public final class CloudRings {

    private static final String PATH = "/biz/ring/v1/";
    static final String SNAPSHOTS = "/biz/ring/snapshot/";
    private static final Map<String, JsonObject> configs = new HashMap<>();
    private static final Map<String, List<JsonObject>> calls = new HashMap<>();
    /** Where this server serves the calls' snapshots (its address + SNAPSHOTS). */
    private static String snapshots = SNAPSHOTS;

    private CloudRings() {
    }

    /** A server starts at this address with no calls kept. */
    static synchronized void start(String url) {
        snapshots = url + SNAPSHOTS;
        calls.clear();
    }

    /** Someone pressed the doorbell's button (channel 0) at this time (ms): a call not answered yet. */
    public static synchronized void ring(String deviceId, long timestamp) {
        JsonObject call = new JsonObject();
        call.addProperty("timestamp", String.valueOf(timestamp));
        call.addProperty("callStatus", "NOT_ANSWERED");
        call.addProperty("cloudStorageStatus", 0);
        call.addProperty("snapshotUrl", snapshots + deviceId + "_" + timestamp + ".png");
        List<JsonObject> list = calls.computeIfAbsent(deviceId + "/0", k -> new ArrayList<>());
        int at = 0;
        while (at < list.size() && Long.parseLong(list.get(at).get("timestamp").getAsString()) > timestamp) {
            at++;
        }
        list.add(at, call);
    }

    /** A call's snapshot (SNAPSHOTS + its name), or null for any other path. */
    static byte[] snapshot(String path) throws java.io.IOException {
        if (!path.startsWith(SNAPSHOTS) || !path.endsWith(".png")) {
            return null;
        }
        return CloudDiscover.solidPng(160, 90, java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
    }

    /** Answers the ring alarm config's and the call history's methods; null for anything else. */
    static synchronized Answer answer(String path, String method, JsonObject params, List<String> accountDevices) {
        boolean history = method.equals("getHistoryListByPage") || method.equals("deleteHistoryList")
                || method.equals("cleanAllHistoryList") || method.equals("modifyCallStatus");
        if (!PATH.equals(path) || !(history || method.equals("getAlarmConfig") || method.equals("modifyAlarmConfig"))) {
            return null;
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        String key = deviceId + "/" + (params.has("channelId") ? params.get("channelId").getAsInt() : 0);
        if (history) {
            return history(method, params, calls.computeIfAbsent(key, k -> new ArrayList<>()));
        }
        JsonObject config = configs.computeIfAbsent(key, k -> {
            JsonObject off = new JsonObject();
            off.addProperty("isEnabled", "false");
            off.addProperty("isStrangeAlarmEnabled", "false");
            off.addProperty("isVisitRemindSet", "false");
            return off;
        });
        if (method.equals("modifyAlarmConfig")) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                if (!entry.getKey().equals("deviceId") && !entry.getKey().equals("channelId")) {
                    config.addProperty(entry.getKey(), entry.getValue().getAsString());
                }
            }
            return Answer.ok(new JsonObject());
        }
        return Answer.ok(config.deepCopy());
    }

    private static Answer history(String method, JsonObject params, List<JsonObject> list) {
        switch (method) {
            case "getHistoryListByPage": {
                return CloudCallHistory.page(params, list);
            }
            case "deleteHistoryList":
                for (JsonElement ts : params.getAsJsonArray("timestampList")) {
                    list.removeIf(call -> call.get("timestamp").getAsString().equals(ts.getAsString()));
                }
                return Answer.ok(new JsonObject());
            case "cleanAllHistoryList":
                list.clear();
                return Answer.ok(new JsonObject());
            default: {
                String timestamp = params.has("timestamp") ? params.get("timestamp").getAsString() : "";
                for (JsonObject call : list) {
                    if (call.get("timestamp").getAsString().equals(timestamp)) {
                        if (params.has("callStatus")) {
                            call.addProperty("callStatus", params.get("callStatus").getAsString());
                        }
                        return Answer.ok(new JsonObject());
                    }
                }
                return Answer.error(CloudDevices.NOT_FOUND, "no call at " + timestamp);
            }
        }
    }
}
