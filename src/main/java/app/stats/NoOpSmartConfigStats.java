/*
 * Every SmartConfigStats method has an empty body, so a session that is not navigation type 0 can
 * make the same calls as a recorded one and record nothing. StatsManager creates one lazily and
 * returns it from getSmartConfigStatsByType for any type other than 0. No map or timing state is
 * kept, so setters, marks and the cloud and exit calls leave nothing behind.
 */
package app.stats;

/**
 * 配网统计空实现
 */
public class NoOpSmartConfigStats implements SmartConfigStats {
    @Override
    public void beginSession() {

    }

    @Override
    public void markStart() {

    }

    @Override
    public void clearAttempts() {

    }

    @Override
    public void setCsUnprobation(String probationStatus) {

    }

    @Override
    public void setCsProbationState(String probationStatus) {

    }

    @Override
    public void setSupportCloudStorage(String supportType) {

    }

    @Override
    public void setDeviceModel(String deviceModel) {

    }

    @Override
    public void markNetConnected() {

    }


    @Override
    public void markDeviceAdded() {

    }

    @Override
    public void markEnterSmartConfig() {

    }

    /**
     * The count is ignored here, whereas the recording implementation sets its attempt count to 0.
     */
    @Override
    public void resetAttempts(int attemptCount) {

    }

    /**
     * StatsManager's shared retry count, status code and status message stay as they are, unlike
     * the recording reset, which clears them.
     */
    @Override
    public void reset() {

    }

    @Override
    public void setProbationSucceeded(String probationSucceeded) {

    }

    @Override
    public void setProbationClicked(String probationClicked) {

    }

    @Override
    public void markResume() {

    }

    @Override
    public void setResult(int result) {

    }

    @Override
    public void markPushInterrupted() {

    }

    @Override
    public void setStatus(int status) {

    }

    /**
     * No event is sent, where the recording implementation sends the session's map.
     */
    @Override
    public void report() {

    }

    @Override
    public void stopTiming() {

    }

    @Override
    public void onNetTypeSelected() {

    }

    @Override
    public void recordStep() {

    }

    @Override
    public void onResetConfirmed() {

    }

    @Override
    public void setCloudStatus(String status) {
    }

    @Override
    public void setCloudEnabled(String enabled) {
    }

    @Override
    public void setCloudRequested(String requested) {
    }

    @Override
    public void setCloudResult(String result) {
    }

    @Override
    public void setCloudState(int state) {
    }

    @Override
    public void record() {
    }

    @Override
    public void recordFinish() {
    }

    @Override
    public void recordBack() {
    }
}
