package app.plugin2;

/**
 * App-wide state read by the plugin code: whether debug logging is on (off unless set).
 */
public class AppStateHolder {
    public static boolean debugEnabled = false;
}
