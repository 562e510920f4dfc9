/*
 * Collects the password for a channel being added through a display probe and logs in with a
 * ChannelLoginPresenter. The presenter is built from the channel index, deviceId14, device IP and
 * probe bean taken from the intent. The starter opens the screen without a request code. A
 * successful login goes straight to the channel success screen with the error value, and a result
 * from request 2904 is passed back to this screen's caller. Its request tag is registered after
 * the base onCreate and cancelled in onDestroy.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.password;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.adddevice.AddDeviceEntry;
import app.deviceadd.DeviceAddRepository;
import app.device.login.ChannelLoginPresenter;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.tpdeviceaddimplmodule.ui.DeviceAddForgetPwdHelpActivity;
import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddChannelSuccessActivity;
import com.jaltatia.tplibcomm.bean.CameraDisplayProbeDeviceBean;

public class DeviceAddChannelEnterPwdActivity extends DeviceAddEnterPasswordActivity {
    /**
     * initView4 adds this tag to getStringList, and onDestroy cancels DeviceAddRepository jobs by
     * it.
     */
    public static final String reqDisplayAddDevKey = DeviceAddChannelEnterPwdActivity.class.getSimpleName() + "_reqDisplayAddDev";

    public long deviceId14;
    public String deviceIp;
    public CameraDisplayProbeDeviceBean probeDeviceBean;
    /**
     * Read from the tester_ipc_vendor extra, which startChannelEnterPwd does not put, so it stays
     * -1 unless a caller adds that extra.
     */
    public int testerIpcVendor = -1;
    /**
     * Set when AppRecoveryUtils took over onCreate, and handed back in onDestroy.
     */
    public boolean isCreateHandled;

    public static void startChannelEnterPwd(Activity activity, long deviceId14, int mPosition, String deviceIp, CameraDisplayProbeDeviceBean bean) {
        Intent intent = new Intent(activity, DeviceAddChannelEnterPwdActivity.class);
        intent.putExtra("extra_device_id", deviceId14);
        intent.putExtra("extra_list_type", mPosition);
        intent.putExtra("extra_device_add_ip", deviceIp);
        intent.putExtra("extra_device_add_probebean", bean);
        // Started with startActivity, so this launch gets no request code.
        activity.startActivity(intent);
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        deviceId14 = getIntent().getLongExtra("extra_device_id", -1);
        deviceIp = getIntent().getStringExtra("extra_device_add_ip");
        probeDeviceBean = getIntent().getParcelableExtra("extra_device_add_probebean");
        // The presenter is created after the ID, IP and probe bean are read, because it receives
        // all three.
        presenter = new ChannelLoginPresenter(this, channelIndex, deviceId14, deviceIp, probeDeviceBean);
        testerIpcVendor = getIntent().getIntExtra("tester_ipc_vendor", -1);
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
        // Navigates only and does not call the base onLoginSuccess; the error value is passed on
        // to the success screen.
        DeviceAddChannelSuccessActivity.startWithChannel(this, deviceId14, channelIndex, error);
    }

    public void initView4() {
        getStringList().add(reqDisplayAddDevKey);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 2904 is forwarded. The position defaults to -1 when data
        // is null or has no such extra, and this screen then finishes with result 1.
        if (resultCode == 1 && requestCode == 2904) {
            Intent intent = new Intent();
            intent.putExtra("tester_ipc_add_position", data != null ? data.getIntExtra("tester_ipc_add_position", -1) : -1);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        super.onClick(view);

        if (view.getId() == R.id.forget_password) {
            // The help screen is opened for a result with the NVRAddChannel entry.
            DeviceAddForgetPwdHelpActivity.launchForResult(this, channelIndex, AddDeviceEntry.NVRAddChannel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 以下代码：尝试恢复程序
        // 需要加在onCreate的第一行
        isCreateHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // When recovery handles creation, the base onCreate and tag registration are both skipped.
        if (isCreateHandled) return;

        super.onCreate(savedInstanceState);
        // The tag is registered here instead of through initRequestTags, after the base onCreate
        // has run.
        initView4();
    }

    @Override
    public void onDestroy() {
        // 以下代码：尝试恢复程序
        // 需要加在onDestroy的第一行
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isCreateHandled)){
            // If recovery consumes the destroy, the base teardown and job cancellation are
            // skipped.
            return;
        }

        super.onDestroy();
        DeviceAddRepository.INSTANCE.cancelJobs(getStringList());
    }
}
