/*
 * Password entry screen for adding a remote device, built on DeviceAddEnterPasswordActivity.
 * start() packs the device id and the target device id into the intent. initIntentData reads them
 * back and builds a RemoteDevEnterPwdPresenter with both. After login succeeds, the device's
 * settings decide which page opens next. On destroy, the tag registered in initRequestTags is used
 * to cancel the repository's pending jobs.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.password;

import android.app.Activity;
import android.content.Intent;

import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddRemoteChannelSuccessActivity;

import app.common.HomeTab;
import app.deviceadd.DeviceAddRepository;
import app.deviceadd.ServiceLocator;

import devicepassword.RemoteDevEnterPwdPresenter;

/**
 * 远程设备添加密码输入页
 *
 * @see DeviceAddEnterPasswordActivity
 */
public class DisplayAddRemoteDevEnterPwdActivity extends DeviceAddEnterPasswordActivity {
    public final static String TAG = DisplayAddRemoteDevEnterPwdActivity.class.getSimpleName();

    public final static String REQUEST_TAG = TAG + "_reqDisplayAddRemoteDev";

    public static void start(Activity activity, long deviceId, long targetDeviceId) {
        Intent intent = new Intent(activity, DisplayAddRemoteDevEnterPwdActivity.class);
        // These extra keys must match the ones read in initIntentData.
        intent.putExtra("extra_device_id", deviceId);
        intent.putExtra("extra_target_device_id", targetDeviceId);
        activity.startActivity(intent);
    }

    public long deviceId;
    public long targetDeviceId;

    @Override
    public void initRequestTags() {
        getStringList().add(REQUEST_TAG);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // A missing extra leaves the id at -1.
        deviceId = getIntent().getLongExtra("extra_device_id", -1);
        targetDeviceId = getIntent().getLongExtra("extra_target_device_id", -1);

        presenter = new RemoteDevEnterPwdPresenter(this, deviceId, targetDeviceId);
    }

    @Override
    public void onLoginSuccess(int match) {
        // A doorbell-mate device goes to the remote channel success page with the target device
        // id; any other device opens its preview page on the Home tab.
        if (DeviceAddRepository.INSTANCE.getSettings(deviceId, 0).isDoorbellMate()) {
            DeviceAddRemoteChannelSuccessActivity.launch(this, deviceId, match, 0, targetDeviceId);
        } else {
            ServiceLocator.INSTANCE.getDeviceListService().openDevicePreviewPage(this, deviceId, 0, true, match, HomeTab.Home);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels jobs for every tag in the list, including the REQUEST_TAG added in
        // initRequestTags.
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }
}
