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
 * Stand-in for the cloud's firmware releases, written from the app's callers: the firmware each
 * device model can take, in the order released (a test's release); the releases newer than each
 * asked device's firmware (/biz/v1/getFwListByDeviceIds, as FwListBatchFetchCoroutine reads
 * them); and a camera's own check with the cloud, sent to it through the passthrough
 * (cloud_config "do" check_fw_version): the camera keeps what it found as its cloud_config
 * upgrade_info (fw_new_notify 1 with the newest release's version, date and release log, or
 * fw_new_notify 0) and answers the check with it. Told to upgrade (firmware "do" upgrade), the
 * camera starts on the release it found, and keeps how far it is as its cloud_config
 * upgrade_status (state "downloading" or "installing", the progress of that stage, the version):
 * each read of upgrade_status finds it half a stage further (downloading 50, 100, installing 50,
 * 100); the read after that finds it done (state "normal"): the cloud's list gives the device
 * that firmware and upgrade_info finds nothing newer.
 */
final class CloudFirmware {

    private final CloudDevices devices;
    /** Releases by device model, oldest first: {version, level, date, log}. */
    private final Map<String, List<JsonObject>> releases = new HashMap<>();

    CloudFirmware(CloudDevices devices) {
        this.devices = devices;
    }

    synchronized void release(String model, String version, int level, String date, String log) {
        JsonObject release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("level", level);
        release.addProperty("date", date);
        release.addProperty("log", log);
        releases.computeIfAbsent(model, key -> new ArrayList<>()).add(release);
    }

    /** The model's releases after the firmware the device runs (all of them when it runs none listed). */
    private List<JsonObject> newer(String deviceId) {
        JsonObject device = devices.find(deviceId);
        if (device == null || !device.has("deviceModel")) {
            return new ArrayList<>();
        }
        List<JsonObject> all = releases.getOrDefault(device.get("deviceModel").getAsString(), new ArrayList<>());
        String running = device.has("fwVer") ? device.get("fwVer").getAsString() : "";
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).get("version").getAsString().equals(running)) {
                from = i + 1;
            }
        }
        return new ArrayList<>(all.subList(from, all.size()));
    }

    /** Answers getFwListByDeviceIds for the account's devices; null for any other method. */
    synchronized Answer answer(String path, String method, JsonObject params, List<String> accountDevices) {
        if (!path.equals("/biz/v1/") || !method.equals("getFwListByDeviceIds")) {
            return null;
        }
        JsonArray list = new JsonArray();
        JsonArray asked = params.has("deviceIds") ? params.getAsJsonArray("deviceIds") : new JsonArray();
        for (JsonElement id : asked) {
            if (!accountDevices.contains(id.getAsString())) {
                continue;
            }
            JsonArray fwList = new JsonArray();
            for (JsonObject release : newer(id.getAsString())) {
                JsonObject fw = new JsonObject();
                fw.addProperty("fwVer", release.get("version").getAsString());
                fw.addProperty("fwReleaseDate", release.get("date").getAsString());
                fw.addProperty("fwUpgradeLevel", release.get("level").getAsInt());
                fw.addProperty("fwReleaseLog", release.get("log").getAsString());
                fwList.add(fw);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("deviceId", id.getAsString());
            entry.add("fwList", fwList);
            list.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("deviceList", list);
        return Answer.ok(result);
    }

    /**
     * A camera's firmware check and upgrade through the passthrough: the check is answered here
     * (with what the camera found); an upgrade installs the release found and is then answered
     * by the camera's own settings (CloudCameras, which keeps it as the last action); null for
     * any other request.
     */
    synchronized Answer passthrough(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !accountDevices.contains(deviceId)) {
            return null;
        }
        JsonObject request = data.getAsJsonObject();
        if (request.has("method") && request.get("method").getAsString().equals("get")) {
            if (request.has("cloud_config") && request.get("cloud_config").toString().contains("\"upgrade_status\"")) {
                advanceUpgrade(deviceId);
            }
            return null;
        }
        if (!request.has("method") || !request.get("method").getAsString().equals("do")) {
            return null;
        }
        JsonObject cloudConfig = request.has("cloud_config") && request.get("cloud_config").isJsonObject()
                ? request.getAsJsonObject("cloud_config") : new JsonObject();
        if (cloudConfig.has("check_fw_version")) {
            List<JsonObject> found = newer(deviceId);
            JsonObject info = new JsonObject();
            info.addProperty("fw_new_notify", found.isEmpty() ? 0 : 1);
            if (!found.isEmpty()) {
                JsonObject newest = found.get(found.size() - 1);
                info.addProperty("version", newest.get("version").getAsString());
                info.addProperty("release_date", newest.get("date").getAsString());
                info.addProperty("release_log", newest.get("log").getAsString());
            }
            CloudCameras.put(deviceId, "cloud_config", "upgrade_info", info);
            JsonObject module = new JsonObject();
            module.add("upgrade_info", info);
            JsonObject answer = new JsonObject();
            answer.add("cloud_config", module);
            answer.addProperty("error_code", 0);
            JsonObject result = new JsonObject();
            result.add("responseData", answer);
            return Answer.ok(result);
        }
        JsonObject firmware = request.has("firmware") && request.get("firmware").isJsonObject()
                ? request.getAsJsonObject("firmware") : new JsonObject();
        JsonObject info = CloudCameras.section(deviceId, "cloud_config", "upgrade_info");
        if (firmware.has("upgrade") && info != null && info.has("version")
                && info.get("fw_new_notify").getAsInt() == 1) {
            CloudCameras.put(deviceId, "cloud_config", "upgrade_status", upgradeStatus("downloading", 0, info.get("version").getAsString()));
        }
        return null;
    }

    private static JsonObject upgradeStatus(String state, int progress, String version) {
        JsonObject status = new JsonObject();
        status.addProperty("state", state);
        status.addProperty("progress", String.valueOf(progress));
        status.addProperty("version", version);
        return status;
    }

    /**
     * The camera's upgrade, half a stage further: downloading, then installing, each 50 then 100;
     * after installing 100 the release is installed (the cloud's list gives the device that
     * firmware, upgrade_info finds nothing newer) and the state is "normal".
     */
    private void advanceUpgrade(String deviceId) {
        JsonObject status = CloudCameras.section(deviceId, "cloud_config", "upgrade_status");
        if (status == null || !status.has("state") || status.get("state").getAsString().equals("normal")) {
            return;
        }
        String state = status.get("state").getAsString();
        int progress = Integer.parseInt(status.get("progress").getAsString()) + 50;
        String version = status.get("version").getAsString();
        if (progress <= 100) {
            status = upgradeStatus(state, progress, version);
        } else if (state.equals("downloading")) {
            status = upgradeStatus("installing", 50, version);
        } else {
            devices.firmware(deviceId, version);
            JsonObject none = new JsonObject();
            none.addProperty("fw_new_notify", 0);
            CloudCameras.put(deviceId, "cloud_config", "upgrade_info", none);
            status = upgradeStatus("normal", 0, version);
        }
        CloudCameras.put(deviceId, "cloud_config", "upgrade_status", status);
    }
}
