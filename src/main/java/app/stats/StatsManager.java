/*
 * Lazily creates one instance of each statistics object in static fields. It also holds the retry
 * count, status code and status message that SmartConfigStatsImpl reads in report and clears in
 * reset. The ByType getters send navigation method 0 to the recording implementations and every
 * other value to the no-op ones, so callers use a single interface. The fields are public, so
 * setting one to null makes its getter build a fresh instance on the next call.
 */
package app.stats;

public class StatsManager {
    public static DeviceAddTracker basicStats;
    public static FlowStats flowStats;
    public static FlowStats noOpFlowStats;
    public static SmartConfigStats smartConfigStats;
    public static SmartConfigStats noOpSmartConfigStats;
    public static SmartConfigTracker infoStats;
    /**
     * Sent by SmartConfigStatsImpl.report and zeroed by its reset.
     */
    public static int retryCount;
    public static String statusCode = "";
    public static String statusMessage = "";


    public static DeviceAddTracker getBasicStats() {
        if (basicStats == null) {
            basicStats = new DeviceAddTracker();
        }
        return basicStats;
    }
    public static SmartConfigStats getSmartConfigStats() {
        if (smartConfigStats == null) {
            smartConfigStats = new SmartConfigStatsImpl();
        }
        return smartConfigStats;
    }
    public static SmartConfigStats getNoOpSmartConfigStats() {
        if (noOpSmartConfigStats == null) {
            noOpSmartConfigStats = new NoOpSmartConfigStats();
        }
        return noOpSmartConfigStats;
    }

    public static FlowStats getFlowStats() {
        if (flowStats == null) {
            flowStats = new FlowStatsImpl();
        }
        return flowStats;
    }
    public static FlowStats getNoOpFlowStats() {
        if (noOpFlowStats == null) {
            noOpFlowStats = new NoOpFlowStats();
        }
        return noOpFlowStats;
    }

    public static SmartConfigTracker getInfoStats() {
        if (infoStats == null) {
            infoStats = new SmartConfigTracker();
        }
        return infoStats;
    }

    /**
     * Example: 0 returns the shared SmartConfigStatsImpl; 1 or -1 returns the shared no-op
     * instance.
     */
    public static SmartConfigStats getSmartConfigStatsByType(int navMethod) {
        switch (navMethod) {
            case 0 : {
                return getSmartConfigStats();
            }
            default: {
                break;
            }
        }
        return getNoOpSmartConfigStats();
    }

    /**
     * Same routing as getSmartConfigStatsByType: 0 gives the counting FlowStatsImpl, and anything
     * else gives NoOpFlowStats.
     */
    public static FlowStats getFlowStatsByType(int navMethod) {
        switch (navMethod) {
            case 0 : {
                return getFlowStats();
            }
            default: {
                break;
            }
        }
        return getNoOpFlowStats();
    }



}
