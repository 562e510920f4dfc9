package app.plugin2;

/**
 * App-wide state read by the plugin code: whether debug logging is on (off unless set), and the
 * version of the plug-in SDK this app hosts, which plug-in pages read from the system module.
 */
public class AppStateHolder {
    public static boolean debugEnabled = false;
    public static String sdkVersion = "1.0.0";
}
