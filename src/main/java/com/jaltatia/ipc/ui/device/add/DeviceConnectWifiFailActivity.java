/*
 * Failure screen for a device that could not join Wi-Fi. It reads a reason code from its intent
 * and exposes it through getFailReason. It takes listType from the device bean already stored on
 * BaseAddDeviceProducer. Both the system back key and the title-bar icon end in exitPage.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;
import com.jaltatia.ipc.producer.BaseAddDeviceProducer;

public class DeviceConnectWifiFailActivity extends DeviceAddBaseActivity {

    public static final int REASON_WIFI_PASSWORD = 0;
    /**
     * Evaluates to 1.
     */
    public static final int REASON_OTHER = REASON_WIFI_PASSWORD + 1;

    private static final String EXTRA_FAIL_REASON = "connect_wifi_fail_reason";

    private int failReason;

    private void initData() {
        // A missing extra defaults to REASON_WIFI_PASSWORD, which is 0.
        failReason = getIntent().getIntExtra(EXTRA_FAIL_REASON, REASON_WIFI_PASSWORD);
        // Precondition: a device bean must already be stored on the producer singleton, because
        // its listType is read directly.
        listType = BaseAddDeviceProducer.getInstance().getDeviceBeanForAdd().listType;
    }

    private void initTitleBar() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setLeftIcon(R.drawable.selector_titlebar_back_light, this);
        tb.setDividerVisibility(View.GONE);
    }

    private void initViews() {
        initTitleBar();
    }

    public int getFailReason() {
        return failReason;
    }

    @Override
    public void onBackPressed() {
        // Overrides the default finish, so both back paths go through the base class's exitPage.
        exitPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left_back_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_device_connect_wifi_fail);
        initViews();
    }

    public static void start(Activity activity, int wifiFailReason) {
        Intent intent = new Intent(activity, DeviceConnectWifiFailActivity.class);
        intent.putExtra(EXTRA_FAIL_REASON, wifiFailReason);
        activity.startActivity(intent);
    }
}
