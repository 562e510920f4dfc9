package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a calling device (a camera or doorbell that calls the app) reached through the cloud
 * passthrough, and for the cloud's call status service ("/biz/call/v1/"), written from the app's
 * video-call manager: the device rings with a call id (ring, the device's side) and gives its current
 * call id ("/tpds/data/call/info/cur_call_id"); it takes the app's call operations
 * ("/tpds/data/call/operation": INVITE opens a call, OK answers it, BYE ends it) and answers
 * {"errcode", "data"}; the call status that the app reports is kept per call id. A doorbell's ring
 * that the app hangs up (doorbell_ring's hangup) ends its current call.
 */
public final class CloudCalls {

    private static final String CALL_URI = "/tpds/data/call/";
    private static final String STATUS_PATH = "/biz/call/v1/";

    private static final Map<String, String> currentCalls = new HashMap<>();
    private static final Map<String, String> statuses = new HashMap<>();

    private CloudCalls() {
    }

    /** The device rings the app: its current call gets this id. */
    public static synchronized void ring(String deviceId, String callId) {
        currentCalls.put(deviceId, callId);
    }

    /** The device's current call id, or null when it has none. */
    public static synchronized String currentCall(String deviceId) {
        return currentCalls.get(deviceId);
    }

    /** The last status the app reported for a call. */
    public static synchronized String status(String callId) {
        return statuses.get(callId);
    }

    /** Answers a call passthrough or a call status report; null for anything else. */
    static synchronized Answer answer(String path, String method, JsonObject params, List<String> accountDevices) {
        if (STATUS_PATH.equals(path) && method.equals("modifyCallStatusForApp")) {
            statuses.put(params.has("timestamp") ? params.get("timestamp").getAsString() : "",
                    params.has("callStatus") ? params.get("callStatus").getAsString() : "");
            return Answer.ok(new JsonObject());
        }
        if (!method.equals("passthrough")) {
            return null;
        }
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has("doorbell_ring")
                && data.getAsJsonObject().getAsJsonObject("doorbell_ring").has("hangup")) {
            return hangUp(params, accountDevices);
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("uri")
                || !data.getAsJsonObject().get("uri").getAsString().startsWith(CALL_URI)) {
            return null;
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject request = data.getAsJsonObject();
        String uri = request.get("uri").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", 0);
        if (uri.equals(CALL_URI + "info/cur_call_id")) {
            String callId = currentCalls.get(deviceId);
            reply.addProperty("data", callId == null ? "" : callId);
        } else if (uri.equals(CALL_URI + "operation") && request.has("data")) {
            String type = request.getAsJsonObject("data").get("type").getAsString();
            switch (type) {
                case "INVITE":
                    currentCalls.put(deviceId, String.valueOf(System.currentTimeMillis()));
                    break;
                case "BYE":
                    currentCalls.remove(deviceId);
                    break;
                case "OK":
                case "VIDEO_STATUS":
                    break;
                default:
                    reply.addProperty("errcode", -1);
            }
        } else {
            reply.addProperty("errcode", -1);
        }
        JsonObject result = new JsonObject();
        result.add("responseData", reply);
        return Answer.ok(result);
    }

    /** A doorbell's ring hung up by the app (doorbell_ring's hangup): its current call ends. */
    private static Answer hangUp(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        currentCalls.remove(deviceId);
        JsonObject reply = new JsonObject();
        reply.addProperty("error_code", 0);
        JsonObject result = new JsonObject();
        result.add("responseData", reply);
        return Answer.ok(result);
    }
}
