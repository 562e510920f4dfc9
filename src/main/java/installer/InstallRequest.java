package installer;

import app.plugin2.PluginManager2;

/**
 * One job for the plug-in installer: type 0 loads a plug-in packed with the app, 1 installs one
 * (a downloaded package first, else the packed one), 2 deletes an installed one.
 */
public class InstallRequest {
    public int type;
    public String pluginId;
    public PluginManager2.TaskCallback callback;
    public PluginInstaller.InstallListener listener;
}
