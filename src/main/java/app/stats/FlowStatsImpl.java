/*
 * Keeps a pending count that cancel, finish and reset set back to zero. While the count is
 * nonzero, finish reports through onFailure.
 */
package app.stats;

/**
 * 流统计
 */
public class FlowStatsImpl implements FlowStats {
    /**
     * No method here raises this count, so onFinish forwards only after other code sets it.
     */
    public int pendingCount = 0;
    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {
        if (pendingCount != 0) {
            pendingCount = 0;
        }
    }

    @Override
    public void onFinish(int resultCode, String message) {
        if (pendingCount == 0) {
            return;
        }
        onFailure(resultCode, message);
        pendingCount = 0;
    }

    @Override
    public void onFailure(int resultCode, String message) {

    }

    @Override
    public void onReset() {
        pendingCount = 0;
    }


}
