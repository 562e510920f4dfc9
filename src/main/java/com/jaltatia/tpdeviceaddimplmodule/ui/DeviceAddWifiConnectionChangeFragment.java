/*
 * Shows how to reset a device's Wi-Fi link, and opens the next onboarding step when its button is
 * pressed. It picks the tip text, device image and optional backup-network hint from the shared
 * add-device state. onCreate runs initData, which copies the state from DevAddStateHelper and
 * takes deviceIndex from its mode. onCreateView then runs initViews, whose helpers read that copy,
 * so initData must come first. Click handling reads the state again at click time and chooses
 * between the doorbell navigator and OnBoardingActivity.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import app.binding.DeviceAddWifiConnectionChangeBinding;

import app.track.TrackProxy;

import com.jaltatia.text.string.StringUtils;
import com.jaltatia.util.TPViewUtils;

import devadd.state.DevAddStateHelper;

import device.add.DoorbellAddNavigator;

public class DeviceAddWifiConnectionChangeFragment extends BaseDeviceAddFragment<DeviceAddWifiConnectionChangeBinding>
        implements View.OnClickListener {

    /**
     * Copy taken in initData and null until onCreate; every update helper except
     * updateNetworkVisibility dereferences it.
     */
    public DevAddStateHelper.DeviceStatus deviceState;
    public TextView changeWifiTipView;
    public Button changeWifiBtn;

    public final void updateNetworkVisibility(View view) {
        // Reads the singleton's state directly instead of deviceState, and shows the
        // current-network icon only for a master unit.
        DevAddStateHelper.DeviceStatus deviceStatus = DevAddStateHelper.getInstance().getState();
        TPViewUtils.setVisibility(deviceStatus.isMasterUnit() ? View.VISIBLE : View.GONE, view.findViewById(R.id.iv_current_network));
    }

    public final void updateTipText(View view) {
        changeWifiTipView = view.findViewById(R.id.change_wifi_tip);
        // Router type is checked before type 11, so the type-11 and later branches apply only to
        // non-router states.
        if (deviceState.isRouterType()) {
            // Each branch passes setColorString a main string resource, one or more further string
            // resources and the tplink_20 color, and the result becomes the tip text.
            changeWifiTipView.setText(StringUtils.setColorString(R.string.devadd_operate_wifi_reset_tips_router_2,
                    new int[]{R.string.devadd_operate_wifi_reset_tips_router_3, R.string.devadd_operate_wifi_reset_tips_reset_3},
                    view.getContext(), R.color.tplink_20, null));
        } else if (deviceState.deviceType == 11) {
            // For type 11, isSubFour picks the short-press wording; otherwise the long-press
            // wording is used.
            if (deviceState.isSubFour()) {
                changeWifiTipView.setText(StringUtils.setColorString(R.string.devadd_operate_wifi_reset_short, new int[]{R.string.devadd_operate_short_push_reset},
                        view.getContext(), R.color.tplink_20, null));
            } else {
                changeWifiTipView.setText(StringUtils.setColorString(R.string.devadd_operate_long_push_reset_3,
                        new int[]{R.string.devadd_operate_long_push_reset_4, R.string.devadd_operate_wifi_reset_tips_reset_3},
                        view.getContext(), R.color.tplink_20, null));
            }
        } else {
            // For other devices, isStandard picks the short-press wording; the long-press branch
            // uses the overload that takes a single further string.
            if (deviceState.isStandard()) {
                changeWifiTipView.setText(StringUtils.setColorString(R.string.devadd_short_press_reset, new int[]{R.string.devadd_short_press},
                        view.getContext(), R.color.tplink_20, null));
            } else {
                changeWifiTipView.setText(StringUtils.setColorString(R.string.devadd_operate_long_push_reset, R.string.devadd_operate_long_push_reset_2,
                        view.getContext(), R.color.tplink_20, null));
            }
        }
    }

    public final void updateOptionalView(View view) {
        TextView changeWifiBackupTipView = view.findViewById(R.id.change_wifi_backup_tip);
        // Only type 10 shows the backup tip, its icon and tips_button, and only then does
        // tips_button get this click listener; other types hide all three.
        if (deviceState.deviceType == 10) {
            TPViewUtils.setVisibility(View.VISIBLE, changeWifiBackupTipView, view.findViewById(R.id.iv_backup_network), view.findViewById(R.id.tips_button));
            TPViewUtils.setText(changeWifiBackupTipView, StringUtils.setColorString(R.string.devadd_operate_wifi_change, R.string.devadd_operate_wifi_reset_2,
                            view.getContext(), R.color.tplink_20, null));
            TPViewUtils.setOnClickListenerTo(this, view.findViewById(R.id.tips_button));
        } else {
            TPViewUtils.setVisibility(View.GONE, changeWifiBackupTipView,
                    view.findViewById(R.id.iv_backup_network),
                    view.findViewById(R.id.tips_button)
            );
        }
    }

    /**
     * The image resource comes from the state object itself.
     */
    public final void setStatusIcon(ImageView resetImageView) {
        resetImageView.setImageResource(deviceState.getImageRes());
    }

    @Override
    public DeviceAddWifiConnectionChangeBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddWifiConnectionChangeBinding.inflate(inflater, container, false);
    }

    public void initViews(View view) {
        updateTipText(view);
        updateOptionalView(view);

        changeWifiBtn = view.findViewById(R.id.change_wifi_btn);
        changeWifiBtn.setOnClickListener(this);

        final ImageView resetImageView = view.findViewById(R.id.iv_reset_device);
        setStatusIcon(resetImageView);
        updateNetworkVisibility(view);


    }

    public void initData() {
        deviceState = DevAddStateHelper.getInstance().getState();
        // deviceIndex is set once here, and the offline-reason launch in onClick passes it on.
        deviceIndex = deviceState.mode;

    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int viewId = v.getId();
        // tips_button can reach this only for type 10, since updateOptionalView attaches its
        // listener just for that type.
        if (viewId == R.id.change_wifi_btn || viewId == R.id.tips_button) {
            if (getActivity() == null) {
                return;
            }

            // Type 7 that is already configured goes to doorbell onboarding step 4. Unconfigured
            // type 7 and every other type open OnBoardingActivity with reason 3, but only when the
            // host is WifiConnectChangeActivity, which supplies deviceId.
            if (DevAddStateHelper.getInstance().getState().deviceType == 7) {
                if (DevAddStateHelper.getInstance().getState().configured) {
                    if (getActivity() != null) {
                        DoorbellAddNavigator.openOnboardStep(getActivity(), 4);
                    }
                } else {
                    if (getActivity() instanceof WifiConnectChangeActivity) {
                        OnBoardingActivity.startWithOfflineReason(getActivity(), deviceIndex,
                                3, ((WifiConnectChangeActivity) getActivity()).deviceId);
                    }
                }
            } else {
                if (getActivity() instanceof WifiConnectChangeActivity) {
                    OnBoardingActivity.startWithOfflineReason(getActivity(), deviceIndex,
                            3, ((WifiConnectChangeActivity) getActivity()).deviceId);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        return view;
    }
}
