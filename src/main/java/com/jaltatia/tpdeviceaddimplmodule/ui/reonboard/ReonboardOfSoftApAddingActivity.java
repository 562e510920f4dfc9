/*
 * Runs the soft-AP add flow for a re-onboarded device on top of SoftApAddingActivity. It is
 * launched with the list type and two Wi-Fi scan results: the network to join and the device's own
 * access point. On a successful add it hands the device id and channelIndex to
 * ReonboardSuccessActivity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.reonboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatia.phone.network.TPWifiScanResult;
import com.jaltatia.tpdeviceaddimplmodule.ui.SoftApAddingActivity;

import app.utils.AppRecoveryUtils;

public class ReonboardOfSoftApAddingActivity extends SoftApAddingActivity {

    public boolean blockedByGuard;

    /**
     * Both scan results travel as intent extras, so TPWifiScanResult must be Parcelable or
     * Serializable for these putExtra calls to compile.
     */
    public static void startWithWifi(Activity context, int listType, TPWifiScanResult wifiToConnect, TPWifiScanResult devWifi) {
        Intent intent = new Intent(context, ReonboardOfSoftApAddingActivity.class);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("wifi_to_connect", wifiToConnect);
        intent.putExtra("dev_wifi", devWifi);
        context.startActivity(intent);
    }

    @Override
    public void onDeviceAdded(long devId) {
        // Keeps a callback that arrives after destruction from starting the next screen.
        if (isDestroyed()) {
            return;
        }
        ReonboardSuccessActivity.startWithDevice(this, devId, this.channelIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery guard may take over instead of a normal start.
        blockedByGuard = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (blockedByGuard) return;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, blockedByGuard)) return;
        super.onDestroy();
    }
}
