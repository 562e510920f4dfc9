/*
 * Shows a tip screen for local NVR device adding, with a title bar whose back arrow returns to the
 * previous screen. launch opens it from any activity. onCreate first asks AppRecoveryUtils whether
 * to recover the activity and stops before super.onCreate if so. The result is kept in
 * isRedirected and handed to restoreActivityState in onDestroy, which can also end onDestroy
 * before super.onDestroy runs.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.binding.FragmentContainerBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddNVRLocalTipActivity extends BaseDeviceAddActivity<FragmentContainerBinding> {

    /**
     * Holds the result of tryRecoverActivity so that onDestroy can pass the same decision back to
     * restoreActivityState.
     */
    public boolean isRedirected;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceAddNVRLocalTipActivity.class));
    }

    public final void initParams() {
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.add_device_nvr_local_tip_title_bar);
        // Passing this as the listener sends back-arrow clicks to onClick.
        titleBar.updateLeftImage(R.drawable.device_add_ic_back, this);
        titleBar.updateDividerVisibility(View.GONE);
    }

    @Override
    public FragmentContainerBinding createBinding() {
        return FragmentContainerBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Other clicked views are tracked but otherwise ignored.
        if (v.getId() == R.id.title_bar_left_back_iv) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creation is skipped when the recovery helper takes over this activity
        if (isRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Setup runs only after super.onCreate, so the title bar lookup happens after the base
        // activity's own creation.
        initParams();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRedirected)) {
            return;
        }
        super.onDestroy();
    }
}
