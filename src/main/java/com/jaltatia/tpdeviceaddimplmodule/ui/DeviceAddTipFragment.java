/*
 * Shows one of three tip layouts during device adding, chosen from the device state held by the
 * DevAddStateHelper singleton. onCreate calls initData, which captures the host activity, its mode
 * and that state. onCreateView then inflates through the base class and calls initView, which
 * picks a layout. Each show method makes one layout visible, hides the other two and fills image
 * views from primaryTip and secondaryTip. Those two fields are set first by updateTipImages or
 * updateTipImagesByStage according to deviceType. The title bar back arrow and the exit icon both
 * trigger the host's back handling.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.binding.FragmentDeviceAddTipBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;
import devadd.state.DevAddStateHelper;

import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import androidx.core.content.ContextCompat;

public class DeviceAddTipFragment extends BaseDeviceAddFragment<FragmentDeviceAddTipBinding> implements View.OnClickListener {

    /**
     * Set in initData during onCreate and read by initView during onCreateView, so it must be set
     * before the view is built.
     */
    public DevAddStateHelper.DeviceStatus deviceInfo;
    /**
     * Written by the update methods and read by the show methods; they stay null until an update
     * method assigns them.
     */
    public DevAddStateHelper.IconConfig primaryTip, secondaryTip;

    public TitleBar titleBar;
    /**
     * Null when the host is not AddDeviceBySmartConfigActivity; initTitleBar and initData check
     * for that.
     */
    public AddDeviceBySmartConfigActivity activity;
    public LinearLayout layoutFirstTip, layoutSecondTip, layoutThirdTip;

    public static DeviceAddTipFragment newInstance() {
        // The arguments Bundle stays empty, because the device state comes from DevAddStateHelper
        // rather than from arguments.
        Bundle args = new Bundle();
        DeviceAddTipFragment fragment = new DeviceAddTipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void showSpecialTip(View v) {
        TPViewUtils.setVisibility(View.VISIBLE, layoutThirdTip);
        TPViewUtils.setVisibility(View.GONE, layoutFirstTip, layoutSecondTip);
        // Only router devices get router artwork in the third layout; other legacy models keep the
        // layout's own images.
        if (deviceInfo.isRouter()) {
            ImageView ivEthPlug = v.findViewById(R.id.iv_eth_plug_thirdtip);
            TPViewUtils.setImageDrawable(ivEthPlug, ContextCompat.getDrawable(requireContext(), R.drawable.device_add_img_router_plug));
            ImageView ivRouterPower = v.findViewById(R.id.iv_router_power_thirdtip);
            TPViewUtils.setImageDrawable(ivRouterPower, ContextCompat.getDrawable(requireContext(), R.drawable.device_add_img_router_power));
        }
    }

    public final void showTextTip(View v) {
        TPViewUtils.setVisibility(View.VISIBLE, layoutFirstTip);
        TPViewUtils.setVisibility(View.GONE, layoutSecondTip, layoutThirdTip);
        TextView tvTip = v.findViewById(R.id.tv_tip_firsttips);
        TPViewUtils.setText(tvTip, getString(R.string.device_add_instruction_8));
        TextView tvTip2 = v.findViewById(R.id.tv_tip2_firsttips);
        TPViewUtils.setText(tvTip2, getString(R.string.device_add_instruction_12));
        // For type 13 this sets only primaryTip, which matches this method showing only the first
        // image and hiding the second.
        updateTipImagesByStage();
        ImageView ivFirstTip = v.findViewById(R.id.iv_first_tip);
        DevAddStateHelper.getInstance().showGif(ivFirstTip, primaryTip);
        TPViewUtils.setVisibility(View.GONE, v.findViewById(R.id.iv_second_tip));
    }

    public final void initTitleBar() {
        // Without a compatible host there is no shared title bar to set up, so the fragment leaves
        // it alone.
        if (activity == null) return;

        titleBar = activity.getTitleBar();
        // The host's shared title bar is reset before this fragment sets its own back arrow with
        // this as the listener.
        activity.resetTitleBar(titleBar);
        titleBar.updateLeftImage(R.drawable.device_add_ic_back, this);
    }


    @Override
    public FragmentDeviceAddTipBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentDeviceAddTipBinding.inflate(inflater, container, false);
    }

    public void initView(View view) {
        initTitleBar();
        layoutFirstTip = view.findViewById(R.id.layout_firsttip);
        layoutSecondTip = view.findViewById(R.id.layout_secondtip);
        layoutThirdTip = view.findViewById(R.id.layout_thirdtip);
        // The order of checks decides the layout: a legacy model gets the special tip even if its
        // type is 13, and type 13 wins over zero-level. For example, a non-legacy, zero-level
        // device of type 13 still gets the text tip.
        if (deviceInfo.isLegacyModel()) {
            showSpecialTip(view);
        } else if (deviceInfo.deviceType == 13) {
            showTextTip(view);
        } else if (deviceInfo.isZeroLevel()) {
            showSecondTip(view);
        } else {
            showImageTip(view);
        }
        TPViewUtils.setOnClickListenerTo(this, view.findViewById(R.id.iv_first_exit));
    }

    public final void showImageTip(View view) {
        TPViewUtils.setVisibility(View.VISIBLE, layoutFirstTip);
        TPViewUtils.setVisibility(View.GONE, layoutSecondTip, layoutThirdTip);
        // For types that updateTipImagesByStage does not list, such as 1 or 5, primaryTip and
        // secondaryTip keep whatever values they already had.
        updateTipImagesByStage();
        ImageView ivSecondTip = view.findViewById(R.id.iv_second_tip);
        DevAddStateHelper.getInstance().showGif(ivSecondTip, secondaryTip);
        ImageView ivFirstTip = view.findViewById(R.id.iv_first_tip);
        DevAddStateHelper.getInstance().showGif(ivFirstTip, primaryTip);
    }

    public final void updateTipImages() {
        // The second IconConfig argument selects how the image is rendered
        switch (deviceInfo.deviceType) {
            case 1:
                primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_car_camera_plugin, 1);
                secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.addtip_car_camera_02, 0);
                break;
            case 5:
                primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_battery_camera, 1);
                secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.addtip_battery_camera2, 0);
                break;
            default:
                primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_adds_new_status_02, 1);
                secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_securitycamera_warning, 1);
                break;
        }
    }

    public final void updateTipImagesByStage() {
        // Unlike updateTipImages, the default case here assigns nothing. Type 3 picks hub or
        // camera images through isHub.
        switch (deviceInfo.deviceType) {
            case 0:
                primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_smartconfigtip_05, 0);
                secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_smartconfigtip_1, 0);
                break;
            case 13:
                primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_nvrtip_new, 0);
                break;
            case 3:
                if (deviceInfo.isHub()) {
                    primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_hub_tip, 0);
                    secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_addtip_hub, 0);
                } else {
                    primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_securitycamera_tip, 0);
                    secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.addtip_camera_02, 0);
                }
                break;
            case 4:
                primaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_camera_tip_00, 0);
                secondaryTip = new DevAddStateHelper.IconConfig(R.drawable.device_add_img_addtip_new_status, 0);
                break;
            default:
                break;
        }
    }

    public final void showSecondTip(View v) {
        TPViewUtils.setVisibility(View.VISIBLE, layoutSecondTip);
        TPViewUtils.setVisibility(View.GONE, layoutFirstTip, layoutThirdTip);
        // The zero-level pair comes from updateTipImages, not from updateTipImagesByStage.
        updateTipImages();
        ImageView ivFirstWarning = v.findViewById(R.id.iv_first_warning);
        // The warning view gets secondaryTip and the second first-tip view gets primaryTip.
        DevAddStateHelper.getInstance().showGif(ivFirstWarning, secondaryTip);
        ImageView ivFirstTip = v.findViewById(R.id.iv_first_tip2);
        DevAddStateHelper.getInstance().showGif(ivFirstTip, primaryTip);
    }

    public void initData() {
        if (getActivity() instanceof AddDeviceBySmartConfigActivity) {
            activity = (AddDeviceBySmartConfigActivity) getActivity();
        }
        // -1 marks the case where the host is not AddDeviceBySmartConfigActivity; otherwise the
        // host's mode is used.
        deviceIndex = -1;
        if (activity != null) {
            deviceIndex = activity.getMode();
        }
        // Records this screen as the current status label in StatsManager.
        StatsManager.statusMessage = "SmartConfigTip";
        deviceInfo = DevAddStateHelper.getInstance().getState();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        // The title bar arrow and the exit icon both lead to the host's back handling.
        if (v.getId() == R.id.title_bar_left_back_iv || v.getId() == R.id.iv_first_exit) {
            // getActivity can be null once the fragment is detached, so the back call is guarded.
            if (getActivity() != null) {
                getActivity().onBackPressed();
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
        View mView = super.onCreateView(inflater, container, savedInstanceState);
        // initView runs only when the base class returned a view, so a null view is passed through
        // without setup.
        if (mView != null) {
            initView(mView);
        }
        return mView;
    }
}
