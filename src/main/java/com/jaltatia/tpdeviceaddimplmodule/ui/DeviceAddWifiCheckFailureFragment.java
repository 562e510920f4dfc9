/*
 * Shows the result of a failed Wi-Fi check, with text chosen from the failureReason argument.
 * Retry calls the host's startWifiCheck again, which repeats the connection and 5 GHz checks.
 * Close calls the activity's onBackPressed, and in DeviceAddWifiCheckActivity that finishes the
 * activity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import binding.WifiCheckFailureBinding;
import app.track.TrackProxy;

import com.jaltatia.util.TPViewUtils;

public class DeviceAddWifiCheckFailureFragment extends BaseDeviceAddFragment<WifiCheckFailureBinding>
    implements View.OnClickListener {
  public static final String TAG = DeviceAddWifiCheckFailureFragment.class.getSimpleName();

  /**
   * Set in initData, which runs from onCreate before onCreateView, so initView sees the final
   * value.
   */
  public int failureReason;

  public static DeviceAddWifiCheckFailureFragment newInstance(int failureReason) {
    Bundle args = new Bundle();
    args.putInt("wifi_check_failure_reason", failureReason);
    DeviceAddWifiCheckFailureFragment fragment = new DeviceAddWifiCheckFailureFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public WifiCheckFailureBinding initVB(LayoutInflater inflater, ViewGroup parent) {
    return WifiCheckFailureBinding.inflate(inflater, parent, false);
  }

  public void initView(View mainView) {
    TPViewUtils.setOnClickListenerTo(
        this, mainView.findViewById(R.id.RETRY_BUTTON), mainView.findViewById(R.id.CLOSE_BUTTON));
    TextView failureText = mainView.findViewById(R.id.FAILURE_TEXT);
    // Reason 1 gets its own text. Every other value, including the default 0, gets the general
    // tip.
    if (this.failureReason != 1) {
      failureText.setText(R.string.WIFI_CHECK_FAILURE_TIP);
    } else {
      failureText.setText(R.string.WIFI_CHECK_FAILURE_TIP_REASON_ONE);
    }
  }

  public void initData() {
    // Reset to 0 so that missing arguments give the general text. getInt also returns 0 when the
    // key is absent.
    this.failureReason = 0;
    if (getArguments() != null) {
      this.failureReason = getArguments().getInt("wifi_check_failure_reason");
    }
  }

  @Override
  public void onClick(View v) {
    TrackProxy.INSTANCE.trackClick(v);
    if (v.getId() == R.id.RETRY_BUTTON) {
      // Retry works only when hosted by DeviceAddWifiCheckActivity.
      if (getActivity() instanceof DeviceAddWifiCheckActivity) {
        ((DeviceAddWifiCheckActivity) getActivity()).startWifiCheck();
      }
    } else if (v.getId() == R.id.CLOSE_BUTTON && getActivity() != null) {
      getActivity().onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    // initView runs only when the base class returns a view.
    View view = super.onCreateView(inflater, parent, savedInstanceState);
    if (view != null) {
      initView(view);
    }
    return view;
  }
}
