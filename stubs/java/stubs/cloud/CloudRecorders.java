package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a recorder's network speakers reached through the cloud passthrough, written from
 * the app's speaker requests (DeviceListManagerImpl's speaker coroutines): the recorder's manual
 * refresh ("chm": {"chm_manual_refresh_ex": ...}) answers the speakers added to it as
 * "added_list" (id, name, online flag "1"/"0"). A recorder the account doesn't have is not found.
 * Tests add the speakers (addSpeaker); reset clears them. Other passthroughs: null.
 */
public final class CloudRecorders {

    private static final Map<String, List<JsonObject>> SPEAKERS = new HashMap<>();

    private CloudRecorders() {
    }

    public static synchronized void addSpeaker(String recorder, String id, String name, boolean online) {
        JsonObject speaker = new JsonObject();
        speaker.addProperty("id", id);
        speaker.addProperty("name", name);
        speaker.addProperty("online", online ? "1" : "0");
        SPEAKERS.computeIfAbsent(recorder, r -> new ArrayList<>()).add(speaker);
    }

    public static synchronized void reset() {
        SPEAKERS.clear();
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("chm")
                || !data.getAsJsonObject().get("chm").isJsonObject()
                || !data.getAsJsonObject().getAsJsonObject("chm").has("chm_manual_refresh_ex")) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonArray list = new JsonArray();
        for (JsonObject speaker : SPEAKERS.getOrDefault(deviceId, new ArrayList<>())) {
            list.add(speaker.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("added_list", list);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
