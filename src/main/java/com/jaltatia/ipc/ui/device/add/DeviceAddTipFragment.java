/*
 * Shows a tips page inside AddDeviceBySmartConfigActivity with wireless or wired setup hints
 * chosen by the onboarding state passed through newInstance. initData runs in onCreate and casts
 * the host activity, reading its list type and mode. When resumed, the fragment registers as the
 * host's back listener. The "know" button and the title-bar back icon both lead to onBack, which
 * records statistics and pops the fragment off the back stack.
 */
package com.jaltatia.ipc.ui.device.add;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ViewUtils;
import com.jaltatia.ipc.common.TitleBar;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/*
 * 添加设备,展示一些提示
 */
public class DeviceAddTipFragment extends DeviceAddBaseFragment implements View.OnClickListener, DeviceAddBaseActivity.DeviceAddResultListener {
    public static final String TAG = DeviceAddTipFragment.class.getSimpleName();

    private static final String ONBOARDING_STATE = "onboarding_state";

    private AddDeviceBySmartConfigActivity activity;
    private TitleBar titleBar;

    private LinearLayout wirelessLayout;
    private LinearLayout wireLayout;
    private GifImageView wirelessTipIv;
    private int onboardingState;
    private boolean isNvr;
    private int step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_add_tip, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onBack() {
        // Code 1 with the host's list type held in step records that the tips were left.
        recordAddStatistics("", 1, step);
        getActivity().getFragmentManager().popBackStack();
    }

    public static DeviceAddTipFragment newInstance(int onboardingState) {
        Bundle bundle = new Bundle();
        bundle.putInt(ONBOARDING_STATE, onboardingState);
        DeviceAddTipFragment fragment = new DeviceAddTipFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onMyResume() {
        super.onMyResume();
        activity.setBackListener(this);
    }

    @Override
    public void initData() {
        // The cast requires the host to be AddDeviceBySmartConfigActivity and throws
        // ClassCastException for any other host.
        activity = (AddDeviceBySmartConfigActivity) getActivity();
        step = activity.getListType();
        onboardingState = getArguments().getInt(ONBOARDING_STATE);
        // Onboarding state 7 is treated as an NVR, which switches the wired images below to their
        // NVR versions.
        isNvr = onboardingState == 7;
        listType = activity.getMode();
        pageName = "SmartConfigTip";
    }

    @Override
    public void initViews(View view) {
        titleBar = activity.getTitleBar();
        activity.setTitleBar(titleBar);
        titleBar.setLeftImage(R.drawable.selector_titlebar_back_light, this);

        wirelessLayout = (LinearLayout) view.findViewById(R.id.device_add_tips_wireless_layout);
        wireLayout = (LinearLayout) view.findViewById(R.id.device_add_tips_wire_layout);

        wirelessTipIv = (GifImageView) view.findViewById(R.id.device_add_wireless_tip_iv);
        // A GIF that fails to load only logs an error, leaving the view without the animation.
        try {
            wirelessTipIv.setImageDrawable(new GifDrawable(this.getResources(), R.drawable.device_add_wireless_tip));
        } catch (IOException e1) {
            Logger.e(TAG, getString(R.string.device_add_find_gif_error));
        }


        GifImageView wireTipIv = (GifImageView) view.findViewById(R.id.device_add_wire_tip_iv);
        // An NVR gets a static image here instead of the wired GIF.
        if (isNvr) {
            wireTipIv.setImageResource(R.drawable.nvr_add_without_light_tip);
        } else {
            try {
                wireTipIv.setImageDrawable(new GifDrawable(this.getResources(), R.drawable.device_add_by_smartconfig_step2_wire_gif));
            } catch (IOException e1) {
                Logger.e(TAG, getString(R.string.device_add_find_gif_error));
            }
        }
        ((ImageView) view.findViewById(R.id.need_light_wired_dev_iv)).setImageResource(isNvr ? R.drawable.nvr_add_light_tip : R.drawable.device_add_tips_wired_charge);
        // States 1 and 4 show the wireless tips and every other state shows the wired tips; for
        // example an NVR with state 7 gets the wired layout.
        if (onboardingState == 1 || onboardingState == 4) {
            wirelessLayout.setVisibility(View.VISIBLE);
        } else {
            wireLayout.setVisibility(View.VISIBLE);
        }
        // The title-bar back icon was already given this listener through setLeftImage, so both
        // ids reach onClick.
        ViewUtils.setOnClickListenerTo(this, new View[]{view.findViewById(R.id.device_add_tip_know_btn)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_add_tip_know_btn:
            case R.id.title_bar_left_back_iv:
                onBack();
                break;
        }
    }
}
