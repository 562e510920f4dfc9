/*
 * FlowStats with empty bodies, handed out by StatsManager for any flow type other than 0, so
 * callers report without checks.
 */
package app.stats;

/**
 * 流空实现
 */
public class NoOpFlowStats implements FlowStats {
    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish(int resultCode, String message) {

    }

    @Override
    public void onFailure(int resultCode, String message) {

    }

    @Override
    public void onReset() {

    }
}
