/*
 * Hosts the Wi-Fi QR-code flow. It keeps the SSID, password, BSSID and auth type from the intent
 * and exposes them through getters for its fragments. At creation it places the config fragment
 * and then the tip fragment in one container, with only the tip on the back stack, so the tip
 * shows first and Back returns to config. Back while config is visible finishes the activity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.View;

import app.binding.ActivityDeviceAddGenerateWiFiQRCodeBinding;
import app.utils.AppRecoveryUtils;

import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddGenerateWiFiQRCodeActivity extends BaseDeviceAddActivity<ActivityDeviceAddGenerateWiFiQRCodeBinding> {
    public String wifiSsid;
    public String wifiPassword;
    public String wifiBssid;
    public int wifiAuth;

    public boolean isInterrupted;

    public final void readIntentExtras() {
        // These keys have no extra_ prefix: list_type defaults to 1, the three strings are null
        // when absent and wifi_auth defaults to 0.
        channelIndex = getIntent().getIntExtra("list_type", 1);
        wifiSsid = getIntent().getStringExtra("wifi_ssid");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        wifiBssid = getIntent().getStringExtra("wifi_bssid");
        wifiAuth = getIntent().getIntExtra("wifi_auth", 0);
    }

    @Override
    public ActivityDeviceAddGenerateWiFiQRCodeBinding createBinding() {
        return ActivityDeviceAddGenerateWiFiQRCodeBinding.inflate(getLayoutInflater());
    }

    public final void initView() {
        TitleBar titleBar = findViewById(R.id.device_add_board_qr_code_title_bar);
        setTitleBar(titleBar);
        getTitleBar().updateDividerVisibility(View.INVISIBLE);

        // Order matters: config is committed first without the back stack, and then tip replaces
        // it and is pushed. Popping the tip therefore brings config back.
        showConfigFragment();
        showTipFragment();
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
    public void onBackPressed() {
        // Back on the config fragment finishes the activity. Otherwise the default handling pops
        // the back stack, for example from tip back to config.
        DeviceAddWiFiQRCodeConfigFragment configFragment = (DeviceAddWiFiQRCodeConfigFragment) (getSupportFragmentManager().findFragmentByTag(DeviceAddWiFiQRCodeConfigFragment.TAG));
        if (configFragment != null && configFragment.isVisible()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public void showConfigFragment() {
        // Looks the fragment up by tag so a recreated activity reuses the existing instance
        // instead of stacking a second one.
        DeviceAddWiFiQRCodeConfigFragment fragment = (DeviceAddWiFiQRCodeConfigFragment) (getSupportFragmentManager().findFragmentByTag(DeviceAddWiFiQRCodeConfigFragment.TAG));
        if (fragment == null) {
            fragment = DeviceAddWiFiQRCodeConfigFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.device_add_board_qr_code_container, fragment, DeviceAddWiFiQRCodeConfigFragment.TAG).commit();
    }

    public void showTipFragment() {
        // Reuses any tip fragment found by tag. Unlike config, it is pushed on the back stack so
        // Back can remove it.
        DeviceAddWiFiQRCodeTipFragment fragment = (DeviceAddWiFiQRCodeTipFragment) (getSupportFragmentManager().findFragmentByTag(DeviceAddWiFiQRCodeTipFragment.TAG));
        if (fragment == null) {
            fragment = DeviceAddWiFiQRCodeTipFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.device_add_board_qr_code_container, fragment, DeviceAddWiFiQRCodeTipFragment.TAG).addToBackStack(null).commit();
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public String getWifiBssid() {
        return wifiBssid;
    }

    public int getWifiAuth() {
        return wifiAuth;
    }
}
