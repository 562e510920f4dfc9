package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's message push switch of device channels (/biz/v1/ getDeviceMsgOnOff and
 * setDeviceMsgOnOff), written from the app's callers (SharedMsgNotificationCloud,
 * cloudSetMsgPushOnOffCoroutine and their bean CloudMsgPushOnOffReqBean): per device channel
 * ("channelNum", none for the device) of the account, whether push is on, the event types not
 * pushed and the push limit. A channel never set reads as on. The message-alarm cloud's WeChat
 * binding (/msg/msgAlarm/v1/ getBindStatus) reads as not bound: no WeChat account binds here.
 */
public final class CloudMsgPush {

    static final int NOT_OWNED = -3;

    private static final Map<String, JsonObject> configs = new HashMap<>();

    private CloudMsgPush() {
    }

    /** A channel's kept switch and lists (a copy), or null when never set. */
    public static synchronized JsonObject config(String deviceId, String channelNum) {
        JsonObject config = configs.get(deviceId + "/" + channelNum);
        return config == null ? null : config.deepCopy();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (path.equals("/msg/msgAlarm/v1/") && method.equals("getBindStatus")) {
            JsonObject status = new JsonObject();
            status.addProperty("isAuth", false);
            return Answer.ok(status);
        }
        boolean set = method.equals("setDeviceMsgOnOff");
        if (!path.equals("/biz/v1/") || !(set || method.equals("getDeviceMsgOnOff"))) {
            return null;
        }
        String deviceId = params.get("deviceId").getAsString();
        if (!deviceIds.contains(deviceId)) {
            return Answer.error(NOT_OWNED, "not a device of this account");
        }
        String key = deviceId + "/" + (params.has("channelNum") ? params.get("channelNum").getAsString() : null);
        JsonObject kept = configs.get(key);
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("deviceId", deviceId);
            kept.addProperty("isMsgPushOn", true);
        }
        if (!set) {
            return Answer.ok(kept.deepCopy());
        }
        for (String field : new String[] {"isMsgPushOn", "unsubscribeEventList", "limitConfig"}) {
            if (params.has(field)) {
                kept.add(field, params.get(field).deepCopy());
            }
        }
        configs.put(key, kept);
        return Answer.ok(new JsonObject());
    }
}
