/*
 * Hosts the Wi-Fi check flow by swapping the begin, checking, success and failure fragments into
 * one container. onCreate reads the start extras and takes a snapshot of the device state.
 * Fragments read these through getWifiCheckState and through their own arguments. startWifiCheck
 * shows the checking fragment only after checkWifiConnection has passed. If it fails, a dialog is
 * shown and the user has to start the check again.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import binding.MapViewCallback;
import app.utils.AppRecoveryUtils;
import app.track.TrackProxy;

import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.TitleBar;

import devadd.state.DevAddStateHelper;

public class DeviceAddWifiCheckActivity extends BaseDeviceAddActivity<MapViewCallback> {
  public static final String TAG = DeviceAddWifiCheckActivity.class.getSimpleName();

  /**
   * Read from "support_5g". When false, a 5 GHz connection blocks the check.
   */
  public boolean isSupport5G;
  /**
   * True only when the activity is started through startGalriNix. It is passed to the begin and
   * success fragments.
   */
  public boolean isGalriNix;
  /**
   * Taken once in onCreate from DevAddStateHelper. getWifiCheckState returns this snapshot, not
   * the live state.
   */
  public DevAddStateHelper.DeviceStatus deviceStatus;
  /**
   * Stored so that onDestroy passes the same flag to restoreActivityState.
   */
  public boolean isRecovered;

  public static void start(Activity activity, boolean isSupport5G) {
    Intent intent = new Intent(activity, DeviceAddWifiCheckActivity.class);
    intent.putExtra("support_5g", isSupport5G);
    activity.startActivity(intent);
  }

  public static void startGalriNix(final Activity activity, boolean isSupport5G) {
    Intent intent = new Intent(activity, DeviceAddWifiCheckActivity.class);
    intent.putExtra("support_5g", isSupport5G);
    intent.putExtra("is_multi_ssid", true);
    activity.startActivity(intent);
  }

  @Override
  public MapViewCallback createBinding() {
    return MapViewCallback.inflate(getLayoutInflater());
  }

  public final void setupTitleBar() {
    setTitleBar((TitleBar) findViewById(R.id.TITLE_BAR));
    getTitleBar().updateDividerVisibility(View.INVISIBLE);
    resetTitleBar(getTitleBar());
    getTitleBar().updateLeftImage(R.drawable.BACK_ICON, this);
    getTitleBar().updateRightImage(0, this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // If recovery takes over, onCreate returns before super.onCreate. In that case no extras are
    // read, no title bar is set up and no fragment is added.
    isRecovered = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
    if (isRecovered) {
      return;
    }
    super.onCreate(savedInstanceState);
    readIntentExtras();
    setupTitleBar();
    showBeginFragment();
  }

  @Override
  public void onDestroy() {
    // When restoreActivityState returns true, super.onDestroy is skipped.
    if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isRecovered)) {
      return;
    }
    super.onDestroy();
  }

  public final void readIntentExtras() {
    isSupport5G = getIntent().getBooleanExtra("support_5g", false);
    isGalriNix = getIntent().getBooleanExtra("is_multi_ssid", false);
    deviceStatus = DevAddStateHelper.getInstance().getState();
  }

  public void showBeginFragment() {
    DeviceAddWifiCheckBeginFragment frag =
        DeviceAddWifiCheckBeginFragment.newInstance(isGalriNix);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.CONTENT_CONTAINER, frag, DeviceAddWifiCheckBeginFragment.TAG)
        .commit();
  }

  /**
   * Uses commitAllowingStateLoss, so a result that arrives after the state has been saved does not
   * throw. The transaction can then be lost on restore.
   */
  public void showSuccessFragment(int rate, float distance) {
    DeviceAddWifiCheckSuccessFragment frag =
        DeviceAddWifiCheckSuccessFragment.newInstance(rate, distance, isGalriNix);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.CONTENT_CONTAINER, frag, DeviceAddWifiCheckSuccessFragment.TAG)
        .commitAllowingStateLoss();
  }

  public void showFailureFragment(int failureReason) {
    DeviceAddWifiCheckFailureFragment frag =
        DeviceAddWifiCheckFailureFragment.newInstance(failureReason);
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.CONTENT_CONTAINER, frag, DeviceAddWifiCheckFailureFragment.TAG)
        .commitAllowingStateLoss();
  }

  @Override
  public void onClick(View v) {
    TrackProxy.INSTANCE.trackClick(v);
    if (v.getId() == R.id.title_bar_left_back_iv) {
      onBackPressed();
    }
  }

  /**
   * Back always finishes the activity. Fragments are added with replace and without a back stack,
   * so there is nothing to pop.
   */
  @Override
  public void onBackPressed() {
    finish();
  }

  public void startWifiCheck() {
    if (!checkWifiConnection()) {
      return;
    }
    DeviceAddWifiCheckingFragment frag =
        DeviceAddWifiCheckingFragment.newInstance(TPNetworkUtils.getSSID(this));
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.CONTENT_CONTAINER, frag, DeviceAddWifiCheckingFragment.TAG)
        .commit();
  }

  public boolean checkWifiConnection() {
    // With no Wi-Fi, button type 2 opens Wi-Fi settings. Any other type closes the activity
    // through onBackPressed.
    if (!TPNetworkUtils.hasWiFiConnection(this)) {
      TipsDialog cancelBindDlg =
          TipsDialog.newInstance(getString(R.string.NO_WIFI_CONNECTION_TIP), "", false, false)
              .addButton(2, getString(R.string.CONNECT_WIFI))
              .addButton(1, getString(R.string.CANCEL));
      cancelBindDlg.setOnClickListener(
          new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int type, TipsDialog dialog) {
              dialog.dismiss();
              if (type == 2) {
                TPNetworkUtils.gotoWiFiSetting(DeviceAddWifiCheckActivity.this);
              } else {
                onBackPressed();
              }
            }
          });
      cancelBindDlg.show(getSupportFragmentManager(), TAG);
      return false;
    }
    // Applies only when the device lacks 5 GHz support. Unlike the no-Wi-Fi dialog, cancel here
    // only dismisses, and the current fragment stays.
    if (!isSupport5G && TPNetworkUtils.isWifi5G(this)) {
      TipsDialog cancelBindDlg =
          TipsDialog.newInstance(getString(R.string.WIFI_5G_NOT_SUPPORTED_TIP), "", false, false)
              .addButton(2, getString(R.string.SWITCH_WIFI))
              .addButton(1, getString(R.string.CANCEL));
      cancelBindDlg.setOnClickListener(
          new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int type, TipsDialog dialog) {
              dialog.dismiss();
              if (type == 2) {
                TPNetworkUtils.gotoWiFiSetting(DeviceAddWifiCheckActivity.this);
              }
            }
          });
      cancelBindDlg.show(getSupportFragmentManager(), TAG);
      return false;
    }
    // Both failing branches return false, so startWifiCheck does not show the checking fragment.
    // Leaving settings does not retry the check by itself.
    return true;
  }

  public DevAddStateHelper.DeviceStatus getWifiCheckState() {
    return deviceStatus;
  }
}
