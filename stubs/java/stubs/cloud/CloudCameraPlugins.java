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
 * Stand-in for a camera's plug-in market reached through the cloud passthrough, written from the
 * app's plug-in requests ({"method": "get"|"do", "plugin_config": {...}}, as PluginRequester builds
 * them): per device, the plug-ins its market offers (a test puts them in with offer) and its
 * plug-in storage. "get" of plugin_profile counts them (pre-installed, installed by the user, not
 * installed, with an update); get_storage_info answers the storage's total and used bytes;
 * get_market_plugin lists them; view_plugin answers one. install_plugin installs a plug-in that
 * fits in the free space, update_plugin brings it to its newest version, uninstall_plugin removes
 * one the user installed (a pre-installed one stays); each is done at once, so get_plugin_status
 * reports 100. Asked before CloudCameras.
 */
public final class CloudCameraPlugins {
    /** The camera refuses the action: no room, or a pre-installed plug-in to uninstall. */
    public static final int REFUSED = -40105;
    /** No such plug-in in the camera's market. */
    public static final int NO_PLUGIN = -40106;

    private static final class Plugin {
        final String id;
        final String name;
        String version;
        final String lastVersion;
        final long size;
        final boolean preInstalled;
        boolean installed;

        Plugin(String id, String name, String version, String lastVersion, long size, boolean preInstalled, boolean installed) {
            this.id = id;
            this.name = name;
            this.version = version;
            this.lastVersion = lastVersion;
            this.size = size;
            this.preInstalled = preInstalled;
            this.installed = installed;
        }

        boolean canUpdate() {
            return installed && !version.equals(lastVersion);
        }
    }

    private static final Map<String, Map<String, Plugin>> markets = new HashMap<>();
    private static final Map<String, Long> storage = new HashMap<>();

    private CloudCameraPlugins() {
    }

    /**
     * The camera's market offers a plug-in: its version (installed or offered), the newest version
     * (an update when installed at an older one), its size in bytes, whether it came with the
     * camera (pre-installed: installed, can't be uninstalled) or is installed already.
     */
    public static synchronized void offer(String deviceId, String pluginId, String name, String version, String lastVersion,
                                          long size, boolean preInstalled, boolean installed) {
        markets.computeIfAbsent(deviceId, id -> new LinkedHashMap<>())
                .put(pluginId, new Plugin(pluginId, name, version, lastVersion, size, preInstalled, installed || preInstalled));
    }

    /** The camera's plug-in storage in bytes (default 64 MB). */
    public static synchronized void storage(String deviceId, long total) {
        storage.put(deviceId, total);
    }

    /** Whether the plug-in is installed on the camera. */
    public static synchronized boolean installed(String deviceId, String pluginId) {
        Plugin p = markets.getOrDefault(deviceId, Map.of()).get(pluginId);
        return p != null && p.installed;
    }

    public static synchronized void reset() {
        markets.clear();
        storage.clear();
    }

    private static long used(Map<String, Plugin> market) {
        long used = 0;
        for (Plugin p : market.values()) {
            used += p.installed ? p.size : 0;
        }
        return used;
    }

