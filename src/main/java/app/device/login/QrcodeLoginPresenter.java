/*
 * Completes adding a device found by QR code by sending the admin password, either to bind a
 * remote device by its id or to change a local device's password by IP, and reports the outcome to
 * a LoginView. Which fields are set depends on the constructor: deviceId or device together with
 * loginMode, or none of them. login reports success at once when loginMode is null; otherwise
 * doLogin branches on whether the mode is Remote. Each error path builds a DevLoginResponse with
 * the same fixed middle fields.
 */
package app.device.login;

import app.adddevice.ConnectType;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.LoadingListener;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.BindDevCallback;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.AddQrcodeDevEnterPwdActivity;

import kotlinx.coroutines.CoroutineScope;

public class QrcodeLoginPresenter implements LoginPresenter {
    public final CoroutineScope host;
    public final LoginView loginView;

    /**
     * Set only by the first constructor and read only on the Remote path.
     */
    public String deviceId;
    /**
     * Set only by the second constructor; the non-Remote path needs it and reports an error when
     * it is null.
     */
    public DeviceBeanFromOnvif device;

    /**
     * Null after the two-argument constructor, which makes login report success without sending
     * any request.
     */
    public ConnectType loginMode;


    public QrcodeLoginPresenter(CoroutineScope host, LoginView loginView, String deviceId, ConnectType loginMode) {
        this.host = host;
        this.loginView = loginView;
        this.deviceId = deviceId;
        this.loginMode = loginMode;
    }

    public QrcodeLoginPresenter(CoroutineScope host, LoginView loginView, DeviceBeanFromOnvif device, ConnectType loginMode) {
        this.host = host;
        this.loginView = loginView;
        this.device = device;
        this.loginMode = loginMode;
    }

    public QrcodeLoginPresenter(CoroutineScope host, LoginView loginView) {
        this.host = host;
        this.loginView = loginView;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void login(String password, int param) {
        if (loginMode != null) {
            doLogin(password, param);
        } else {
            loginView.onLoginSuccess(-1);
        }
    }

    public final void doLogin(String password, int param) {
        // Every loginMode other than Remote takes the local branch, so a presenter built with
        // deviceId and a non-Remote mode ends in finishWithError(-1, 0L, -1) because device is
        // null.
        if (loginMode == ConnectType.Remote) {
            DeviceAddRepository.INSTANCE.bindDeviceWithPwd(
                    deviceId,
                    "",
                    "admin",
                    password,
                    new LoadingListener() {
                        @Override
                        public void onLoading() {
                            loginView.showLoading();
                        }
                    },
                    new BindDevCallback() {
                        @Override
                        public void callback(int retCode, String hardwareVersion, int bindType, int extraCode) {
                            // A retCode of 0 is success; otherwise extraCode is passed on as the
                            // second argument of showLoginError.
                            if (retCode == 0) {
                                loginView.onLoginSuccess(-1);
                            } else {
                                loginView.showLoginError(
                                        new DevLoginResponse(retCode, 10, 9, 0L), extraCode
                                );
                            }
                        }
                    },
                    AddQrcodeDevEnterPwdActivity.reqActivateRemoteDeviceKey
            );
        } else {
            DeviceBeanFromOnvif localDevice = device;
            if (localDevice == null) {
                // Reports a generic -1 error with device id 0 instead of sending a request that
                // has no address.
                finishWithError(-1, 0L, -1);
                return;
            }
            // Sends the user's password and param, with showLoading as the loading callback, and
            // routes the returned code to handleLoginCode.
            DeviceAddRepository.INSTANCE.modifyDevicePwdByIp(
                    localDevice.getIp(),
                    1,
                    localDevice.getType(),
                    localDevice.getSubType(),
                    "admin",
                    param,
                    "",
                    password,
                    loginView::showLoading,
                    this::handleLoginCode,
                    AddQrcodeDevEnterPwdActivity.reqActivateLocalDeviceKey
            );
        }
    }

    /**
     * Unlike the remote path, errors here carry the device's id; device was checked for null
     * before the request was sent.
     */
    private void handleLoginCode(int retCode) {
        if (retCode == 0) {
            loginView.onLoginSuccess(-1);
        } else {
            finishWithError(retCode, device.getId(), -1);
        }
    }

    /**
     * Builds the error response from the given code and device id and passes variable through as
     * the second argument.
     */
    public final void finishWithError(int retCode, long devId, int variable) {
        loginView.showLoginError(
                new DevLoginResponse(retCode, 10, 9, devId),
                variable
        );
    }
}
