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
}
