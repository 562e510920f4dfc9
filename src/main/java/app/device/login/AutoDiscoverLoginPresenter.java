/*
 * Logs in to a device found by auto-discovery with the admin account and the password the user
 * entered, and reports progress and outcome to a LoginView. login chooses one of two repository
 * calls by loginType. Both calls deliver their results through handleLoginResult, which hides
 * loading and reports success or an error. host is used only on the bind path, and device supplies
 * the address and type details to both paths.
 */
package app.device.login;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoadingListener;
import app.deviceadd.LoginCallback;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddAutoDiscoverDevPwdActivity;

import kotlinx.coroutines.CoroutineScope;

public class AutoDiscoverLoginPresenter implements LoginPresenter {
    public final CoroutineScope host;
    public final LoginView loginView;

    public final int loginType;
    public final DeviceBeanFromOnvif device;

    public AutoDiscoverLoginPresenter(CoroutineScope host, LoginView loginView, int loginType, DeviceBeanFromOnvif device) {
        this.host = host;
        this.loginView = loginView;
        this.loginType = loginType;
        this.device = device;
    }
    @Override
    public void onReset() {

    }

    @Override
    public void login(String devicePassword, int channelId) {
        // Login type 0 adds the device through binding; any other type connects by IP
        if (loginType == 0) {
            loginViaBind(devicePassword, channelId);
        } else {
            loginDirectly(devicePassword, channelId);
        }
    }

    /**
     * Sends the device's IP, MAC, type, subtype and feature type, plus loginType itself, to
     * connectCameraByIp. A result arriving through onLoginResult is handled with -1 as the extra
     * code, because this callback provides no extra code to forward.
     */
    public final void loginDirectly(String devicePassword, int channelId) {
        DeviceAddRepository.INSTANCE.connectCameraByIp(
                device.getIp(),
                channelId,
                "admin",
                devicePassword,
                device.getMac(),
                device.getType(),
                device.getSubType(),
                loginType,
                device.getFeatureType(),
                new LoginCallback() {
                    @Override
                    public void onLoginResult(DevLoginResponse result) {
                        handleLoginResult(result, -1);
                    }

                    @Override
                    public void onLoginFailed() {
                        loginView.showLoading();
                    }
                }, AddAutoDiscoverDevPwdActivity.reqAddDeviceToLocalKey
        );
    }

    /**
     * Uses host as the coroutine scope for addCameraByIp, and the repository's loading signal
     * shows the indicator. The bind callback's return code is wrapped in a DevLoginResponse
     * carrying bindType and a device id of 0, so both paths reach handleLoginResult with the same
     * type; extraCode travels on as the second argument to showLoginError.
     */
    public final void loginViaBind(String devPswd, int channelID) {
        DeviceAddRepository.INSTANCE.addCameraByIp(
                host,
                device.getIp(),
                channelID,
                "admin",
                devPswd,
                device.getType(),
                new LoadingListener() {
                    @Override
                    public void onLoading() {
                        loginView.showLoading();
                    }
                },
                new BindDevCallback() {
                    @Override
                    public void callback(int retCode, String hardwareVersion, int bindType, int extraCode) {
                        DevLoginResponse loginResponse = new DevLoginResponse(retCode, 10, bindType, 0L);
                        handleLoginResult(loginResponse, extraCode);
                    }
                }
        );
    }

    /**
     * Loading is hidden first on either outcome. An error of 0 counts as success and is reported
     * with channel -1; any other value passes the response and variable to showLoginError
     * unchanged.
     */
    public final void handleLoginResult(DevLoginResponse resp, int variable) {
        loginView.hideLoading();
        if (resp.getError() == 0) {
            loginView.onLoginSuccess(-1);
        } else {
            loginView.showLoginError(resp, variable);
        }
    }
}
