package natives;

import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the P2P/relay pipe manager library tppipemanager (TPPipeManagerContext): keeps the
 * settings the app hands it (database path, IPv6 mode, punch, parallel and beta configs,
 * foreground state); a reset drops a config back to the defaults (none set). No pipes are opened:
 * device requests go to the device stand-in.
 */
@Implements(className = "com.jaltatia.tppipemanager.TPPipeManagerContext", isInAndroidSdk = false)
public class ShadowTPPipeManagerContext {
    /** Settings by name; the configs are held as "punch.*", "parallel.*" and "beta.*". */
    static final Map<String, Object> SETTINGS = new LinkedHashMap<>();

    @Resetter
    public static synchronized void reset() {
        SETTINGS.clear();
    }

    private static synchronized void put(String group, String[] names, Object... values) {
        for (int i = 0; i < names.length; i++) {
            SETTINGS.put(group + names[i], values[i]);
        }
    }

    private static synchronized void drop(String group) {
        SETTINGS.keySet().removeIf(key -> key.startsWith(group));
    }

    @Implementation
    protected void setDataBasePathNative(String path) {
        put("", new String[] {"databasePath"}, path);
    }

    @Implementation
    protected void setIPV6ModeNative(int mode) {
        put("", new String[] {"ipv6Mode"}, mode);
    }

    @Implementation
    protected void setP2PDynamicConfigNative(int timeout, int punchHoleNum, int punchFrequence, int punchKeepalive,
            int travelPredictFrequence, int travelPredictRange, int travelRandomFrequence, int travalInterval,
            int paramsId, int sendLowIntervalCount, boolean isCacheUseDefault) {
        put("punch.", new String[] {"timeout", "punchHoleNum", "punchFrequence", "punchKeepalive",
                        "travelPredictFrequence", "travelPredictRange", "travelRandomFrequence", "travalInterval",
                        "paramsId", "sendLowIntervalCount", "isCacheUseDefault"},
                timeout, punchHoleNum, punchFrequence, punchKeepalive, travelPredictFrequence, travelPredictRange,
                travelRandomFrequence, travalInterval, paramsId, sendLowIntervalCount, isCacheUseDefault);
    }

    @Implementation
    protected void resetP2PPunchParamsNative() {
        drop("punch.");
    }

    @Implementation
    protected void setP2PParallelParamsNative(boolean support, int paramsId, int maxParallelNum, int maxPunchTurn,
            int maxRetryTurn, int minReconnectTime) {
        put("parallel.", new String[] {"support", "paramsId", "maxParallelNum", "maxPunchTurn", "maxRetryTurn",
                "minReconnectTime"}, support, paramsId, maxParallelNum, maxPunchTurn, maxRetryTurn, minReconnectTime);
    }

    @Implementation
    protected void resetP2PParallelParamsNative() {
        drop("parallel.");
    }

    @Implementation
    protected void setNetworkBetaConfigNative(boolean preRelayForbid, boolean stunForbid, boolean pipeLogAllowed,
            boolean stunLogAllowed, boolean relayLogAllowed, boolean ioLogAllowed) {
        put("beta.", new String[] {"preRelayForbid", "stunForbid", "pipeLogAllowed", "stunLogAllowed",
                "relayLogAllowed", "ioLogAllowed"}, preRelayForbid, stunForbid, pipeLogAllowed, stunLogAllowed,
                relayLogAllowed, ioLogAllowed);
    }

    @Implementation
    protected void resetNetworkBetaConfigNative() {
        drop("beta.");
    }

    @Implementation
    protected void setBackgroundChanged(boolean isBackground) {
        put("", new String[] {"background"}, isBackground);
    }

    @Implementation
    protected void setBackgroundMaxConnectionTime(int backgroundMaxConnectionTime) {
        put("", new String[] {"backgroundMaxConnectionTime"}, backgroundMaxConnectionTime);
    }
}
