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
 * Stand-in for a recorder's disks reached through the cloud passthrough, written from the app's
 * storage requests (SettingManagerContext's hd_info read, the hd_extend get/set of the recorder
 * overview): "harddisk_manage" get of "hd_info" answers the disks added (name, status, free and
 * total space), get of "hd_extend" the extension kept ("enable" on/off, "model"), set of
 * "hd_extend" keeps it, "do" with a disk's name ("mDeviceID", DeviceSettingManagerImpl.formatDisks)
 * formats it: it is then normal (status 2) and empty (free space its total), an unknown disk
 * -1. A recorder the account doesn't have is not found; one on the phone's
 * network is asked the same way without the cloud (answerOnLan). Tests add the disks
 * (addDisk); reset clears all. Other passthroughs: null.
 */
public final class CloudRecorderStorage {

    private static final Map<String, List<JsonObject>> DISKS = new HashMap<>();
    private static final Map<String, JsonObject> EXTENSIONS = new HashMap<>();

    private CloudRecorderStorage() {
    }

    public static synchronized void addDisk(String recorder, String name, int status, long freeSpace, long totalSpace) {
        JsonObject disk = new JsonObject();
        disk.addProperty("disk_name", name);
        disk.addProperty("status", String.valueOf(status));
        disk.addProperty("free_space", String.valueOf(freeSpace));
        disk.addProperty("total_space", String.valueOf(totalSpace));
        // All of it is for recordings (no quota shares it out).
        disk.addProperty("avaliable_total_space", String.valueOf(totalSpace));
        DISKS.computeIfAbsent(recorder, r -> new ArrayList<>()).add(disk);
    }

    /** Whether the recorder's disk of that name is empty (its free space all of it), as a format leaves it. */
    public static synchronized boolean isEmpty(String recorder, String name) {
        for (JsonObject disk : DISKS.getOrDefault(recorder, new ArrayList<>())) {
            if (disk.get("disk_name").getAsString().equals(name)) {
                return disk.get("free_space").equals(disk.get("total_space"));
            }
        }
        return false;
    }

    public static synchronized void reset() {
        DISKS.clear();
        EXTENSIONS.clear();
    }

    /**
     * A recorder on the phone's network answering its disk requests itself, not through the cloud:
     * {error code, its answer as JSON}, or null for a request that is not about its disks.
     */
    public static synchronized Object[] answerOnLan(String recorder, String request) {
        JsonObject params = CloudRecorderCameras.lanParams(recorder, request);
        return CloudRecorderCameras.lanAnswer(answer(params, java.util.Collections.singletonList(recorder)));
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("harddisk_manage")
                || !data.getAsJsonObject().get("harddisk_manage").isJsonObject()) {
            return null;
        }
        JsonObject request = data.getAsJsonObject();
        JsonObject section = request.getAsJsonObject("harddisk_manage");
        String method = request.has("method") ? request.get("method").getAsString() : "";
        boolean extension = section.toString().contains("\"hd_extend\"");
        boolean format = method.equals("do") && section.has("mDeviceID");
        if (!extension && !format && !section.toString().contains("\"hd_info\"")) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        if (format) {
            String name = section.get("mDeviceID").getAsString();
            for (JsonObject disk : DISKS.getOrDefault(deviceId, new ArrayList<>())) {
                if (disk.get("disk_name").getAsString().equals(name)) {
                    disk.addProperty("status", "2");
                    disk.add("free_space", disk.get("total_space"));
                    return Answer.ok(new JsonObject());
                }
            }
            return Answer.error(-1, "no disk " + name);
        }
        JsonObject manage = new JsonObject();
        if (extension && method.equals("set")) {
            EXTENSIONS.put(deviceId, section.getAsJsonObject("hd_extend").deepCopy());
        } else if (extension) {
            JsonObject off = new JsonObject();
            off.addProperty("enable", "off");
            manage.add("hd_extend", EXTENSIONS.getOrDefault(deviceId, off).deepCopy());
        } else {
            JsonArray table = new JsonArray();
            List<JsonObject> disks = DISKS.getOrDefault(deviceId, new ArrayList<>());
            for (int i = 0; i < disks.size(); i++) {
                JsonObject entry = new JsonObject();
                entry.add("hd_info_" + (i + 1), disks.get(i).deepCopy());
                table.add(entry);
            }
            manage.add("hd_info", table);
        }
        JsonObject answer = new JsonObject();
        answer.add("harddisk_manage", manage);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
