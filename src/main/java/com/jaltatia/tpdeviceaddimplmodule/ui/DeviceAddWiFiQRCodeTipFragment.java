/*
 * Shows a tip page during the QR setup flow. It hides the host's shared title bar and slides in
 * and out vertically. Its confirm button asks the host activity to show the config fragment again,
 * and that fragment makes the title bar visible once more.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import binding.QrCodeTipBinding;
import app.track.TrackProxy;

import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.uifoundation.view.TitleBar;

public class DeviceAddWiFiQRCodeTipFragment extends BaseDeviceAddFragment<QrCodeTipBinding>
    implements View.OnClickListener {

  public static final String TAG = DeviceAddWiFiQRCodeTipFragment.class.getSimpleName();

  public TitleBar titleBar;
  public TextView confirmButton;

  public static DeviceAddWiFiQRCodeTipFragment newInstance() {
    Bundle bundle = new Bundle();
    DeviceAddWiFiQRCodeTipFragment f = new DeviceAddWiFiQRCodeTipFragment();
    f.setArguments(bundle);
    return f;
  }

  @Override
  public QrCodeTipBinding initVB(LayoutInflater inflater, ViewGroup parent) {
    return QrCodeTipBinding.inflate(inflater, parent, false);
  }

  public void initView(View mainView) {
    if (getActivity() instanceof DeviceAddGenerateWiFiQRCodeActivity) {
      titleBar = ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).getTitleBar();
      ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).resetTitleBar(titleBar);
      // The title bar is reset before it is hidden, so the config fragment can show it again in a
      // clean state.
      titleBar.setVisibility(View.GONE);
    }
    confirmButton = mainView.findViewById(R.id.TIP_CONFIRM_BUTTON);
    confirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    TrackProxy.INSTANCE.trackClick(v);
    if (v.getId() == R.id.TIP_CONFIRM_BUTTON) {
      if (getActivity() instanceof DeviceAddGenerateWiFiQRCodeActivity) {
        ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).showConfigFragment();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Only calls super; this fragment reads no arguments.
    super.onCreate(savedInstanceState);
  }

  @Override
  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
    // Index 1 of getScreenSize is used as the vertical offset. On entry the view moves from that
    // offset to 0 over 300 ms, and on exit it moves back. For a screen height of 2400, entry runs
    // from 2400 to 0. With no activity the offset is 0, so the view does not move.
    if (enter) {
      return ObjectAnimator.ofFloat(
              getView(),
              "translationY",
              new float[] {
                getActivity() != null ? TPScreenUtils.getScreenSize(getActivity())[1] : 0.0f, 0.0f
              })
          .setDuration(300);
    } else {
      return ObjectAnimator.ofFloat(
              getView(),
              "translationY",
              new float[] {
                0.0f, getActivity() != null ? TPScreenUtils.getScreenSize(getActivity())[1] : 0.0f
              })
          .setDuration(300);
    }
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
