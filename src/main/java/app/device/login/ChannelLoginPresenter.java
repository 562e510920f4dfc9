/*
 * Adds a camera on an NVR channel with the given user name and password, and reports progress and
 * outcome to a LoginView. login stores the password in a static field and then calls addCamera.
 * Its callback checks the overall response before the per-camera result and turns whichever error
 * is nonzero into a DevLoginResponse through newLoginResponse.
 */
package app.device.login;

import app.deviceadd.DeviceAddRepository;
import app.deviceadd.NvrAddCallback;

import com.jaltatia.deviceinfoliststorage.DevLoginResponse;
import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdeviceaddimplmodule.ui.password.DeviceAddChannelEnterPwdActivity;
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean;
import com.jaltatia.tplibcomm.bean.NVRAddMultiCamerasResult;

public class ChannelLoginPresenter implements LoginPresenter {
    /**
     * Being static, this holds the password from the most recent login call of any instance; it
     * starts empty and is overwritten before each request is sent.
     */
    public static String password = "";

    public final LoginView loginView;
    public final long nvrId;
    public final int channelId;
    public final String userName;
    public final CameraDisplayProbeDeviceBean probeDevice;

    public ChannelLoginPresenter(LoginView loginView, int channelId, long nvrId, String userName, CameraDisplayProbeDeviceBean probeDevice) {
        this.loginView = loginView;
        this.nvrId = nvrId;
        this.channelId = channelId;
        this.userName = userName;
        this.probeDevice = probeDevice;
    }
    @Override
    public void onReset() {

    }

    @Override
    public void login(String password, int param) {
        ChannelLoginPresenter.password = password;
        DeviceAddRepository.INSTANCE.addCamera(
                nvrId,
                channelId,
                userName,
                password,
                false,
                probeDevice,
                new NvrAddCallback() {
                    @Override
                    public void onAddResult(DevResponse response, NVRAddMultiCamerasResult addRst) {
                        loginView.hideLoading();
                        if (response.getError() == 0) {
                            if (addRst.getErrorCode() == 0) {
                                loginView.onLoginSuccess(addRst.getChannelID());
                            } else {
                                loginView.showLoginError(
                                        newLoginResponse(addRst.getErrorCode()), -1
                                );
                            }
                        } else {
                            loginView.showLoginError(
                                    newLoginResponse(response.getError()), -1
                            );
                        }
                    }

                    @Override
                    public void onLoading() {
                        loginView.showLoading();
                    }
                }, DeviceAddChannelEnterPwdActivity.reqDisplayAddDevKey
        );
    }

    /**
     * Every error this presenter reports is built here, with the same fixed second and third
     * fields and a device id of 0.
     */
    public final DevLoginResponse newLoginResponse(int err) {
        return new DevLoginResponse(err, 10, 9, 0L);
    }
}
