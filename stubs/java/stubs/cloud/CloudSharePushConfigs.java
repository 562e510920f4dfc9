package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's push settings of a device channel (/biz/v1/ getShareDevicePushConfig
 * and setShareDevicePushConfig), written from the app's caller (SharedMsgNotificationCloud and its
 * beans SharedPushReq, SharedPushResp): per device of the account and channel number, whether
 * messages are pushed, the subscribed message types and the reminder times. A set keeps the
 * fields it carries; a channel never set reads as pushing, with no subscriptions or reminder times.
 */
public final class CloudSharePushConfigs {

    static final int NOT_OWNED = -3;

    private static final Map<String, JsonObject> configs = new HashMap<>();

    private CloudSharePushConfigs() {
    }

    /** What the cloud keeps for a device's channel number ("" for the whole device), or null. */
    public static synchronized JsonObject config(String deviceId, String channelNum) {
        JsonObject kept = configs.get(deviceId + "/" + channelNum);
        return kept == null ? null : kept.deepCopy();
    }

    public static synchronized void reset() {
        configs.clear();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        boolean set = method.equals("setShareDevicePushConfig");
        if (!path.equals("/biz/v1/") || !(set || method.equals("getShareDevicePushConfig"))) {
            return null;
        }
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        if (!deviceIds.contains(deviceId)) {
            return Answer.error(NOT_OWNED, "not a device of this account");
        }
        String channelNum = params.has("channelNum") ? params.get("channelNum").getAsString() : "";
        JsonObject kept = configs.computeIfAbsent(deviceId + "/" + channelNum, key -> {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("isMsgPushOn", true);
            return fresh;
        });
        if (set) {
            for (String field : new String[] {"isMsgPushOn", "subscribeMsg", "reminderConfigs"}) {
                if (params.has(field) && !params.get(field).isJsonNull()) {
                    kept.add(field, params.get(field).deepCopy());
                }
            }
            return Answer.ok(new JsonObject());
        }
        return Answer.ok(kept.deepCopy());
    }
}
