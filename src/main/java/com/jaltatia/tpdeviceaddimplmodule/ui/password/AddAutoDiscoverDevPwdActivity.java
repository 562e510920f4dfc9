/*
 * Collects the password for a device found by automatic discovery and passes it to an
 * AutoDiscoverLoginPresenter built from the parceled device bean and the channel index. The static
 * starter puts the bean, list position and remaining error time into the intent and starts this
 * screen for a result. initIntentData runs the base version first and then creates the presenter.
 * A confirmed port starts the login. On success the device is looked up in DeviceAddRepository and
 * announced to the device list service before the cloud tip screen opens. onCreate and onDestroy
 * hand control to AppRecoveryUtils before the normal lifecycle.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.password;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adddevice.AddDeviceEntry;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;
import app.device.login.AutoDiscoverLoginPresenter;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif;
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddEntranceActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessCloudTipActivity;

import com.jaltatia.deviceinfoliststorage.DeviceBean;

public class AddAutoDiscoverDevPwdActivity extends DeviceAddEnterPasswordActivity {
    public static final String reqAddDeviceToLocalKey = AddAutoDiscoverDevPwdActivity.class.getSimpleName() + "_reqAddDeviceToLocal";
    /**
     * initRequestTags adds only this tag to getStringList, and onDestroy cancels jobs by the tags
     * in that list.
     */
    public static final String reqAddOnboardDeviceKey = AddAutoDiscoverDevPwdActivity.class.getSimpleName() + "_reqAddOnboardDevice";

    /**
     * Read from the intent in initIntentData. setupPasswordInput, onLoginSuccess and onClick all
     * dereference it, so the screen needs the bean extra.
     */
    public DeviceBeanFromOnvif onvifDevice;

    /**
     * True when AppRecoveryUtils took over onCreate. onDestroy passes it back so recovery can
     * decide whether normal teardown runs.
     */
    public boolean isAddingDevice;

    public static void startForOnvifDevice(Activity context, DeviceBeanFromOnvif deviceBean, int position, int remainTime) {
        Intent intent = new Intent(context, AddAutoDiscoverDevPwdActivity.class);
        intent.putExtra("extra_list_type", position);
        intent.putExtra("bundle_onvif_device_bean", deviceBean);
        intent.putExtra("pwd_err_remain_time", remainTime);
        // Request code 502 is what the calling activity matches in its onActivityResult.
        context.startActivityForResult(intent, 502);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        onvifDevice = getIntent().getParcelableExtra("bundle_onvif_device_bean");
        // The presenter is created only after onvifDevice is read, because it receives that bean.
        presenter = new AutoDiscoverLoginPresenter(getScope(), this, channelIndex, onvifDevice);
    }

    @Override
    public void setupPasswordInput() {
        super.setupPasswordInput();
        if (onvifDevice.isNVR()) {
            mPasswordEdt.registerStyleWithLineLeftHint(getString(R.string.nvrPasswordHint), true, R.drawable.editTextLine);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // The base screen asks for initView once before its views are set up.
        if (!viewsReady) {
            return;
        }
        passwordContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess(int error) {
        // The device is found by the discovered MAC and the current channel.
        DeviceBean device = DeviceAddRepository.INSTANCE.getDeviceByIdAndChannel(onvifDevice.getMac(), channelIndex, -1);
        if (device.getDeviceID() == -1) { // 防止-1后续代码出错
            // The missing device is reported through showLoginError with no response object, and
            // none of the success steps below run.
            showLoginError(null, -1);
            return;
        }
        // Base success handling runs only after the lookup returned a usable device.
        super.onLoginSuccess(error);
        ServiceLocator.INSTANCE.getDeviceListService().notifyDeviceAdded(device.getDevID(), channelIndex);
        // The entrance screen is reached through a static instance, so the null check skips the
        // flags when that screen is not alive.
        if (DeviceAddEntranceActivity.instance != null) {
            DeviceAddEntranceActivity.instance.setHasResultOk(true);
            DeviceAddEntranceActivity.instance.isReady = true;
        }
        DeviceAddRepository.INSTANCE.updateStatus(true, device.getDevID());
        DeviceAddSuccessCloudTipActivity.startWithDevice(this, device.getDeviceID(), channelIndex);
    }

    @Override
    public void initRequestTags() {
        getStringList().add(reqAddOnboardDeviceKey);
    }

    @Override
    public void onPortInputConfirmed(int confirmPort, String confirmInput) {
        super.onPortInputConfirmed(confirmPort, confirmInput);

        // The login uses the current password text together with the port the user confirmed.
        presenter.login(mPasswordEdt.getText(), confirmPort);
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);
        if (view.getId() == R.id.forget_password) {
            int position = channelIndex;
            // Position 1 maps to the Local entry and any other position maps to Qrcode.
            DeviceAddForgetPwdHelpActivity.launchWithQrCode(this, position,
                    (position == 1) ? AddDeviceEntry.Local:AddDeviceEntry.Qrcode,
                    onvifDevice.getQrCode());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 以下代码：尝试恢复程序
        // 需要加在onCreate的第一行
        isAddingDevice = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // When recovery handles creation, the base onCreate is skipped, so no views or presenter
        // are set up.
        if (isAddingDevice) return;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // 以下代码：尝试恢复程序
        // 需要加在onDestroy的第一行
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isAddingDevice)){
            // If recovery consumes the destroy, the base teardown and both job cancellations are
            // skipped.
            return;
        }

        super.onDestroy();
        // Pending jobs are cancelled in both DevAddContext and DeviceAddRepository.
        DevAddContext.INSTANCE.cancelJobs(getStringList());
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }
}
