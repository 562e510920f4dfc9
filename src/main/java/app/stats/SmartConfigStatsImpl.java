/*
 * Collects one device-add smart-config session into a string map and sends it as one event. While
 * attemptCount is 0, beginSession starts a fresh map with false flags and zero times. Until then
 * the map is null and every setter drops its value. markEnterSmartConfig, markNetConnected and
 * markDeviceAdded set cumulative flags and time each step from the previous mark through
 * lastTimestamp. markStart and stopTiming frame the total time, which report sends together with
 * StatsManager's shared retry count and status code.
 */
package app.stats;

import com.jaltatia.tpdatastatistics.DataRecordUtils;

import java.util.HashMap;

/**
 * 配网统计
 */
public class SmartConfigStatsImpl implements SmartConfigStats{
    /**
     * Null until beginSession; while null, each setter does nothing and report sends nothing.
     */
    public HashMap<String, String> stats;
    /**
     * beginSession builds a new map only while this is 0; clearAttempts and resetAttempts both set
     * it to 0.
     */
    public int attemptCount = 0;
    /**
     * Zero means not timing; markStart only sets it from zero, so a repeated call keeps the first
     * start.
     */
    public long startTime = 0;
    /**
     * Time of the latest step mark, used as the base of the next step's duration.
     */
    public long lastTimestamp = 0;

    public void beginSession() {
        if (attemptCount == 0) {
            stats = new HashMap<>();
            stats.put("isEnterSmartConfig", "false");
            stats.put("isNetConnected", "false");
            stats.put("isDeviceAdded", "false");
            stats.put("netConnectTime", String.valueOf(0));
            stats.put("deviceAddTime", String.valueOf(0));
        }
    }


    public void setCsUnprobation(String status) {
        if (stats == null) {
            return;
        }
        stats.put("isCSUnprobation", status);
    }

    public void setCsProbationState(String state) {
        if (stats == null) {
            return;
        }
        stats.put("csProbationState", state);
    }

    public void setSupportCloudStorage(String type){
        if (stats == null) {
            return;
        }
        stats.put("isSupportCloudStorage",type);
    }

    public void setDeviceModel(String deviceModel){
        if (stats == null) {
            return;
        }
        stats.put("deviceModel", deviceModel);
    }

    public void markEnterSmartConfig() {
        if (stats != null){
            stats.put("isEnterSmartConfig", "true");
            lastTimestamp = System.currentTimeMillis();
        }
    }

    public void setProbationClicked(String status) {
        if (stats == null) {
            return;
        }
        stats.put("isProbationClicked", status);
    }

    public void setProbationSucceeded(String status) {
        if (stats == null) {
            return;
        }
        stats.put("isProbationSucceeded", status);
    }

    /**
     * Also sets the entered flag so the flags stay cumulative. Example: entered at 1000 ms and
     * connected at 4000 gives netConnectTime 3000, and the base moves to 4000.
     */
    public void markNetConnected() {
        if (stats != null ){
            stats.put("isEnterSmartConfig", "true");
            stats.put("isNetConnected", "true");
            stats.put("netConnectTime", String.valueOf(System.currentTimeMillis() - lastTimestamp));
            lastTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Measures from the last mark without moving it. Example: connected at 4000 and added at 9000
     * gives deviceAddTime 5000; a second call measures from 4000 again.
     */
    public void markDeviceAdded() {
        if (stats == null) {
            return;
        }
        stats.put("isEnterSmartConfig", "true");
        stats.put("isNetConnected", "true");
        stats.put("isDeviceAdded", "true");
        stats.put("deviceAddTime", String.valueOf(System.currentTimeMillis() - lastTimestamp));
    }

    public void markStart() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void clearAttempts() {
        if (attemptCount > 0) {
            attemptCount = 0;
        }
    }

    /**
     * The argument is ignored, so this behaves like clearAttempts.
     */
    public void resetAttempts(int max) {
        attemptCount = 0;
    }
    /**
     * Clears the timing and StatsManager's shared values but keeps the session map and
     * lastTimestamp.
     */
    public void reset() {
        startTime = 0;
        StatsManager.retryCount = 0;
        StatsManager.statusCode = "";
        StatsManager.statusMessage = "";
    }

    // The device-add screens' marks (see SmartConfigStats).
    public void markResume() {
        if (stats == null) {
            return;
        }
        stats.put("isResumed", "true");
    }

    public void setResult(int result) {
        if (stats == null) {
            return;
        }
        stats.put("result", String.valueOf(result));
    }

    public void markPushInterrupted() {
        if (stats == null) {
            return;
        }
        stats.put("isPushInterrupted", "true");
    }

    public void setStatus(int status) {
        if (stats == null) {
            return;
        }
        stats.put("status", String.valueOf(status));
    }

    /**
     * Sends the session's values as one event, with the time since markStart and the shared
     * retry count and status code.
     */
    public void report() {
        if (stats == null) {
            return;
        }
        // A copy keeps totalTime, retryCount and statusCode out of the session map, so each report
        // starts from the recorded values.
        HashMap<String, String> map = new HashMap<>(stats);
        // Without a running markStart, no totalTime key is sent.
        if (startTime != 0) {
            map.put("totalTime", String.valueOf(System.currentTimeMillis() - startTime));
        }
        map.put("retryCount", String.valueOf(StatsManager.retryCount));
        map.put("statusCode", StatsManager.statusCode);
        DataRecordUtils.INSTANCE.trackCustomEventWithMap("DeviceAdd.SmartConfig", map);
    }

    /**
     * Ends the timing that markStart began, so the next markStart starts it again.
     */
    public void stopTiming() {
        startTime = 0;
    }

    public void onNetTypeSelected() {
        if (stats == null) {
            return;
        }
        stats.put("isNetTypeSelected", "true");
    }

    public void recordStep() {
        if (stats == null) {
            return;
        }
        stats.put("isWiredStepDone", "true");
    }

    public void onResetConfirmed() {
        if (stats == null) {
            return;
        }
        stats.put("isResetConfirmed", "true");
    }

    /**
     * Null-checked write used by the cloud and exit marks below.
     */
    private void put(String key, String value) {
        if (stats != null) {
            stats.put(key, value);
        }
    }

    @Override
    public void setCloudStatus(String status) {
        put("cloudStatus", status);
    }

    @Override
    public void setCloudEnabled(String enabled) {
        put("isCloudEnabled", enabled);
    }

    @Override
    public void setCloudRequested(String requested) {
        put("isCloudRequested", requested);
    }

    @Override
    public void setCloudResult(String result) {
        put("cloudResult", result);
    }

    @Override
    public void setCloudState(int state) {
        put("cloudState", String.valueOf(state));
    }

    /** Marks the session as having reached the added-device screen. */
    @Override
    public void record() {
        put("isAddSuccess", "true");
    }

    /** The session ended on the already-added screen's Finish button. */
    @Override
    public void recordFinish() {
        put("alreadyAddedExit", "finish");
    }

    /** The session ended by going back from the already-added screen. */
    @Override
    public void recordBack() {
        put("alreadyAddedExit", "back");
    }
}
