/*
 * Shows the success screen after a re-onboard, built on the shared success base. onCreate runs the
 * guard, loads the device id, list type and device from the intent, and then builds the views,
 * which read that device. The finish button reloads the device settings, then either closes every
 * activity or routes on by device type.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.reonboard;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.deviceadd.DeviceAddRepository;

import addbinding.ActivityReonboardSuccessBinding;

import com.jaltatia.tpdeviceaddimplmodule.ui.success.DeviceAddSuccessBaseActivity;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;

import app.track.TrackProxy;

import channel.adapter.DeviceCoverAdapter;

import device4.Device;

import devadd.state.DevAddStateHelper;

public class ReonboardSuccessActivity extends DeviceAddSuccessBaseActivity<ActivityReonboardSuccessBinding> {

    public boolean blockedByGuard;

    /**
     * The list type goes under list_type, which the base loadDeviceFromIntent reads into
     * channelIndex.
     */
    public static void startWithDevice(Activity context, long devId, int listType) {
        Intent intent = new Intent(context, ReonboardSuccessActivity.class);
        intent.putExtra("extra_device_id", devId);
        intent.putExtra("list_type", listType);
        context.startActivity(intent);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ((TextView) findViewById(R.id.titleBarText)).setText(R.string.reonboardSuccessTitle);
        this.actionButton.setText(R.string.finishButtonText);
        // For subtype 0 only, the channel sort guide is marked as shown for this device id and
        // channelIndex.
        if (this.device.getSubType() == 0) {
            CommonHelper.setChannelSortGuideShown(this.device.getDevID(), this.channelIndex, true);
        }
    }

    @Override
    public ActivityReonboardSuccessBinding createBinding() {
        return ActivityReonboardSuccessBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View view) {
        TrackProxy.INSTANCE.trackClick(view);
        if (view.getId() == R.id.actionButton) {
            // Settings are fetched again rather than reusing this.device, so routing sees what the
            // repository holds at click time.
            Device device = new DeviceCoverAdapter(DeviceAddRepository.INSTANCE.getSettings(this.deviceId, this.channelIndex), this.channelIndex);
            // Only a subtype-13 device whose add state has reonboardEnterType 1 closes all
            // activities; every other case routes by device type.
            if (device.getSubType() != 13 || DevAddStateHelper.getInstance().getState().reonboardEnterType != 1) {
                boolean supportMultiSensor = device.isSupportMultiSensor();
                Device device2 = device;
                if (!supportMultiSensor) {
                    routeByDeviceType(device2);
                    return;
                }
                // A multi-sensor device is routed with null in place of the device object, so
                // routeByDeviceType gets no device in that case.
                device2 = null;
                routeByDeviceType(device2);
                return;
            }
            finishAllActivities();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery guard may take over instead of a normal start.
        blockedByGuard = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blockedByGuard) return;
        super.onCreate(savedInstanceState);
        loadDeviceFromIntent();
        setupViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blockedByGuard)) return;
        super.onDestroy();
    }
}
