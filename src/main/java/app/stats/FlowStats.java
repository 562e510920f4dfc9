/*
 * Lifecycle callbacks of a flow: start, cancel, finish, failure and reset.
 */
package app.stats;

public interface FlowStats {
    void onStart();
    void onCancel();
    void onFinish(int resultCode, String message);
    void onFailure(int resultCode, String message);
    void onReset();
}
