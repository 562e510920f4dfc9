/*
 * Shows the screen reached when connecting the device to Wi-Fi fails. start launches it for a
 * result, with the failure reason as an extra. onCreate first lets AppRecoveryUtils try to recover
 * the activity and skips all setup when that succeeds; onDestroy passes the same flag back before
 * deciding whether to run the normal destroy. A full create reads the reason, copies the state's
 * mode into channelIndex and bumps the shared retry count. Both back paths open the reset
 * confirmation dialog instead of leaving.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.binding.DeviceConnectWifiFailBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import devadd.state.DevAddStateHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaltatia.uifoundation.view.TitleBar;

@Route(path = "/DeviceAdd/DeviceConnectWifiFailActivity")
public class DeviceConnectWifiFailActivity extends BaseDeviceAddActivity<DeviceConnectWifiFailBinding> {
    public int failReason;
    public int getFailReason() {
        return failReason;
    }
    public boolean handledByGuard;

    public static void start(Activity activity, int failReason) {
        Intent intent = new Intent(activity, DeviceConnectWifiFailActivity.class);
        intent.putExtra("connect_wifi_fail_reason", failReason);
        // Request code 517 lets the caller match the result in onActivityResult.
        activity.startActivityForResult(intent, 517);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handledByGuard = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (handledByGuard) {
            return;
        }

        super.onCreate(savedInstanceState);

        readIntentData();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, handledByGuard)) {
            return;
        }
        super.onDestroy();
    }

    public final void readIntentData() {
        // The reason defaults to 0 when the extra is absent.
        failReason = getIntent().getIntExtra("connect_wifi_fail_reason", 0);
        this.channelIndex = DevAddStateHelper.getInstance().getState().mode;
        // The state's retry count grows on every full onCreate, including a recreation of this
        // activity, not only on the first arrival.
        DevAddStateHelper.getInstance().getState().retryCount ++;
    }

    public final void initViews(){
        initTitleBar();
    }

    public final void initTitleBar(){
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateLeftImage(R.drawable.title_bar_back_icon,this);
        titleBar.updateDividerVisibility(View.GONE);
    }

    @Override
    public DeviceConnectWifiFailBinding createBinding() {
        return DeviceConnectWifiFailBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);

        if (v.getId() == R.id.title_bar_left_back_iv){
            onBackPressed();
        }
    }

    /**
     * System back and the title-bar back both end here, so back never closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        showResetConfirmDialog();
    }
}
