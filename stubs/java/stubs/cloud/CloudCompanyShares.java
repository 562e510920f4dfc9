package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cloud's company share (the sub-URL /companyshare/v1/ of the app's own
 * CompanyShareServiceManager, which the first commit gives no cloud call for): per account, the
 * channels put into the share, and the company's service (only a test's own call grants one; without
 * it getCurService answers no service). getValidDevices answers them as shareDevices, the account's
 * other devices (channel 0) as validDevices and no invalidDevices; addValidDevices and
 * deleteValidDevices change the share, refusing a device of another account.
 */
public final class CloudCompanyShares {

    static final int NOT_OWNED = -3;
    private static final String PATH = "/companyshare/v1/";

    private static final Map<String, Set<String>> shares = new HashMap<>();

    private CloudCompanyShares() {
    }

    static synchronized Answer answer(String path, String method, JsonObject params, String account, List<String> deviceIds,
                                      JsonObject service) {
        if (!path.equals(PATH)) {
            return null;
        }
        Set<String> share = shares.computeIfAbsent(account, key -> new LinkedHashSet<>());
        switch (method) {
            case "getCurService":
                return service == null ? Answer.error(CloudPlans.NO_SERVICE, "no company service") : Answer.ok(service);
            case "getValidDevices": {
                JsonArray shared = new JsonArray();
                for (String key : share) {
                    String[] parts = key.split("/");
                    shared.add(device(parts[0], Integer.parseInt(parts[1])));
                }
                JsonArray valid = new JsonArray();
                for (String deviceId : deviceIds) {
                    if (!share.contains(deviceId + "/0")) {
                        valid.add(device(deviceId, 0));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("shareDevices", shared);
                result.add("validDevices", valid);
                result.add("invalidDevices", new JsonArray());
                return Answer.ok(result);
            }
            case "addValidDevices":
            case "deleteValidDevices": {
                JsonArray list = params.getAsJsonArray("deviceList");
                for (JsonElement item : list) {
                    if (!deviceIds.contains(item.getAsJsonObject().get("deviceId").getAsString())) {
                        return Answer.error(NOT_OWNED, "not a device of this account");
                    }
                }
                for (JsonElement item : list) {
                    JsonObject device = item.getAsJsonObject();
                    String key = device.get("deviceId").getAsString() + "/" + device.get("channelId").getAsInt();
                    if (method.equals("addValidDevices")) {
                        share.add(key);
                    } else {
                        share.remove(key);
                    }
                }
                return Answer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    private static JsonObject device(String deviceId, int channelId) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        device.addProperty("channelId", channelId);
        return device;
    }
}
