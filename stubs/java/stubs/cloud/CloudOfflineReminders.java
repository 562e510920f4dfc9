package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud's offline reminders of devices (/biz/v1/ changeOfflineMsgConfig,
 * changeOfflineMsgButton and getOfflineMsgConfig), written from the app's caller
 * (CloudOfflineSettingImpl and its beans OfflineConfigBean, CloudChangeOfflineButton,
 * CloudCommonParams): per device of the account, whether reminders are on, whether they hold all
 * day and the reminder intervals. A device never set reads as on, all day, with no intervals.
 */
public final class CloudOfflineReminders {

    static final int NOT_OWNED = -3;

    private static final Map<String, JsonObject> configs = new HashMap<>();

    private CloudOfflineReminders() {
    }

    /** Whether the device's offline reminders are on, as the cloud keeps them (null: never read or set). */
    public static synchronized Boolean enabled(String deviceId) {
        JsonObject kept = configs.get(deviceId);
        return kept == null ? null : kept.get("enabled").getAsBoolean();
    }

    static synchronized Answer answer(String path, String method, JsonObject params, List<String> deviceIds) {
        boolean config = method.equals("changeOfflineMsgConfig");
        boolean button = method.equals("changeOfflineMsgButton");
        if (!path.equals("/biz/v1/") || !(config || button || method.equals("getOfflineMsgConfig"))) {
            return null;
        }
        String deviceId = params.get("deviceId").getAsString();
        if (!deviceIds.contains(deviceId)) {
            return Answer.error(NOT_OWNED, "not a device of this account");
        }
        JsonObject kept = configs.get(deviceId);
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("enabled", true);
            kept.addProperty("allTime", true);
            kept.add("intervals", new com.google.gson.JsonArray());
            configs.put(deviceId, kept);
        }
        if (config) {
            kept.add("allTime", params.get("allTime"));
            kept.add("intervals", params.get("intervals"));
        } else if (button) {
            kept.add("enabled", params.get("enabled"));
        }
        return Answer.ok(config || button ? new JsonObject() : kept.deepCopy());
    }
}
