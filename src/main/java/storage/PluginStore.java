package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginInfo;
import com.jaltatia.rnsdk.pluginmanager.bean.TPPluginVersionInfo;

/**
 * The record of installed plug-ins: one JSON entry per plug-in id in the app's preferences,
 * written by the installer when a package is unpacked and dropped when it is deleted.
 */
public class PluginStore {
    private static final String PREF_NAME = "rn_plugin_store";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public PluginStore(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized TPPluginVersionInfo getVersionInfo(String pluginId) {
        String json = preferences.getString(pluginId, null);
        return json == null ? null : gson.fromJson(json, TPPluginVersionInfo.class);
    }

    public TPPluginInfo getPluginInfo(String pluginId) {
        TPPluginVersionInfo info = getVersionInfo(pluginId);
        return info == null ? null : info.pluginInfo;
    }

    public synchronized void put(TPPluginVersionInfo info) {
        preferences.edit().putString(info.pluginInfo.pluginId, gson.toJson(info)).commit();
    }

    public synchronized void remove(String pluginId) {
        preferences.edit().remove(pluginId).commit();
    }

    public synchronized void clear() {
        preferences.edit().clear().commit();
    }
}
