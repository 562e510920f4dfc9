/*
 * A tip page shown in the same host activity as the QR code page: it hides the shared title bar,
 * slides up from the bottom of the screen by the screen height and slides back down on exit.
 * Pressing OK asks the host activity to show the QR code fragment.
 */
package com.jaltatia.ipc.ui.device.add;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.common.TitleBar;

public class DeviceAddWiFiQRCodeTipFragment extends DeviceAddBaseFragment implements View.OnClickListener {
    public static final String TAG = DeviceAddWiFiQRCodeTipFragment.class.getSimpleName();

    private TextView okButton;
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_device_add_qrcode_config_tip, container, false);
        initViews(root);
        return root;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (enter) {
            // Index 1 of the screen size is used as the slide distance, so the page starts fully
            // below the screen and moves up over 300 ms.
            return ObjectAnimator.ofFloat(this, "translationY", ScreenUtils.getScreenSize(getActivity())[1], 0).setDuration(300);
        } else {
            return ObjectAnimator.ofFloat(this, "translationY", 0, ScreenUtils.getScreenSize(getActivity())[1]).setDuration(300);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_wifi_config_tip_ok_btn:
                ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).showConfigFragment();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(View root) {

        // The title bar belongs to the host activity and is shared with the QR code fragment,
        // which makes it visible again.
        titleBar = ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).getTitleBar();
        ((DeviceAddGenerateWiFiQRCodeActivity) getActivity()).setTitleBar(titleBar);
        titleBar.setVisibility(View.GONE);
        okButton = (TextView) root.findViewById(R.id.device_add_wifi_config_tip_ok_btn);
        okButton.setOnClickListener(this);
    }


    public static DeviceAddWiFiQRCodeTipFragment newInstance() {
        Bundle bundle = new Bundle();
        DeviceAddWiFiQRCodeTipFragment fragment = new DeviceAddWiFiQRCodeTipFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
