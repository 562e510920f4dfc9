/*
 * Callbacks through which a presenter shows loading, reports login errors, and signals success
 * with a channel.
 */
package app.device.login;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;

public interface LoginView {
    void hideLoading();
    void showLoginError(DevLoginResponse devResponse, int channelId);
    void showLoading();
    void onLoginSuccess(int channelId);
}
