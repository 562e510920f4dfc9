/*
 * Shows a fixed information page whose only control is the title bar back button, which records
 * the click and finishes. It is started from the not-support link on the connect-type screen.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui.wifidirect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltatia.tpdeviceaddimplmodule.R;

import app.binding.ActivityWifiDirectUnsupportedBinding;

import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;

public class WiFiDirectUnsupportedDeviceActivity extends CommonBaseActivity<ActivityWifiDirectUnsupportedBinding> {

    /**
     * Set in onCreate from the recovery check and handed to restoreActivityState in onDestroy.
     */
    public boolean redirected;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WiFiDirectUnsupportedDeviceActivity.class));
    }

    @Override
    public ActivityWifiDirectUnsupportedBinding createBinding() {
        return ActivityWifiDirectUnsupportedBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {

    }

    public final void initViews() {
        TitleBar titleBar = findViewById(R.id.wifi_direct_unsupported_title_bar);
        titleBar.updateDividerVisibility(View.INVISIBLE);
        titleBar.updateLeftImage(R.drawable.common_title_bar_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; on redirect the activity returns without inflating its
        // layout or wiring the back button.
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        // A true result skips super.onDestroy, mirroring the early return in onCreate.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) {
            return;
        }
        super.onDestroy();
    }
}
