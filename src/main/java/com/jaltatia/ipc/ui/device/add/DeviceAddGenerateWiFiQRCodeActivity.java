/*
 * Hosts the screens for adding a device by Wi-Fi QR code and keeps the Wi-Fi SSID, password,
 * BSSID, auth type and list type taken from the launch intent. It exposes these through getters
 * for its content. On creation it puts the config fragment in the container and then replaces it
 * with the tip fragment on the back stack. Because of this, back from the tip returns to the
 * config screen, and back from the config screen closes the activity.
 */
package com.jaltatia.ipc.ui.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melsaro.ipc.R;
import com.jaltatia.ipc.common.TitleBar;

@SuppressWarnings("unused")
public class DeviceAddGenerateWiFiQRCodeActivity extends DeviceAddBaseActivity {
    public final static String TAG = DeviceAddGenerateWiFiQRCodeActivity.class.getSimpleName();

    private String wifiSsid;
    private String wifiPassword;
    private String wifiBssid;
    private int wifiAuth;
    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_generate_wifi_qrcode);

        readIntentExtras();
        initViews();
    }

    @Override
    public void onBackPressed() {
        // While the config fragment is missing or hidden (the tip is on top), super pops the back
        // stack back to config; once config is visible, back finishes the activity.
        DeviceAddWiFiQRCodeConfigFragment configFragment = (DeviceAddWiFiQRCodeConfigFragment) getFragmentManager().findFragmentByTag(DeviceAddWiFiQRCodeConfigFragment.TAG);
        if (configFragment == null || !configFragment.isVisible()) {
            super.onBackPressed();
        } else {
            finish();
        }

    }

    public void finishAddFlow() {
        // Reuses an existing tip fragment found by tag rather than creating a duplicate, then
        // swaps it into the container and records the transaction on the back stack so back can
        // undo it.
        DeviceAddWiFiQRCodeTipFragment tipFragment = (DeviceAddWiFiQRCodeTipFragment) getFragmentManager().findFragmentByTag(DeviceAddWiFiQRCodeTipFragment.TAG);
        if (tipFragment == null) {
            tipFragment = DeviceAddWiFiQRCodeTipFragment.newInstance();
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_wifi_qrcode_config_framelayout, tipFragment, DeviceAddWiFiQRCodeTipFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    public void showConfigFragment() {
        // The config screen replaces the container without joining the back stack, so it stays at
        // the bottom once the tip is pushed over it.
        DeviceAddWiFiQRCodeConfigFragment configFragment = (DeviceAddWiFiQRCodeConfigFragment) getFragmentManager().findFragmentByTag(DeviceAddWiFiQRCodeConfigFragment.TAG);
        if (configFragment == null) {
            configFragment = DeviceAddWiFiQRCodeConfigFragment.newInstance();
        }
        getFragmentManager().beginTransaction()
                .replace(R.id.device_add_wifi_qrcode_config_framelayout, configFragment, DeviceAddWiFiQRCodeConfigFragment.TAG)
                .commit();
    }

    private void readIntentExtras() {
        // Missing extras leave the Wi-Fi strings null and default the list type to 1 and the auth
        // type to 0.
        listType = getIntent().getIntExtra("list_type", 1);
        wifiSsid = getIntent().getStringExtra("wifi_ssid");
        wifiPassword = getIntent().getStringExtra("wifi_password");
        wifiBssid = getIntent().getStringExtra("wifi_bssid");
        wifiAuth = getIntent().getIntExtra("wifi_auth", 0);
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.device_add_wifi_qrcode_config_titlebar);
        setTitleBar(titleBar);
        getTitleBar().setDividerVisible(View.INVISIBLE);

        // The order matters: config is committed first with no back-stack entry, and the tip
        // committed afterwards sits on top as the undoable entry.
        showConfigFragment();//默认展示WiFi配置二维码界面
        finishAddFlow();
    }

    /**
     * These values are read once in onCreate and never changed afterwards, so every caller sees
     * the values passed to start.
     */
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

    public int getListType() {
        return listType;
    }

    public static void start(Activity from, int listType, String ssid, String password, String bssid, int auth) {
        Intent intent = new Intent(from, DeviceAddGenerateWiFiQRCodeActivity.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_password", password);
        intent.putExtra("wifi_bssid", bssid);
        intent.putExtra("wifi_auth", auth);
        // Started for a result with request code 505.
        from.startActivityForResult(intent, 505);
    }
}
