package com.jaltatia.rnsdk.pluginmanager.bean;

/**
 * A plug-in store record: the installed plug-in's info and the package file it came from.
 */
public class TPPluginVersionInfo {
    public TPPluginInfo pluginInfo;
    public String packageName;

    public TPPluginVersionInfo(TPPluginInfo pluginInfo, String packageName) {
        this.pluginInfo = pluginInfo;
        this.packageName = packageName;
    }
}
