package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud's message service ("/msg/msgPush/v1/"), written from the app's message
 * manager: each account's device messages (device, channel, type and sub types, time, read state)
 * with counts by the filters the app sends (device, channels, types, ids or all but some ids, unread
 * only, time window), the devices that have messages (with their aliases and newest messages), and
 * pages of a device's messages (newest first). Messages come from addMessage (a device event).
 */
final class CloudMessages {

    static final String PATH = "/msg/msgPush/v1/";

    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final CloudDevices devices;
    private long nextIndex = 1;

    CloudMessages(CloudDevices devices) {
        this.devices = devices;
    }

    synchronized String add(String account, String deviceId, int channelId, int msgType, int[] subTypes, long time,
            String content) {
        JsonObject message = new JsonObject();
        String id = "m" + nextIndex;
        message.addProperty("msgId", id);
        message.addProperty("index", nextIndex++);
        message.addProperty("deviceId", deviceId);
        message.addProperty("channelId", channelId);
        message.addProperty("msgType", msgType);
        JsonArray types = new JsonArray();
        for (int subType : subTypes) {
            types.add(subType);
        }
        message.add("msgSubTypes", types);
        message.addProperty("time", time);
        message.addProperty("content", content);
        message.addProperty("read", false);
        message.add("resources", new JsonArray());
        messages.computeIfAbsent(account, key -> new ArrayList<>()).add(message);
        return id;
    }

    /** The account's messages, for CloudMessageOps. */
    synchronized List<JsonObject> own(String account) {
        return messages.computeIfAbsent(account, key -> new ArrayList<>());
    }

    synchronized Answer answer(String path, String method, JsonObject params, String account) {
        if (!path.equals(PATH)) {
            return null;
        }
        List<JsonObject> own = messages.getOrDefault(account, new ArrayList<>());
        switch (method) {
            case "getMsgCount": {
                JsonObject result = new JsonObject();
                result.addProperty("count", select(own, params).size());
                return Answer.ok(result);
            }
            case "getMsgCountStats":
                return Answer.ok(stats(select(own, params), params));
            case "getMsgDeviceList":
                return Answer.ok(devices(own, account));
            case "getMsgListByPage":
                return Answer.ok(page(select(own, params), params));
            default:
                return null;
        }
    }

    private static Set<Integer> ints(JsonObject params, String key) {
        Set<Integer> values = new HashSet<>();
        if (params.has(key)) {
            for (JsonElement value : params.getAsJsonArray(key)) {
                values.add(value.getAsInt());
            }
        }
        return values;
    }

    /** The messages the filters let through. */
    static List<JsonObject> select(List<JsonObject> own, JsonObject params) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : null;
        Set<Integer> channels = ints(params, "channelIds");
        Set<Integer> types = ints(params, "msgTypes");
        Set<Integer> ids = ints(params, "msgIds");
        Set<Integer> except = ints(params, "exceptMsgIds");
        boolean unread = params.has("onlyUnread") && params.get("onlyUnread").getAsBoolean();
        long endTime = params.has("endTime") ? params.get("endTime").getAsLong() : Long.MAX_VALUE;
        long startTime = params.has("startTime") ? params.get("startTime").getAsLong() : Long.MIN_VALUE;
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject message : own) {
            if ((deviceId == null || deviceId.equals(message.get("deviceId").getAsString()))
                    && (channels.isEmpty() || channels.contains(message.get("channelId").getAsInt()))
                    && (types.isEmpty() || types.contains(message.get("msgType").getAsInt()))
                    && (ids.isEmpty() || ids.contains(message.get("index").getAsInt()))
                    && !except.contains(message.get("index").getAsInt())
                    && (!unread || !message.get("read").getAsBoolean())
                    && message.get("time").getAsLong() <= endTime && message.get("time").getAsLong() >= startTime) {
                selected.add(message);
            }
        }
        return selected;
    }

    /** Per asked channel: unread and total counts; and the message types that occur. */
    private static JsonObject stats(List<JsonObject> selected, JsonObject params) {
        JsonArray unread = new JsonArray();
        JsonArray total = new JsonArray();
        Set<Integer> typeSet = new HashSet<>();
        for (JsonElement channel : params.has("channelIds") ? params.getAsJsonArray("channelIds") : new JsonArray()) {
            int all = 0;
            int notRead = 0;
            for (JsonObject message : selected) {
                if (message.get("channelId").getAsInt() == channel.getAsInt()) {
                    all++;
                    notRead += message.get("read").getAsBoolean() ? 0 : 1;
                    typeSet.add(message.get("msgType").getAsInt());
                }
            }
            unread.add(notRead);
            total.add(all);
        }
        JsonArray types = new JsonArray();
        typeSet.forEach(types::add);
        JsonObject result = new JsonObject();
        result.add("unreadCounts", unread);
        result.add("totalCounts", total);
        result.add("msgTypes", types);
        return result;
    }

    /** The devices that have messages, each with its alias, unread count and newest message. */
    private JsonObject devices(List<JsonObject> own, String account) {
        Map<String, JsonObject> byDevice = new LinkedHashMap<>();
        for (JsonObject message : own) {
            JsonObject device = byDevice.computeIfAbsent(message.get("deviceId").getAsString(), id -> {
                JsonObject item = new JsonObject();
                item.addProperty("deviceId", id);
                item.addProperty("channelId", message.get("channelId").getAsInt());
                item.addProperty("alias", devices.alias(account, id));
                item.addProperty("unreadCount", 0);
                item.add("latestMsg", message);
                return item;
            });
            if (message.get("time").getAsLong() > device.getAsJsonObject("latestMsg").get("time").getAsLong()) {
                device.add("latestMsg", message);
            }
            if (!message.get("read").getAsBoolean()) {
                device.addProperty("unreadCount", device.get("unreadCount").getAsInt() + 1);
            }
        }
        JsonArray list = new JsonArray();
        byDevice.values().forEach(device -> list.add(device.deepCopy()));
        JsonObject result = new JsonObject();
        result.add("deviceList", list);
        return result;
    }

    private static JsonObject page(List<JsonObject> selected, JsonObject params) {
        int page = params.has("page") ? params.get("page").getAsInt() : 0;
        int size = params.has("pageSize") ? params.get("pageSize").getAsInt() : 20;
        List<JsonObject> newestFirst = new ArrayList<>(selected);
        newestFirst.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(newestFirst.size(), (page + 1) * size); i++) {
            list.add(newestFirst.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("msgList", list);
        result.addProperty("total", newestFirst.size());
        return result;
    }
}
