/*
 * Hosts a Wi-Fi connection change fragment under a title bar. When the intent carries a device id,
 * it first loads that device's QR code from the repository settings into the shared
 * DevAddStateHelper state. It then marks the state as reonboarding and copies in the model, id,
 * mode and Wi-Fi-change flag. startForList passes no id, so the shared state is left as it was.
 * Recovery redirects skip all setup, as in the other add pages.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import databinding.BaseDeviceViewModel;
import app.deviceadd.DeviceAddRepository;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;
import devadd.state.DevAddStateHelper;

import com.jaltatia.uifoundation.view.TitleBar;

public class WifiConnectChangeActivity extends BaseDeviceAddActivity<BaseDeviceViewModel> {
    public boolean redirected;

    @Override
    public BaseDeviceViewModel createBinding() {
        return BaseDeviceViewModel.inflate(getLayoutInflater());
    }

    /**
     * Passes only the list type, so readIntentExtras sees the default id -1 and leaves the shared
     * state alone.
     */
    public static void startForList(Activity activity, int channelIndex) {
        Intent intent = new Intent(activity, WifiConnectChangeActivity.class);
        intent.putExtra("list_type", channelIndex);
        activity.startActivity(intent);
    }

    public static void startWithDevice(Activity activity, long deviceId, int channelIndex, String devModel) {
        Intent intent = new Intent(activity, WifiConnectChangeActivity.class);
        intent.putExtra("device_add_device_id", deviceId);
        intent.putExtra("list_type", channelIndex);
        intent.putExtra("extra_dev_model", devModel);
        activity.startActivity(intent);
    }

    /**
     * The only starter that sets extra_wifi_connect_change; the others leave it false when the
     * state is seeded.
     */
    public static void startForWifiChange(Activity activity, boolean isWifiConnectChange, int channelIndex, long deviceId, String devModel) {
        Intent intent = new Intent(activity, WifiConnectChangeActivity.class);
        intent.putExtra("extra_wifi_connect_change", isWifiConnectChange);
        intent.putExtra("list_type", channelIndex);
        intent.putExtra("device_add_device_id", deviceId);
        intent.putExtra("extra_dev_model", devModel);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A redirect returns before super.onCreate; onDestroy passes the flag back to
        // restoreActivityState.
        redirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (redirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        readIntentExtras();
        showFragment();
    }

    public final void readIntentExtras() {
        // -1 marks a launch without a device; when the list-type extra is missing, the channel
        // index falls back to 1.
        deviceId = getIntent().getLongExtra("device_add_device_id", -1L);
        channelIndex = getIntent().getIntExtra("list_type", 1);
        if (deviceId != -1) {
            // setState runs first, and the fields below are then written on the object getState
            // returns afterwards, so they update the state just seeded.
            DevAddStateHelper.getInstance().setState(DeviceAddRepository.INSTANCE
                    .getSettings(deviceId, channelIndex)
                    .getQrCode(), false, channelIndex);
            DevAddStateHelper.getInstance().getState().model = getIntent().getStringExtra("extra_dev_model");
            DevAddStateHelper.getInstance().getState().isReonboard = true;
            DevAddStateHelper.getInstance().getState().deviceId = deviceId;
            // Reads the same extra as channelIndex, so mode always equals channelIndex.
            int listType = getIntent().getIntExtra("list_type", 1);
            DevAddStateHelper.getInstance().getState().mode = listType;
            boolean isWifiConnectChange = getIntent().getBooleanExtra("extra_wifi_connect_change", false);
            DevAddStateHelper.getInstance().getState().wifiConnectChange = isWifiConnectChange;
        }
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.wifi_change_title_bar);
        titleBar.updateLeftImage(this);
        titleBar.updateDividerVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, redirected)) return;
        super.onDestroy();
    }

    public final void showFragment() {
        // The title bar is set up before the fragment is put into its container under its simple
        // class name.
        initTitleBar();
        DeviceAddWifiConnectionChangeFragment deviceAddWifiConnectionChangeFragment = new DeviceAddWifiConnectionChangeFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.wifi_change_fragment_container,
                        deviceAddWifiConnectionChangeFragment,
                        DeviceAddWifiConnectionChangeFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // Only the title-bar back icon is handled, and it goes through the normal back behaviour.
        if (v.getId() == R.id.title_bar_left_back_iv) {
            onBackPressed();
        }
    }
}
