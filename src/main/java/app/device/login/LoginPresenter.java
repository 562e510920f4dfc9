/*
 * Contract for a login screen's logic: a login request and a reset hook.
 */
package app.device.login;

public interface LoginPresenter {
    void onReset();
    void login(String password, int channelId);
}
