package app.stats;

/**
 * StatsManager chooses between SmartConfigStatsImpl, which records, and NoOpSmartConfigStats,
 * which discards, by navMethod.
 */
public interface SmartConfigStats {
    void beginSession();
    void markStart();
    void clearAttempts();
    void setCsUnprobation(String probationStatus);
    void setCsProbationState(String probationStatus);
    void setSupportCloudStorage(String supportType);
    void setDeviceModel(String deviceModel);
    void markNetConnected();
    void markDeviceAdded();
    void markEnterSmartConfig();
    void resetAttempts(int attemptCount);
    void reset();

    void setProbationSucceeded(String probationSucceeded);

    void setProbationClicked(String probationClicked);

    // The device-add screens' marks: their base marks a resume and a push that cuts in, the reset
    // dialog sets the result, leaving the scan reports with a status.
    void markResume();
    void setResult(int result);
    void markPushInterrupted();
    void setStatus(int status);
    void report();

    // The smart-config steps' marks: timing stops when a step leaves the prepare screen or goes
    // back; the network choice, a wired step and the reset confirm are marked in the session.
    void stopTiming();
    void onNetTypeSelected();
    void recordStep();
    void onResetConfirmed();

    // The added-device screen's: the cloud storage state and offer, whether the offer was taken
    // and how it ended, recorded into the session.
    void setCloudStatus(String status);
    void setCloudEnabled(String enabled);
    void setCloudRequested(String requested);
    void setCloudResult(String result);
    void setCloudState(int state);
    void record();

    // The already-added screen's: left by its Finish button or by going back.
    void recordFinish();
    void recordBack();
}
