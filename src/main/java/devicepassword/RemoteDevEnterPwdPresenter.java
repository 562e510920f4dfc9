/*
 * Implements the login presenter for the remote device's password page: login passes the display's
 * id, the target's id and the password to the repository's bind call under the activity's request
 * tag. The callback's loading step shows the view's spinner, and its result hides it and picks
 * success or error.
 */
package devicepassword;

import app.deviceadd.DeviceAddRepository;
import app.device.login.LoginPresenter;
import app.device.login.LoginView;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DisplayAddRemoteDevEnterPwdActivity;

import deviceadd.SearchCallback;
import device4.AddRemoteDevResult;

/**
 * The remote device's password page: binds the target device to a channel of the display with the
 * password typed; the channel it lands on goes to the view.
 */
public class RemoteDevEnterPwdPresenter implements LoginPresenter {
    public final LoginView loginView;
    public final long deviceId;
    public final long targetDeviceId;

    public RemoteDevEnterPwdPresenter(LoginView loginView, long deviceId, long targetDeviceId) {
        this.loginView = loginView;
        this.deviceId = deviceId;
        this.targetDeviceId = targetDeviceId;
    }

    @Override
    public void onReset() {
    }

    @Override
    public void login(String password, int channelId) {
        DeviceAddRepository.INSTANCE.bindDevice(deviceId, targetDeviceId, password, new SearchCallback() {
            @Override
            public void onResult(int addErrorCode, AddRemoteDevResult result) {
                loginView.hideLoading();
                // The repository's code wins; the result's own code is read only when that is 0.
                // Example: (0, result code 5) gives error 5, while (3, any result) gives 3.
                int error = addErrorCode != 0 ? addErrorCode : result.getErrorCode();
                if (error == 0) {
                    loginView.onLoginSuccess(result.getChannelID());
                } else {
                    // The combined error code is wrapped in a DevLoginResponse so the view shows
                    // it through its usual login-error path.
                    loginView.showLoginError(new DevLoginResponse(error, 10, 9, 0L), -1);
                }
            }

            @Override
            public void onLoading() {
                loginView.showLoading();
            }
        }, DisplayAddRemoteDevEnterPwdActivity.REQUEST_TAG);
    }
}
