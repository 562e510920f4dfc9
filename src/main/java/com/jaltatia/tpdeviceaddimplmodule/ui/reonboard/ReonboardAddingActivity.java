/*
 * Runs the smart-config add flow for a re-onboarded device, reusing the parent adding screen and
 * changing only a few callbacks. A caller starts it with Wi-Fi credentials and a list type. When
 * the parent reports the device added, it opens ReonboardSuccessActivity with that device id and
 * channelIndex. Errors go to the parent's offline handling, and connecting updates are ignored.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.reonboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltatia.tpdeviceaddimplmodule.ui.SmartConfigAddingActivity;

import app.utils.AppRecoveryUtils;

import devadd.state.DevAddStateHelper;

public class ReonboardAddingActivity extends SmartConfigAddingActivity {

    /**
     * Set in onCreate from the recovery guard and passed back to it in onDestroy, so both ends of
     * the lifecycle agree on whether the normal start ran.
     */
    public boolean blockedByGuard;

    /**
     * Puts the credentials and list type under fixed extra keys and launches from the given
     * activity. No intent flags are added, so the new screen stacks on top of the caller.
     */
    public static void startWithCredentials(Activity context, String ssid, String pwd, int listType) {
        Intent intent = new Intent(context, ReonboardAddingActivity.class);
        intent.putExtra("setting_ssid", ssid);
        intent.putExtra("setting_pwd", pwd);
        intent.putExtra("list_type", listType);
        context.startActivity(intent);
    }

    @Override
    public void onDeviceAdded(long devId) {
        // Stops a late callback that arrives after the activity is gone from launching the success
        // screen out of a destroyed context.
        if (isDestroyed()) {
            return;
        }
        // channelIndex is passed as the list type, which the success screen stores under list_type
        // and reads back into its own channelIndex.
        ReonboardSuccessActivity.startWithDevice(this, devId, this.channelIndex);
    }

    @Override
    public void onError(int errorCode) {
        // The error code is dropped, and the parent gets an offline event with code 0, so errors
        // and offline events share one path.
        super.onDeviceOffline(0);
    }

    @Override
    public void onDeviceOffline(int code) {
        super.onDeviceOffline(code);
    }

    /**
     * Has no body, so connecting updates cause no action in this flow.
     */
    @Override
    public void onConnecting() {
    }

    @Override
    public void loadStatusConfig() {
        super.loadStatusConfig();
    }

    @Override
    public void onLoading2() {
        super.onLoading2();
    }

    @Override
    public void onDeviceOnline() {
        if (isDestroyed()) {
            return;
        }
        // Online moves the progress to 80.
        updateProgress(80);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
