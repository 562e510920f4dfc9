package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a camera's own settings reached through the cloud passthrough, written from the
 * app's device requests ({"method": "get"|"set"|"do", module: {section: {...}}}, as
 * DeviceSettingManagerImpl builds them): per device of the account, "set" keeps each section's
 * values, "get" answers the named sections kept (empty when never set) and each asked table (the
 * sections named table_N, in order), "add" keeps a table's new row (its name and para) and
 * "delete" drops the named rows, and "do" keeps the last
 * action of each module (lastAction); greeter's delete_audio and modify_audio delete and rename
 * its own recordings (the greeter_usr_def table), which also keep what the app uploads
 * (greeterRecording); low_power's wakeup wakes the camera (its wakeup_status
 * becomes "2", awake); heatmap's get_heatmap answers the heat map the camera counted over the
 * asked range (its blocks' counts summed over the hours the test put in with heat);
 * plugin_manager's upgrade_plugin upgrades its AI plug-ins (plugUpgradeStep); wlan's
 * get_ap_pwd_status answers whether its own hotspot has a password (a default_ap key set). Asked last,
 * after every other passthrough stand-in; a device on the phone's network is asked the same way
 * without the cloud (answerOnLan).
 */
public final class CloudCameras {

    private static final Map<String, JsonObject> settings = new HashMap<>();
    private static final Map<String, String> actions = new HashMap<>();
    /** Heat maps by device: hour (epoch seconds) to {width, height, block counts}. */
    private static final Map<String, java.util.TreeMap<Long, int[][]>> heat = new HashMap<>();

    /**
     * The camera counted people on each block of its picture (width x height blocks, row by row)
     * in the hour starting at hourSeconds.
     */
    public static synchronized void heat(String deviceId, long hourSeconds, int width, int height, int[] counts) {
        heat.computeIfAbsent(deviceId, id -> new java.util.TreeMap<>()).put(hourSeconds, new int[][] {{width, height}, counts.clone()});
    }

    /** The heat map of [start, end) seconds: block counts summed over its hours (none: no values). */
    private static JsonObject heatMap(String deviceId, JsonObject asked) {
        long start = Long.parseLong(asked.get("start_time").getAsString());
        long end = Long.parseLong(asked.get("end_time").getAsString());
        int width = 0;
        int height = 0;
        int[] sum = new int[0];
        for (int[][] hour : heat.getOrDefault(deviceId, new java.util.TreeMap<>()).subMap(start, true, end, false).values()) {
            width = hour[0][0];
            height = hour[0][1];
            if (sum.length < hour[1].length) {
                sum = java.util.Arrays.copyOf(sum, hour[1].length);
            }
            for (int i = 0; i < hour[1].length; i++) {
                sum[i] += hour[1][i];
            }
        }
        JsonObject out = new JsonObject();
        out.add("channel", asked.get("channel"));
        out.addProperty("heatmap_width", width);
        out.addProperty("heatmap_height", height);
        JsonArray values = new JsonArray();
        int max = 0;
        for (int value : sum) {
            values.add(value);
            max = Math.max(max, value);
        }
        out.add("heatmap_value", values);
        out.addProperty("origin_max", max);
        return out;
    }

    private CloudCameras() {
    }

    /**
     * A table of a module: the table the camera keeps whole (putTable), else its entries are the
     * sections named table_1, table_2, ... as the camera keeps them, each answered as {name: values},
     * in their number's order.
     */
    private static JsonArray table(JsonObject values, String table) {
        if (values.has(table) && values.get(table).isJsonArray()) {
            return values.getAsJsonArray(table).deepCopy();
        }
        java.util.TreeMap<Integer, String> entries = new java.util.TreeMap<>();
        for (String key : values.keySet()) {
            String number = key.startsWith(table + "_") ? key.substring(table.length() + 1) : "";
            if (number.matches("[0-9]+") && values.get(key).isJsonObject()) {
                entries.put(Integer.parseInt(number), key);
            }
        }
        JsonArray rows = new JsonArray();
        for (String key : entries.values()) {
            JsonObject row = new JsonObject();
            row.add(key, values.get(key).deepCopy());
            rows.add(row);
        }
        return rows;
    }

    /**
     * The greeter's own recordings (rows {file_N: {id, name, dir}}): delete_audio drops those whose
     * id is asked, modify_audio gives each asked id the name at its place.
     */
    private static void recordings(JsonArray rows, JsonObject body) {
        JsonObject delete = body.has("delete_audio") ? body.getAsJsonObject("delete_audio") : null;
        JsonObject modify = body.has("modify_audio") ? body.getAsJsonObject("modify_audio") : null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            for (Map.Entry<String, JsonElement> row : rows.get(i).getAsJsonObject().entrySet()) {
                JsonObject file = row.getValue().getAsJsonObject();
                JsonElement id = file.get("id");
                if (delete != null && delete.getAsJsonArray("id").contains(id)) {
                    rows.remove(i);
                    break;
                }
                if (modify != null) {
                    int at = modify.getAsJsonArray("id").asList().indexOf(id);
                    if (at >= 0) {
                        file.add("name", modify.getAsJsonArray("name").get(at));
                    }
                }
            }
        }
    }

    /**
     * One read of the camera's AI plug-in upgrade (plugin_manager's upgrade_status, which "do"
     * upgrade_plugin starts at state "0", downloading, progress "50"): each read finds it half a
     * stage further (downloading 100, upgrading ("1") 50, 100); the read after that finds it done
     * (state "2"): each plug-in of its plugin_list that had a newer version (new_version "on") is
     * now at that version (its latest_version) with none newer.
     */
    private static void plugUpgradeStep(JsonObject values) {
        if (!values.has("upgrade_status") || !values.get("upgrade_status").isJsonObject()) {
            return;
        }
        JsonObject status = values.getAsJsonObject("upgrade_status");
        int state = Integer.parseInt(status.get("state").getAsString());
        if (state >= 2) {
            return;
        }
        if (status.get("progress").getAsString().equals("50")) {
            status.addProperty("progress", "100");
            return;
        }
        state++;
        status.addProperty("state", String.valueOf(state));
        status.addProperty("progress", state == 2 ? "100" : "50");
        if (state == 2 && values.has("plugin_list") && values.get("plugin_list").isJsonObject()) {
            for (Map.Entry<String, JsonElement> plug : values.getAsJsonObject("plugin_list").entrySet()) {
                JsonObject info = plug.getValue().getAsJsonObject();
                if (info.has("new_version") && info.get("new_version").getAsString().equals("on")) {
                    if (info.has("latest_version")) {
                        info.add("version", info.get("latest_version"));
                    }
                    info.addProperty("new_version", "off");
                }
            }
        }
    }

    /** A device's own setting: a section of a module with its values, as the device reports it. */
    public static synchronized void put(String deviceId, String module, String section, JsonObject values) {
        JsonObject kept = settings.computeIfAbsent(deviceId, id -> new JsonObject());
        if (!kept.has(module)) {
            kept.add(module, new JsonObject());
        }
        kept.getAsJsonObject(module).add(section, values.deepCopy());
    }

    /**
     * A table a device keeps whole, its rows as it reports them ([{row name: values}, ...]), e.g.
     * the greeter's preset sounds (file_1, file_2, ...); it is answered in place of table_N sections.
     */
    public static synchronized void putTable(String deviceId, String module, String table, JsonArray rows) {
        JsonObject kept = settings.computeIfAbsent(deviceId, id -> new JsonObject());
        if (!kept.has(module)) {
            kept.add(module, new JsonObject());
        }
        kept.getAsJsonObject(module).add(table, rows.deepCopy());
    }

    /** A table a device keeps whole (a copy), or null when never given. */
    public static synchronized JsonArray keptTable(String deviceId, String module, String table) {
        JsonObject kept = settings.getOrDefault(deviceId, new JsonObject());
        JsonObject values = kept.has(module) ? kept.getAsJsonObject(module) : new JsonObject();
        return values.has(table) && values.get(table).isJsonArray() ? values.getAsJsonArray(table).deepCopy() : null;
    }

    /**
     * A recording the app uploads for the greeter (size bytes): kept among its own recordings
     * (greeter_usr_def) under the id asked when the camera holds it (recorded again: its size
     * replaced), else as a new row with the next free id from 8193 and no name yet; answers the id.
     */
    public static synchronized int greeterRecording(String deviceId, int id, int size) {
        JsonObject kept = settings.computeIfAbsent(deviceId, d -> new JsonObject());
        if (!kept.has("greeter")) {
            kept.add("greeter", new JsonObject());
        }
        JsonObject values = kept.getAsJsonObject("greeter");
        if (!values.has("greeter_usr_def") || !values.get("greeter_usr_def").isJsonArray()) {
            values.add("greeter_usr_def", new JsonArray());
        }
        JsonArray rows = values.getAsJsonArray("greeter_usr_def");
        int next = 8193;
        for (JsonElement row : rows) {
            for (Map.Entry<String, JsonElement> entry : row.getAsJsonObject().entrySet()) {
                JsonObject file = entry.getValue().getAsJsonObject();
                int held = file.get("id").getAsInt();
                if (held == id) {
                    file.addProperty("size", String.valueOf(size));
                    return id;
                }
                next = Math.max(next, held + 1);
            }
        }
        JsonObject file = new JsonObject();
        file.addProperty("id", String.valueOf(next));
        file.addProperty("name", "");
        file.addProperty("dir", "3");
        file.addProperty("size", String.valueOf(size));
        JsonObject row = new JsonObject();
        row.add("file_" + (rows.size() + 1), file);
        rows.add(row);
        return next;
    }

    /** A section a device keeps (a copy), or null when never set. */
    public static synchronized JsonObject section(String deviceId, String module, String section) {
        JsonObject kept = settings.getOrDefault(deviceId, new JsonObject());
        JsonObject values = kept.has(module) ? kept.getAsJsonObject(module) : new JsonObject();
        return values.has(section) ? values.getAsJsonObject(section).deepCopy() : null;
    }

    /** The last action ("module/section") a device was told to do, or null. */
    public static synchronized String lastAction(String deviceId) {
        return actions.get(deviceId);
    }

    /**
     * A device on the phone's network answering a request itself, not through the cloud (an
     * installer tester and its cameras): {error code, its answer as JSON}.
     */
    public static synchronized Object[] answerOnLan(String deviceId, String request) {
        JsonObject params = new JsonObject();
        params.addProperty("deviceId", deviceId);
        params.addProperty("requestData", request);
        Answer answer = answer(params, java.util.Collections.singletonList(deviceId));
        if (answer == null || answer.code != 0) {
            return new Object[] {answer == null ? -1 : answer.code, "{}"};
        }
        return new Object[] {0, answer.result.getAsJsonObject().get("responseData").toString()};
    }

    public static synchronized void reset() {
        settings.clear();
        actions.clear();
        heat.clear();
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("method")) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject request = data.getAsJsonObject();
        String method = request.get("method").getAsString();
        JsonObject kept = settings.computeIfAbsent(deviceId, id -> new JsonObject());
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            if (entry.getKey().equals("method") || !entry.getValue().isJsonObject()) {
                continue;
            }
            String module = entry.getKey();
            JsonObject body = entry.getValue().getAsJsonObject();
            if (!kept.has(module)) {
                kept.add(module, new JsonObject());
            }
            JsonObject values = kept.getAsJsonObject(module);
            if (method.equals("get")) {
                JsonObject out = new JsonObject();
                JsonArray names = body.has("name") && body.get("name").isJsonArray() ? body.getAsJsonArray("name") : new JsonArray();
                if (body.has("name") && body.get("name").isJsonPrimitive()) {
                    names.add(body.get("name"));
                }
                if (module.equals("plugin_manager") && names.contains(new com.google.gson.JsonPrimitive("upgrade_status"))) {
                    plugUpgradeStep(values);
                }
                for (JsonElement name : names) {
                    out.add(name.getAsString(), values.has(name.getAsString()) ? values.get(name.getAsString()).deepCopy() : new JsonObject());
                }
                JsonArray tables = body.has("table") && body.get("table").isJsonArray() ? body.getAsJsonArray("table") : new JsonArray();
                if (body.has("table") && body.get("table").isJsonPrimitive()) {
                    tables.add(body.get("table"));
                }
                for (JsonElement table : tables) {
                    out.add(table.getAsString(), table(values, table.getAsString()));
                }
                answer.add(module, out);
            } else if (method.equals("set")) {
                for (Map.Entry<String, JsonElement> section : body.entrySet()) {
                    if (section.getValue().isJsonObject() && values.has(section.getKey()) && values.get(section.getKey()).isJsonObject()) {
                        for (Map.Entry<String, JsonElement> value : section.getValue().getAsJsonObject().entrySet()) {
                            values.getAsJsonObject(section.getKey()).add(value.getKey(), value.getValue().deepCopy());
                        }
                    } else {
                        values.add(section.getKey(), section.getValue().deepCopy());
                    }
                }
            } else if (method.equals("add") && body.has("name") && body.has("para") && body.get("para").isJsonObject()) {
                // A new row of a table: kept as the section it is named (e.g. plan_3 of table plan).
                values.add(body.get("name").getAsString(), body.get("para").deepCopy());
            } else if (method.equals("delete") && body.has("name")) {
                JsonArray names = body.get("name").isJsonArray() ? body.getAsJsonArray("name") : new JsonArray();
                if (body.get("name").isJsonPrimitive()) {
                    names.add(body.get("name"));
                }
                for (JsonElement name : names) {
                    values.remove(name.getAsString());
                }
            } else if (method.equals("do")) {
                for (String section : body.keySet()) {
                    actions.put(deviceId, module + "/" + section);
                }
                if (module.equals("heatmap") && body.has("get_heatmap") && body.get("get_heatmap").isJsonObject()) {
                    answer.add("heatmap", heatMap(deviceId, body.getAsJsonObject("get_heatmap")));
                }
                if (module.equals("greeter") && values.has("greeter_usr_def") && values.get("greeter_usr_def").isJsonArray()) {
                    recordings(values.getAsJsonArray("greeter_usr_def"), body);
                }
                if (module.equals("plugin_manager") && body.has("upgrade_plugin")) {
                    JsonObject status = new JsonObject();
                    status.addProperty("state", "0");
                    status.addProperty("progress", "50");
                    values.add("upgrade_status", status);
                }
                if (module.equals("wlan") && body.has("get_ap_pwd_status")) {
                    // Whether its own hotspot has a password: 1 once one was set (wlan default_ap key).
                    JsonObject ap = values.has("default_ap") && values.get("default_ap").isJsonObject() ? values.getAsJsonObject("default_ap") : new JsonObject();
                    boolean keyed = ap.has("key") && ap.get("key").isJsonPrimitive() && !ap.get("key").getAsString().isEmpty();
                    answer.addProperty("pwd_status", keyed ? 1 : 0);
                }
                if (module.equals("low_power") && body.has("wakeup")) {
                    JsonObject awake = new JsonObject();
                    awake.addProperty("status", "2");
                    values.add("wakeup_status", awake);
                }
            }
        }
        answer.addProperty("error_code", 0);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
