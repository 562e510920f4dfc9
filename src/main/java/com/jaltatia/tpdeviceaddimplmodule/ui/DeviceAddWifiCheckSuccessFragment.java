/*
 * Shows the result page after a Wi-Fi check has finished. It turns the measured delay and speed
 * into one of three levels, then picks the title, summary, icons and two advice texts from that
 * level and from the kind of device. The values arrive in the arguments Bundle built by
 * newInstance. onCreate runs initData, which reads them and calls updateSpeedLevel; only
 * afterwards does onCreateView run bindViews, which reads speedLevel to fill the views. The host
 * activity supplies the device's check state, and the two buttons either send the user back or ask
 * the host to run the check again.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import app.binding.DeviceAddWifiCheckSuccessBinding;

import app.track.TrackProxy;

import devadd.state.DevAddStateHelper;

import java.text.DecimalFormat;

public class DeviceAddWifiCheckSuccessFragment extends BaseDeviceAddFragment<DeviceAddWifiCheckSuccessBinding>
        implements View.OnClickListener {

    public static final String TAG = "DeviceAddWifiCheckSuccessFragment";

    /**
     * Level 0, 1 or 2 as set by updateSpeedLevel; bindViews switches on it, and any value outside
     * that range leaves every text empty and both icons unchanged.
     */
    public int speedLevel;
    /**
     * Measured speed as passed in, shown later with at most two decimals.
     */
    public float checkSpeed;
    /**
     * Measured delay, shown as a whole number in the summary and compared against 1800 when
     * choosing level 0.
     */
    public int checkDelay;
    /**
     * When true, bindViews skips the router and type-11 branches at every level, so the generic
     * relocate-camera or continue-add texts are used.
     */
    public boolean isGalriNix;

    /**
     * Conditions are checked in order, and a delay of 1800 or more forces level 0 even when the
     * speed is high. Examples: delay 2000 with speed 5 gives 0, and delay 100 with speed 1.5 gives
     * 1. Speed exactly 2 still gives 1, while 2.01 gives 2.
     */
    public final void updateSpeedLevel() {
        if (checkDelay >= 1800 || checkSpeed <= 0.8f) {
            this.speedLevel = 0;
        } else if (checkSpeed > 0.8f && checkSpeed <= 2f) {
            this.speedLevel = 1;
        } else if (checkSpeed > 2f) {
            this.speedLevel = 2;
        }

    }

    @Override
    public DeviceAddWifiCheckSuccessBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAddWifiCheckSuccessBinding.inflate(inflater, container, false);
    }

    public void bindViews(View view) {
        // Returns before any listener or text is set when the fragment has no host, so the
        // inflated layout keeps its defaults.
        if (getActivity() == null) {
            return;
        }

        // Both buttons share onClick, which tells them apart by view id.
        view.findViewById(R.id.tv_retry_button).setOnClickListener(this);
        view.findViewById(R.id.btn_check_again).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageView ivSuccessIcon = view.findViewById(R.id.iv_success_icon);
        TextView tvPrimaryBtn = view.findViewById(R.id.tv_primary_button);
        TextView tvSecondaryBtn = view.findViewById(R.id.tv_secondary_button);
        ImageView ivIndicator = view.findViewById(R.id.iv_indicator);

        // The cast assumes the host is DeviceAddWifiCheckActivity; the state read here decides the
        // router and type-11 branches at each level.
        DevAddStateHelper.DeviceStatus deviceStatus = ((DeviceAddWifiCheckActivity) getActivity()).getWifiCheckState();
        String title = "";
        String content = "";
        String primaryText = "";
        String secondText = "";

        // Formats with at most two decimals and no trailing zeros, so 3.0 shows as "3" and 1.5 as
        // "1.5".
        String speed = new DecimalFormat("#.##").format(checkSpeed);
        // Each level first sets the title and summary. Router type is then tested first, type 11
        // second, and everything else falls to the generic branch, so a state that is both router
        // type and type 11 gets the router texts.
        switch (speedLevel) {
            case 0:
                title = (getString(R.string.devadd_wifi_strength) + getString(R.string.devadd_wifi_medium));
                // The format arguments are the delay, the formatted speed and a label. The label
                // changes with the level: the speed text here, the good text at level 1 and the
                // high-speed text at level 2.
                content = getString(R.string.devadd_wifi_check_success_tips, checkDelay, speed, getString(R.string.devadd_wifi_speed));
                ivSuccessIcon.setImageResource(R.drawable.ic_anim_wifi_check_middle);
                if (!isGalriNix && getActivity() instanceof DeviceAddWifiCheckActivity
                        && deviceStatus.isRouterType()) {
                    primaryText = getString(R.string.devadd_operate_near_signal);
                    secondText = getString(R.string.devadd_operate_another_router);
                    ivIndicator.setImageResource(R.drawable.btn_exclamatory_1);
                } else if (!isGalriNix && getActivity() instanceof DeviceAddWifiCheckActivity
                        && deviceStatus.deviceType == 11) {
                    primaryText = getString(R.string.devadd_operate_relocate_doorbell);
                    secondText = getString(R.string.devadd_operate_relocate_doorbell_tips);
                    // For type 11 at levels 0 and 1, isSubFour chooses between the two exclamation
                    // icons.
                    if (deviceStatus.isSubFour()) {
                        ivIndicator.setImageResource(R.drawable.ic_exclamatory_4);
                    } else {
                        ivIndicator.setImageResource(R.drawable.ic_exclamatory_3);
                    }
                } else {
                    primaryText = getString(R.string.devadd_operate_relocate_camera);
                    secondText = getString(R.string.devadd_operate_relocate_tips);
                    ivIndicator.setImageResource(R.drawable.btn_exclamatory);
                }
                break;
            case 1:
                title = (getString(R.string.devadd_wifi_strength) + getString(R.string.devadd_wifi_good));
                content = getString(R.string.devadd_wifi_check_success_tips, checkDelay, speed, getString(R.string.devadd_wifi_good));
                ivSuccessIcon.setImageResource(R.drawable.ic_anim_wifi_check_good);

                if (!isGalriNix && getActivity() instanceof DeviceAddWifiCheckActivity
                        && deviceStatus.isRouterType()) {
                    primaryText = getString(R.string.devadd_operate_near_signal);
                    secondText = getString(R.string.devadd_optimize_net);
                    ivIndicator.setImageResource(R.drawable.btn_exclamatory_1);
                } else if (!isGalriNix && getActivity() instanceof DeviceAddWifiCheckActivity
                        && deviceStatus.deviceType == 11) {

                    primaryText = getString(R.string.devadd_operate_relocate_doorbell);
                    secondText = getString(R.string.devadd_operate_optimize_doorbell);
                    if (deviceStatus.isSubFour()) {
                        ivIndicator.setImageResource(R.drawable.ic_exclamatory_4);
                    } else {
                        ivIndicator.setImageResource(R.drawable.ic_exclamatory_3);
                    }
                } else {
                    primaryText = getString(R.string.devadd_operate_relocate_camera);
                    secondText = getString(R.string.devadd_operate_optimization);
                    ivIndicator.setImageResource(R.drawable.btn_exclamatory);
                }
                break;
            case 2:
                title = (getString(R.string.devadd_wifi_strength) + getString(R.string.devadd_wifi_strong));
                content = getString(R.string.devadd_wifi_check_success_tips, checkDelay, speed, getString(R.string.devadd_wifi_speed_high));
                ivSuccessIcon.setImageResource(R.drawable.ic_anim_wifi_check_full);

                if (!isGalriNix && getActivity() instanceof DeviceAddWifiCheckActivity
                        && deviceStatus.isRouterType()) {
                    primaryText = getString(R.string.devadd_operate_normal_usage);
                    secondText = getString(R.string.devadd_operate_success_tips);
                    ivIndicator.setImageResource(R.drawable.icon_success_1);
                } else if (!isGalriNix && getActivity() instanceof DeviceAddWifiCheckActivity
                        && deviceStatus.deviceType == 11) {
                    primaryText = getString(R.string.devadd_operate_doorbell_normal_usage);
                    secondText = getString(R.string.devadd_operate_success_doorbell);
                    ivIndicator.setImageResource(R.drawable.ic_success_3);
                } else {
                    primaryText = getString(R.string.devadd_operate_continue_add);
                    secondText = getString(R.string.devadd_operate_success_after_add);
                    // In level 2, isSubFour matters only in the fallback branch; the type-11
                    // branch uses a single icon.
                    if (deviceStatus.isSubFour()) {
                        ivIndicator.setImageResource(R.drawable.ic_success_4);
                    } else {
                        ivIndicator.setImageResource(R.drawable.icon_success);
                    }
                }
                break;
        }

        // The texts are applied after the switch, so each branch only has to fill its local
        // strings; the icons are set inside the branches.
        tvTitle.setText(title);
        tvContent.setText(content);
        tvPrimaryBtn.setText(primaryText);
        tvSecondaryBtn.setText(secondText);

    }


    /**
     * Runs from onCreate. The defaults apply only when there are no arguments: delay 0 and speed
     * 0.8 give level 0. With arguments, a missing delay or speed key reads as 0, which also gives
     * level 0. isGalriNix stays false without arguments.
     */
    public void initData() {
        checkDelay = 0;
        checkSpeed = 0.8f;
        if (getArguments() != null) {
            checkDelay = getArguments().getInt("wifi_check_delay");
            checkSpeed = getArguments().getFloat("wifi_check_speed");
            isGalriNix = getArguments().getBoolean("is_multi_ssid", false);
        }
        updateSpeedLevel();
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // Retry goes back through the host's back handling, and only when the host is
        // DeviceAddWifiCheckActivity.
        if (id == R.id.tv_retry_button) {
            if (getActivity() instanceof DeviceAddWifiCheckActivity) {
                getActivity().onBackPressed();
            }

        } else if (id == R.id.btn_check_again) {
            // Check again asks the host to restart the check; this fragment does not reset its own
            // values.
            if (getActivity() instanceof DeviceAddWifiCheckActivity) {
                ((DeviceAddWifiCheckActivity) getActivity()).startWifiCheck();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView so that speedLevel is ready when bindViews reads it.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Views are bound only when the base class returned a view.
            bindViews(view);
        }
        return view;
    }

    /**
     * The keys written here are the ones initData reads; the caller's isGalriNix is stored under
     * is_multi_ssid.
     */
    public static DeviceAddWifiCheckSuccessFragment newInstance(int checkDelay, float checkSpeed, boolean isGalriNix) {
        Bundle args = new Bundle();
        args.putInt("wifi_check_delay", checkDelay);
        args.putFloat("wifi_check_speed", checkSpeed);
        args.putBoolean("is_multi_ssid", isGalriNix);
        DeviceAddWifiCheckSuccessFragment fragment = new DeviceAddWifiCheckSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
