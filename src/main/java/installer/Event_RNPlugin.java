package installer;

import com.jaltatia.log.TPLog;

/**
 * Reports of the plug-in installer: each plug-in's load result (version, time taken) and errors.
 */
public class Event_RNPlugin {
    private static final String TAG = "Event_RNPlugin";

    public static void reportPluginResult(String pluginId, int result, String version, long costMs, String msg) {
        TPLog.d(TAG, "plugin " + pluginId + " v" + version + " result " + result + " in " + costMs + " ms " + msg);
    }

    public static void reportError(String pluginId, int errCode) {
        TPLog.e(TAG, "plugin " + pluginId + " error " + errCode);
    }
}
