/*
 * Hosts the add-by-ID screen. launchForResult starts it with request code 0x203 and two extras.
 * onCreate reads those extras into channelIndex and deviceByType, then sets up the title bar.
 * Leaving through the back arrow or the back key reports a smart-config stats record for
 * channelIndex.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.querystatus;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import app.binding.DeviceAddByIdInputBinding;

import app.stats.StatsManager;

import app.track.TrackProxy;

import com.jaltatia.tpdeviceaddimplmodule.ui.BaseDeviceAddActivity;
import com.jaltatia.uifoundation.view.TitleBar;

import app.utils.AppRecoveryUtils;

public class DeviceAddByIDInputActivity extends BaseDeviceAddActivity<DeviceAddByIdInputBinding> {
    /**
     * Read from the launch intent in readIntentExtras, and false when the extra is absent; the
     * fragment reads it through getDeviceByType.
     */
    public boolean deviceByType = false;
    /**
     * Holds the recovery check result from onCreate, which onDestroy passes back so the restore
     * step knows whether creation was cut short.
     */
    public boolean intercepted;

    public static void launchForResult(Activity activity, int mode, boolean isDeviceByType) {
        Intent intent = new Intent(activity, DeviceAddByIDInputActivity.class);
        intent.putExtra("extra_list_type", mode);
        intent.putExtra("device_add_device_is_by_type", isDeviceByType);
        activity.startActivityForResult(intent, 0x203);
    }

    public final void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to 1 when the activity is launched without the extra.
        channelIndex = intent.getIntExtra("extra_list_type", 1);
        this.deviceByType = intent.getBooleanExtra("device_add_device_is_by_type", false);
    }

    public final void initTitleBar() {
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.updateLeftImage(R.drawable.title_bar_back, this);
        mTitleBar.updateDividerVisibility(View.GONE);
    }

    @Override
    public DeviceAddByIdInputBinding createBinding() {
        return DeviceAddByIdInputBinding.inflate(getLayoutInflater());
    }

    public final void initViews() {

        initTitleBar();
    }

    public boolean getDeviceByType() {
        return deviceByType;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // These stats fields are reset before report() so that the record for this channelIndex
        // carries retry count 1 and an empty status code.
        StatsManager.retryCount = 1;
        StatsManager.statusCode = "";
        StatsManager.getSmartConfigStatsByType(channelIndex).report();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.title_bar_left_back_iv) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The recovery check runs before super.onCreate, and when it intercepts, the method
        // returns at once without reading extras or setting up views.
        intercepted = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (intercepted) {
            return;
        }
        
        super.onCreate(savedInstanceState);
        
        readIntentExtras();

        initViews();
    }

    @Override
    public void onDestroy() {
        // When the restore step handles destruction, super.onDestroy is not called.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, intercepted)) {
            return;
        }
        super.onDestroy();
    }
}
