package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's voice messages to and from smart center controls ("/biz/voicemail/v1/"),
 * written from the app's VideoMessageManager and its send page: a message the app uploads to some
 * devices (upload, as the downloader library's reqUploadVoiceMessageToCloud does) is kept once per
 * device as sent ("send", read), with its audio, which the message's link serves; a device's
 * messages are read newest first by page (getMessageListByPageByApp: startTimestamp "-1" starts at
 * the newest, any other value after that message; limit messages a page; nextTimestamp the last one
 * given), and deleted (batchDeleteMessageRecordByApp) or marked (batchModifyMessageStatusByApp) by
 * timestamp: successList names those found, failList the others.
 */
public final class CloudVoicemails {

    private static final String PATH = "/biz/voicemail/v1/";
    private static final String AUDIO = "/voicemail/audio/";

    private static final Map<String, List<JsonObject>> messages = new HashMap<>();
    private static final Map<String, byte[]> audio = new HashMap<>();
    private static long lastTimestamp;

    private CloudVoicemails() {
    }

    public static synchronized void reset() {
        messages.clear();
        audio.clear();
    }

    /**
     * A voice message the app sends to devices: its audio (a WAV file's bytes), the sending phone's
     * id, the format and the length in seconds; the cloud's base URL makes its link. Returns the
     * message's timestamp.
     */
    public static synchronized long upload(String baseUrl, String[] deviceIds, String clientId, byte[] wav, String format,
            int sampleRate, int sampleSize, int channels, int duration) {
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        lastTimestamp = timestamp;
        audio.put(String.valueOf(timestamp), wav);
        for (String deviceId : deviceIds) {
            JsonObject message = new JsonObject();
            message.addProperty("timestamp", String.valueOf(timestamp));
            message.addProperty("senderId", clientId);
            message.addProperty("senderName", "");
            message.addProperty("receiverId", deviceId);
            message.addProperty("receiverName", "");
            message.addProperty("status", "read");
            message.addProperty("msgType", "send");
            message.addProperty("link", baseUrl + AUDIO + timestamp + ".wav");
            JsonObject fileInfo = new JsonObject();
            fileInfo.addProperty("format", format);
            fileInfo.addProperty("sampleRate", sampleRate);
            fileInfo.addProperty("bitWidth", sampleSize);
            fileInfo.addProperty("channel", channels);
            fileInfo.addProperty("volume", 100);
            fileInfo.addProperty("duration", duration);
            message.add("fileInfo", fileInfo);
            JsonObject key = new JsonObject();
            key.addProperty("decryptKey", "");
            key.addProperty("type", 0);
            JsonObject extra = new JsonObject();
            extra.addProperty("iv", "");
            key.add("extraParams", extra);
            message.add("secretKeyInfo", key);
            messages.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(0, message);
        }
        return timestamp;
    }

    /** The timestamps of a device's messages, newest first. */
    public static synchronized List<String> timestamps(String deviceId) {
        List<String> out = new ArrayList<>();
        for (JsonObject message : messages.getOrDefault(deviceId, new ArrayList<>())) {
            out.add(message.get("timestamp").getAsString());
        }
        return out;
    }

    /** A message's audio at its link's path; null for any other path. */
    static synchronized byte[] audio(String path) {
        if (!path.startsWith(AUDIO) || !path.endsWith(".wav")) {
            return null;
        }
        return audio.get(path.substring(AUDIO.length(), path.length() - ".wav".length()));
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> accountDevices) {
        if (!PATH.equals(path)) {
            return null;
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        List<JsonObject> list = messages.computeIfAbsent(deviceId, k -> new ArrayList<>());
        switch (method) {
            case "getMessageListByPageByApp": {
                String start = params.get("startTimestamp").getAsString();
                int limit = Math.max(1, params.get("limit").getAsInt());
                boolean unreadOnly = params.has("isUnread") && params.get("isUnread").getAsBoolean();
                String type = params.has("msgType") ? params.get("msgType").getAsString() : "all";
                List<JsonObject> kept = new ArrayList<>();
                for (JsonObject message : list) {
                    boolean typeKept = "all".equals(type) || type.equals(message.get("msgType").getAsString());
                    if (typeKept && (!unreadOnly || "unread".equals(message.get("status").getAsString()))) {
                        kept.add(message);
                    }
                }
                int from = 0;
                if (!"-1".equals(start)) {
                    while (from < kept.size() && Long.parseLong(kept.get(from).get("timestamp").getAsString()) >= Long.parseLong(start)) {
                        from++;
                    }
                }
                int to = Math.min(kept.size(), from + limit);
                JsonArray page = new JsonArray();
                for (int i = from; i < to; i++) {
                    page.add(kept.get(i).deepCopy());
                }
                JsonObject result = new JsonObject();
                result.add("messageList", page);
                result.addProperty("nextTimestamp", to < kept.size() ? kept.get(to - 1).get("timestamp").getAsString() : "0");
                return Answer.ok(result);
            }
            case "batchDeleteMessageRecordByApp":
            case "batchModifyMessageStatusByApp": {
                JsonArray success = new JsonArray();
                JsonArray fail = new JsonArray();
                for (JsonElement ts : params.getAsJsonArray("messageList")) {
                    String timestamp = ts.getAsString();
                    boolean found = false;
                    for (JsonObject message : new ArrayList<>(list)) {
                        if (message.get("timestamp").getAsString().equals(timestamp)) {
                            found = true;
                            if (method.startsWith("batchDelete")) {
                                list.remove(message);
                            } else {
                                message.addProperty("status", params.get("status").getAsString());
                            }
                        }
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("timestamp", timestamp);
                    item.addProperty("errorCode", found ? 0 : CloudDevices.NOT_FOUND);
                    (found ? success : fail).add(item);
                }
                JsonObject result = new JsonObject();
                result.add("successList", success);
                result.add("failList", fail);
                return Answer.ok(result);
            }
            default:
                return null;
        }
    }
}
