/*
 * Shows the first screen of the Wi-Fi check, with a tip text chosen from the host's device-state
 * snapshot. The Next button asks the host activity to run startWifiCheck, which shows a dialog or
 * moves on to the checking fragment.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import binding.WifiCheckBeginBinding;
import app.track.TrackProxy;

public class DeviceAddWifiCheckBeginFragment extends BaseDeviceAddFragment<WifiCheckBeginBinding>
    implements View.OnClickListener {
  public static final String TAG = DeviceAddWifiCheckBeginFragment.class.getSimpleName();

  /**
   * Read from the "is_multi_ssid" argument. When true, the layout's default tip text is kept.
   */
  public boolean isGalriNix;

  public static DeviceAddWifiCheckBeginFragment newInstance(boolean isGalriNix) {
    Bundle args = new Bundle();
    args.putBoolean("is_multi_ssid", isGalriNix);
    DeviceAddWifiCheckBeginFragment fragment = new DeviceAddWifiCheckBeginFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public WifiCheckBeginBinding initVB(LayoutInflater inflater, ViewGroup parent) {
    return WifiCheckBeginBinding.inflate(inflater, parent, false);
  }

  public void initView(View mainView) {
    mainView.findViewById(R.id.NEXT_BUTTON).setOnClickListener(this);
    // The router type is checked first. Otherwise, a deviceType of 11 picks between the sub-four
    // text and the IPC text. Any other type keeps the layout's default text.
    if (!this.isGalriNix) {
      TextView textView = mainView.findViewById(R.id.TIP_TEXT);
      if (getActivity() instanceof DeviceAddWifiCheckActivity
          && ((DeviceAddWifiCheckActivity) getActivity()).getWifiCheckState().isRouterType()) {
        textView.setText(getString(R.string.WIFI_CHECK_TIP_ROUTER));
      } else if (getActivity() instanceof DeviceAddWifiCheckActivity
          && ((DeviceAddWifiCheckActivity) getActivity()).getWifiCheckState().deviceType == 11) {
        if (((DeviceAddWifiCheckActivity) getActivity()).getWifiCheckState().isSubFour()) {
          textView.setText(getString(R.string.WIFI_CHECK_TIP_SUB_FOUR));
        } else {
          textView.setText(getString(R.string.WIFI_CHECK_TIP_IPC));
        }
      }
    }
  }

  public void initData() {
    // Without arguments the flag keeps its default value of false.
    if (getArguments() != null) {
      this.isGalriNix = getArguments().getBoolean("is_multi_ssid", false);
    }
  }

  @Override
  public void onClick(View v) {
    TrackProxy.INSTANCE.trackClick(v);
    // Does nothing unless the host is DeviceAddWifiCheckActivity.
    if (v.getId() == R.id.NEXT_BUTTON && getActivity() instanceof DeviceAddWifiCheckActivity) {
      ((DeviceAddWifiCheckActivity) getActivity()).startWifiCheck();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before onCreateView, because initView reads isGalriNix.
    initData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, parent, savedInstanceState);
    if (view != null) {
      initView(view);
    }
    return view;
  }
}
