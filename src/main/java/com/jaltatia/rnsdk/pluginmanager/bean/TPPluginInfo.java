package com.jaltatia.rnsdk.pluginmanager.bean;

/**
 * An installed plug-in as the plug-in store records it: its id, version (name and the packed code
 * that PluginFileUtils.parseVersion gives) and the folder it was unpacked to. Handed to JS as
 * JSON by TRNPluginManagerModule.
 */
public class TPPluginInfo {
    public String pluginId;
    public String versionName;
    public int versionCode;
    public String path;

    public TPPluginInfo(String pluginId, String versionName, int versionCode, String path) {
        this.pluginId = pluginId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.path = path;
    }
}
