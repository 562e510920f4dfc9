/*
 * Shows a "device list full" notice, using the NVR image when the device_is_nvr extra is true and
 * the generic device image otherwise. The full button, the title-bar back icon and system Back all
 * go through onBackPressed.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import android.app.Activity;
import android.content.Intent;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.binding.ActivityDeviceAddFullBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddFullActivity extends BaseDeviceAddActivity<ActivityDeviceAddFullBinding> {

    /**
     * Defaults to false when the extra is absent, which selects the generic device image.
     */
    public boolean isNvr;
    public boolean isInterrupted;

    public final void readIntentExtras() {
        isNvr = getIntent().getBooleanExtra("device_is_nvr", false);
    }

    @Override
    public ActivityDeviceAddFullBinding createBinding() {
        return ActivityDeviceAddFullBinding.inflate(getLayoutInflater());
    }

    public final void initView() {
        TitleBar titleBar = findViewById(R.id.device_add_full_title_bar);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.GONE);

        ImageView imageView = findViewById(R.id.device_add_full_iv);
        int resDrawable = isNvr ? R.drawable.device_add_full_nvr : R.drawable.device_add_full_device;
        imageView.setBackgroundResource(resDrawable);

        findViewById(R.id.device_add_full_btn).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isInterrupted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initView();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isInterrupted)) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldFitsSystemWindows() {
        return true;
    }

    /**
     * finish() only schedules the close, so routeByDeviceType(null) still runs and can start the
     * next screen as this one goes away.
     */
    @Override
    public void onBackPressed() {
        finish();
        routeByDeviceType(null);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Both controls go through onBackPressed, so they behave exactly like system Back.
        if (id == R.id.title_bar_left_back_iv || id == R.id.device_add_full_btn) {
            onBackPressed();
        }
    }

    // For the older step-three pages, which open this page when the device list is full
    // (add result -7): the extra is the one readIntentExtras reads.
    public static void start(Activity activity, boolean isNvr) {
        Intent intent = new Intent(activity, DeviceAddFullActivity.class);
        intent.putExtra("device_is_nvr", isNvr);
        activity.startActivity(intent);
    }
}
