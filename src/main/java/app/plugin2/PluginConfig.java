package app.plugin2;

/**
 * Host values that PluginManager2 keeps for its plug-ins: the app's package name, the phone's
 * id and the host version (the account token that PluginLauncher.syncAccountToken hands on).
 */
public class PluginConfig {
    public static String appPackageName = "";
    public static String uuid = "";
    public static String hostVersion = "";
}
