package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a smart display reached through the cloud passthrough (module "display", as the
 * display's album requests build it): per device of the account, its photo album (pictures put on
 * it with their bytes, numbered from 1, deleted by id), the space it has for them, and its photo
 * screen saver on or off. It answers the screen saver (mode, switch, picture count, free and total
 * space in MB), the album's list (ids and sizes), a picture's bytes, and takes a new picture, a
 * deletion and the screen saver's switch. Answers only these requests; others go on to the next
 * stand-in.
 */
public final class CloudDisplays {

    /** The space a display has for its album, in MB, unless a test gives it another. */
    private static final int TOTAL_MB = 64;

    private static final class Display {
        final Map<Integer, String> pictures = new LinkedHashMap<>();
        final Map<Integer, Integer> sizes = new HashMap<>();
        int nextId = 1;
        int saverMode = 1;
        int saverEnabled = 0;
        int totalMb = TOTAL_MB;

        int usedMb() {
            long bytes = 0;
            for (int size : sizes.values()) {
                bytes += size;
            }
            return (int) ((bytes + (1 << 20) - 1) >> 20);
        }
    }

    private static final Map<String, Display> displays = new HashMap<>();

    private CloudDisplays() {
    }

    /** The display's album holds a picture of these bytes; its id. */
    public static synchronized int picture(String deviceId, byte[] bytes) {
        Display display = displays.computeIfAbsent(deviceId, id -> new Display());
        int id = display.nextId++;
        display.pictures.put(id, java.util.Base64.getEncoder().encodeToString(bytes));
        display.sizes.put(id, bytes.length);
        return id;
    }

    /** The display has this much space for its album, in MB (0: a full display refuses every picture). */
    public static synchronized void space(String deviceId, int totalMb) {
        displays.computeIfAbsent(deviceId, id -> new Display()).totalMb = totalMb;
    }

    /** The ids of the pictures in the display's album, in the order put. */
    public static synchronized List<Integer> pictures(String deviceId) {
        Display display = displays.get(deviceId);
        return display == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(display.pictures.keySet());
    }

    /** Whether the display's photo screen saver is on. */
    public static synchronized boolean saverOn(String deviceId) {
        Display display = displays.get(deviceId);
        return display != null && display.saverMode == 1 && display.saverEnabled == 1;
    }

    public static synchronized void reset() {
        displays.clear();
    }

    private static boolean asks(JsonObject display) {
        if (display.has("name") && display.get("name").isJsonArray()) {
            for (JsonElement name : display.getAsJsonArray("name")) {
                String value = name.getAsString();
                if (value.equals("screensaver") || value.equals("screen_saver_pic_info")) {
                    return true;
                }
            }
        }
        return display.has("screensaver") || display.has("screen_saver_pic_info") || display.has("screen_saver_pic")
                || display.has("screen_saver_add_pic") || display.has("screen_saver_del_pic");
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        // Only a request for the display alone: a request that also asks other modules goes on.
        if (data == null || !data.isJsonObject() || data.getAsJsonObject().size() != 2 || !data.getAsJsonObject().has("display")
                || !data.getAsJsonObject().get("display").isJsonObject()
                || !asks(data.getAsJsonObject().getAsJsonObject("display"))) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        String method = data.getAsJsonObject().has("method") ? data.getAsJsonObject().get("method").getAsString() : "";
        JsonObject request = data.getAsJsonObject().getAsJsonObject("display");
        Display display = displays.computeIfAbsent(deviceId, id -> new Display());
        JsonObject module = new JsonObject();
        int error = 0;
        if (method.equals("get") && request.has("name")) {
            for (JsonElement name : request.getAsJsonArray("name")) {
                if (name.getAsString().equals("screensaver")) {
                    JsonObject saver = new JsonObject();
                    saver.addProperty("mode", display.saverMode);
                    saver.addProperty("enabled", display.saverEnabled);
                    saver.addProperty("base_pic_id", display.pictures.isEmpty() ? 0 : display.pictures.keySet().iterator().next());
                    saver.addProperty("pic_total_count", display.pictures.size());
                    saver.addProperty("pic_free_size", display.totalMb - display.usedMb());
                    saver.addProperty("pic_total_size", display.totalMb);
                    module.add("screensaver", saver);
                } else if (name.getAsString().equals("screen_saver_pic_info")) {
                    JsonArray list = new JsonArray();
                    for (int id : display.pictures.keySet()) {
                        JsonObject pic = new JsonObject();
                        pic.addProperty("pic_id", id);
                        pic.addProperty("pic_size", display.sizes.get(id));
                        list.add(pic);
                    }
                    JsonObject info = new JsonObject();
                    info.addProperty("path", "/album");
                    info.addProperty("next_pic_id", display.nextId);
                    info.add("screen_saver_pic_info", list);
                    module.add("screen_saver_pic_info", info);
                }
            }
        }
        if (method.equals("get") && request.has("screen_saver_pic")) {
            int id = request.getAsJsonObject("screen_saver_pic").get("pic_id").getAsInt();
            if (display.pictures.containsKey(id)) {
                JsonObject pic = new JsonObject();
                pic.addProperty("pic_id", id);
                pic.addProperty("data", display.pictures.get(id));
                module.add("screen_saver_pic", pic);
            } else {
                error = -1;
            }
        }
        if (method.equals("set") && request.has("screensaver")) {
            JsonObject saver = request.getAsJsonObject("screensaver");
            if (saver.has("mode")) {
                display.saverMode = saver.get("mode").getAsInt();
            }
            if (saver.has("enabled")) {
                display.saverEnabled = saver.get("enabled").getAsInt();
            }
        }
        if (method.equals("do") && request.has("screen_saver_add_pic")) {
            JsonObject pic = request.getAsJsonObject("screen_saver_add_pic");
            int size = pic.get("pic_size").getAsInt();
            if (display.usedMb() + (size >> 20) >= display.totalMb) {
                error = -1;
            } else {
                int id = display.nextId++;
                display.pictures.put(id, pic.get("data").getAsString());
                display.sizes.put(id, size);
                JsonObject added = new JsonObject();
                added.addProperty("pic_id", id);
                module.add("screen_saver_add_pic", added);
            }
        }
        if (method.equals("do") && request.has("screen_saver_del_pic")) {
            for (JsonElement id : request.getAsJsonObject("screen_saver_del_pic").getAsJsonArray("pic_list")) {
                display.pictures.remove(id.getAsInt());
                display.sizes.remove(id.getAsInt());
            }
        }
        JsonObject answer = new JsonObject();
        if (module.size() > 0) {
            answer.add("display", module);
        }
        answer.addProperty("error_code", error);
        JsonObject result = new JsonObject();
        result.add("responseData", answer);
        return Answer.ok(result);
    }
}