    private static JsonObject info(Plugin p) {
        JsonObject o = new JsonObject();
        o.addProperty("plugin_id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("version", p.version);
        o.addProperty("size", String.valueOf(p.size));
        o.addProperty("can_update", p.canUpdate() ? "1" : "0");
        o.addProperty("last_version", p.lastVersion);
        o.addProperty("status", p.installed ? "1" : "0");
        o.addProperty("property", p.preInstalled ? "1" : "2");
        o.addProperty("opera_type", "0");
        o.addProperty("h5_version", "1.0");
        o.addProperty("local_webzip_url", "/plugins/" + p.id + "_" + p.version.replace('.', '_') + ".zip");
        return o;
    }

    private static String pluginId(JsonObject config, String key) {
        JsonElement e = config.get(key);
        return e != null && e.isJsonObject() && e.getAsJsonObject().has("plugin_id")
                ? e.getAsJsonObject().get("plugin_id").getAsString() : null;
    }

    static synchronized Answer answer(JsonObject params, List<String> accountDevices) {
        String deviceId = params.has("deviceId") ? params.get("deviceId").getAsString() : "";
        JsonElement data = params.get("requestData");
        if (data != null && data.isJsonPrimitive()) {
            data = JsonParser.parseString(data.getAsString());
        }
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("plugin_config")
                || !data.getAsJsonObject().get("plugin_config").isJsonObject()) {
            return null;
        }
        if (!accountDevices.contains(deviceId)) {
            return Answer.error(CloudDevices.NOT_FOUND, "no device " + deviceId);
        }
        JsonObject config = data.getAsJsonObject().getAsJsonObject("plugin_config");
        Map<String, Plugin> market = markets.computeIfAbsent(deviceId, id -> new LinkedHashMap<>());
        long total = storage.getOrDefault(deviceId, 64L * 1024 * 1024);
        JsonObject out = new JsonObject();
        out.addProperty("error_code", 0);
        if (config.has("name") && "plugin_profile".equals(config.get("name").getAsString())) {
            int pre = 0, manual = 0, notInstalled = 0, update = 0;
            for (Plugin p : market.values()) {
                pre += p.preInstalled ? 1 : 0;
                manual += p.installed && !p.preInstalled ? 1 : 0;
                notInstalled += p.installed ? 0 : 1;
                update += p.canUpdate() ? 1 : 0;
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("pre_installed", String.valueOf(pre));
            profile.addProperty("manual_installed", String.valueOf(manual));
            profile.addProperty("not_installed", String.valueOf(notInstalled));
            profile.addProperty("can_update", String.valueOf(update));
            JsonObject answerConfig = new JsonObject();
            answerConfig.add("plugin_profile", profile);
            out.add("plugin_config", answerConfig);
        } else if (config.has("get_storage_info")) {
            out.addProperty("total", String.valueOf(total));
            out.addProperty("used", String.valueOf(used(market)));
        } else if (config.has("get_market_plugin")) {
            JsonArray list = new JsonArray();
            for (Plugin p : market.values()) {
                JsonObject entry = new JsonObject();
                entry.add(p.id, info(p));
                list.add(entry);
            }
            out.add("market_plugin", list);
        } else if (config.has("get_update_info") || config.has("get_uninstalled_info")) {
            // The camera readies the asked range of its lists; get_market_plugin answers them.
            return ok(out);
        } else {
            String id;
            if ((id = pluginId(config, "install_plugin")) != null) {
                Plugin p = market.get(id);
                if (p == null) {
                    return Answer.error(NO_PLUGIN, "no plug-in " + id);
                }
                if (!p.installed && used(market) + p.size > total) {
                    return Answer.error(REFUSED, "no room for " + id);
                }
                p.installed = true;
                out.addProperty("wait_time", "0");
            } else if ((id = pluginId(config, "update_plugin")) != null) {
                Plugin p = market.get(id);
                if (p == null || !p.installed) {
                    return Answer.error(NO_PLUGIN, "no installed plug-in " + id);
                }
                p.version = p.lastVersion;
                out.addProperty("wait_time", "0");
            } else if ((id = pluginId(config, "uninstall_plugin")) != null) {
                Plugin p = market.get(id);
                if (p == null) {
                    return Answer.error(NO_PLUGIN, "no plug-in " + id);
                }
                if (p.preInstalled) {
                    return Answer.error(REFUSED, "pre-installed " + id);
                }
                p.installed = false;
            } else if ((id = pluginId(config, "view_plugin")) != null) {
                Plugin p = market.get(id);
                if (p == null) {
                    return Answer.error(NO_PLUGIN, "no plug-in " + id);
                }
                out = new JsonObject();
                out.add(id, info(p));
            } else if ((id = pluginId(config, "get_plugin_status")) != null) {
                out.addProperty("progress", "100");
                out.addProperty("plugin_id", id);
            } else {
                return null;
            }
        }
        return ok(out);
    }

    private static Answer ok(JsonObject responseData) {
        JsonObject result = new JsonObject();
        result.add("responseData", responseData);
        return Answer.ok(result);
    }
}
