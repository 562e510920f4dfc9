package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's reminder settings of device channels (/taas/msg/v1/
 * batchGetPushConfigs and batchSetPushConfigs; updatePushOnOff sets a channel's two switches
 * alone), written from the app's callers (cloudstorage batchGetPushConfigs,
 * BatchSetPushConfigLambda, updatePushEnableCoroutine and their beans): per device channel of the
 * account, the SMS and phone reminder switches, the event types not reminded of and the reminder
 * numbers. A number is taken only with its verification code; a channel never set reads as all
 * off. The account's reminder package (/taas/reminder/v1/ getServiceInfo) is unpaid.
 */
public final class CloudReminders {

    static final int NOT_OWNED = -3;
    static final int NO_CODE = -5;

    private static final String PATH = "/taas/msg/v1/";
    private static final Map<String, JsonObject> configs = new HashMap<>();

    private CloudReminders() {
    }

    /** A channel's kept settings (a copy), or null when never set. */
    public static synchronized JsonObject config(String deviceId, int channelId) {
        JsonObject config = configs.get(deviceId + "/" + channelId);
        return config == null ? null : config.deepCopy();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        if (path.equals("/taas/reminder/v1/") && method.equals("getServiceInfo")) {
            // The account's reminder package: none is ever paid for here (the shop's orders stay
            // unpaid), so it is unpaid with nothing in use.
            JsonObject info = new JsonObject();
            info.addProperty("isPaid", false);
            info.addProperty("usingPkgNum", 0);
            info.addProperty("serviceRemainTime", 0);
            return Answer.ok(info);
        }
        if (path.equals(PATH) && method.equals("updatePushOnOff")) {
            if (!deviceIds.contains(params.get("deviceId").getAsString())) {
                return Answer.error(NOT_OWNED, "not a device of this account");
            }
            JsonObject config = read(params);
            config.add("isPhoneRemindOn", params.get("isPhoneRemindOn"));
            config.add("isShortMsgPushOn", params.get("isShortMsgPushOn"));
            configs.put(config.get("deviceId").getAsString() + "/" + config.get("channelId").getAsInt(), config);
            return Answer.ok(new JsonObject());
        }
        boolean get = method.equals("batchGetPushConfigs");
        if (!path.equals(PATH) || !(get || method.equals("batchSetPushConfigs"))) {
            return null;
        }
        JsonArray devices = params.getAsJsonArray("deviceList");
        for (JsonElement device : devices) {
            if (!deviceIds.contains(device.getAsJsonObject().get("deviceId").getAsString())) {
                return Answer.error(NOT_OWNED, "not a device of this account");
            }
        }
        if (get) {
            JsonArray list = new JsonArray();
            for (JsonElement device : devices) {
                list.add(read(device.getAsJsonObject()));
            }
            JsonObject result = new JsonObject();
            result.add("pushOnOffList", list);
            return Answer.ok(result);
        }
        String[][] numbers = {{"phoneNumber", "phoneRemindMobile"}, {"subPhoneNumber", "subPhoneRemindMobile"},
                {"smsNumber", "pushMobile"}};
        for (String[] number : numbers) {
            if (present(params, number[0]) && !present(params, number[0] + "VerifyCode")) {
                return Answer.error(NO_CODE, "a number needs its verification code");
            }
        }
        for (JsonElement device : devices) {
            JsonObject config = read(device.getAsJsonObject());
            config.add("isShortMsgPushOn", params.get("isShortMsgPushOn"));
            config.add("isPhoneRemindOn", params.get("isPhoneRemindOn"));
            for (String list : new String[]{"unsubscribeEventListForSms", "unsubscribeEventListForPhone"}) {
                if (present(params, list)) {
                    config.add(list, params.get(list).deepCopy());
                }
            }
            for (String[] number : numbers) {
                if (present(params, number[0])) {
                    config.add(number[1], params.get(number[0]));
                }
            }
            configs.put(config.get("deviceId").getAsString() + "/" + config.get("channelId").getAsInt(), config);
        }
        return Answer.ok(new JsonObject());
    }

    private static boolean present(JsonObject params, String name) {
        return params.has(name) && !params.get(name).isJsonNull();
    }

    private static JsonObject read(JsonObject device) {
        String deviceId = device.get("deviceId").getAsString();
        int channelId = device.get("channelId").getAsInt();
        JsonObject config = configs.get(deviceId + "/" + channelId);
        if (config != null) {
            return config.deepCopy();
        }
        config = new JsonObject();
        config.addProperty("deviceId", deviceId);
        config.addProperty("channelId", channelId);
        config.addProperty("isShortMsgPushOn", false);
        config.addProperty("isPhoneRemindOn", false);
        return config;
    }
}
