/*
 * Shows a screen for the device-add flow, with a back button that depends on a list type passed in
 * the launch intent. startWithListType puts the value under "list_type"; initIntentParams reads it
 * into channelIndex and takes deviceKey from the shared DevAddStateHelper state. onBackPressed
 * uses channelIndex to choose between two routed screens, or just finishes. onCreate and onDestroy
 * first ask AppRecoveryUtils whether recovery handles the activity, and skip normal setup or
 * teardown when it does.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import binding.DeviceAddAlreadyBinding;

import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;
import app.stats.StatsManager;
import devadd.state.DevAddStateHelper;
import com.alibaba.android.arouter.launcher.ARouter;

import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddAlreadyActivity extends BaseDeviceAddActivity<DeviceAddAlreadyBinding> {

    /**
     * Set in onCreate from the recovery check and handed back to restoreActivityState in
     * onDestroy, so teardown knows whether creation was intercepted.
     */
    public boolean intercepted;

    public static void startWithListType(Activity activity, int listType) {
        Intent intent = new Intent(activity, DeviceAddAlreadyActivity.class);
        intent.putExtra("list_type", listType);
        activity.startActivity(intent);
    }

    public final void initIntentParams() {
        deviceKey = DevAddStateHelper.getInstance().getState().key;
        // A missing extra gives -1, which onBackPressed treats like any other non-zero value and
        // sends to the local device list.
        channelIndex = getIntent().getIntExtra("list_type", -1);
        StatsManager.getBasicStats().recordEnter();
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.updateLeftImage(R.drawable.title_bar_back, this);
        titleBar.updateCenterText(getString(R.string.device_add_already_title));
        titleBar.updateDividerVisibility(View.GONE);
    }

    @Override
    public DeviceAddAlreadyBinding createBinding() {
        return DeviceAddAlreadyBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        initTitleBar();
    }

    @Override
    public void onBackPressed() {
        // With an adding activity present, back records a back event in the stats for this
        // channelIndex and routes onward; otherwise the activity simply closes.
        if (hasAddingActivity()) {
            StatsManager.getSmartConfigStatsByType(channelIndex).recordBack();
            // Only 0 goes to the main screen on tab 0. CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance of the target and pops the activities above it.
            if (channelIndex == 0) {
                ARouter.getInstance().build("/ModuleMain/MainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .withInt("tab_index", 0)
                        .navigation(this);
            } else {
                ARouter.getInstance().build("/DeviceListManager/LocalDeviceListActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation(this);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int viewId = v.getId();
        if (viewId == R.id.title_bar_left_iv) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skip normal setup when the activity is being recovered
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        // When recovery handles the activity, super.onCreate and all view and intent setup are
        // skipped.
        if (intercepted) return;
        super.onCreate(savedInstanceState);
        initIntentParams();
        initViews();
    }

    @Override
    public void onDestroy() {
        // A true result from restoreActivityState ends here without calling super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) {
            return;
        }
        super.onDestroy();
    }
}
