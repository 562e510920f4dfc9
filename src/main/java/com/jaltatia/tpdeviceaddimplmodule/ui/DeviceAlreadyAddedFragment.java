/*
 * Shows the screen for a device that the shared add state marks as already added. initData, called
 * from onCreate, copies addedMode, deviceSource and deviceIndex from DevAddStateHelper's state. It
 * then builds a DisplayInfo that fixes the image, the status icon and the description, and
 * initViews later only applies it. addedMode -1 switches the screen to a notice with a highlighted
 * hint and hides both buttons. Rescan reopens the QR-code add activity for the same deviceIndex,
 * while finish records a stats finish and routes to either the main activity or the local device
 * list.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui;

import com.melsaro.ipc.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.binding.DeviceAlreadyAddedBinding;
import app.stats.StatsManager;
import app.track.TrackProxy;
import devadd.state.DevAddStateHelper;
import devadd.state.DevAddStateHelper.DeviceStatus;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jaltatia.text.string.StringUtils;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQRCodeFragment;
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;

public class DeviceAlreadyAddedFragment extends BaseDeviceAddFragment<DeviceAlreadyAddedBinding> implements View.OnClickListener {
    public static final String TAG = DeviceAddByQRCodeFragment.class.getSimpleName();
    /**
     * The value -1 selects the notice layout in initViews.
     */
    public int addedMode;
    /**
     * Picks the fallback icon and text in applyDefaultInfo when mainStatus matches no case.
     */
    public int deviceSource;
    /**
     * Holds the shared state object, used for isSmartDevice, isHub and the other type checks.
     */
    public DeviceStatus deviceInfo;
    public DisplayInfo displayInfo;

    /**
     * 声明一个类  里面将要展示的图片 文案等内容先确定进去
     */
    public static class DisplayInfo {
        /**
         * A value of 0 hides the front status icon instead of setting an image.
         */
        public int statusIconRes;
        public int descriptionRes;
        /**
         * Background image handed to the host's animation.
         */
        public int imageRes;
    }

    @Override
    public DeviceAlreadyAddedBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return DeviceAlreadyAddedBinding.inflate(inflater, container, false);
    }

    /**
     * displayInfo and deviceInfo must already exist, so initData has to run first.
     */
    public void initViews(View rootView) {
        TextView mTitleTv = rootView.findViewById(R.id.title_tv);
        ImageView mStatusFrontIv = rootView.findViewById(R.id.status_front_iv);
        TextView mDescriptionTv = rootView.findViewById(R.id.description_tv);
        TextView mHintTv = rootView.findViewById(R.id.hint_tv);
        ImageView mStatusBackgroundIv = rootView.findViewById(R.id.status_background_iv);
        ImageView mStatusBackgroundLightIv = rootView.findViewById(R.id.status_background_light_iv);

        // The animation starts only when the host is a DeviceAddAlreadyActivity; with any other
        // host the background images are not touched here.
        if (getActivity() instanceof DeviceAddAlreadyActivity) {
            ((DeviceAddAlreadyActivity) getActivity()).startSimpleImageAnimation(getMainScope(), mStatusBackgroundLightIv, mStatusBackgroundIv, displayInfo.imageRes);
        }
        TextView rescanBtn = rootView.findViewById(R.id.rescan_btn);
        rescanBtn.setOnClickListener(this);
        TextView finishBtn = rootView.findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
        // Notice mode hides rescan and finish, so neither button action can be reached in that
        // mode.
        if (addedMode == -1) {
            mTitleTv.setText(getString(R.string.already_added_notice_title));
            mHintTv.setVisibility(View.VISIBLE);
            // Smart devices get one hint with two highlighted parts; all other devices use the
            // plain hint.
            if (deviceInfo.isSmartDevice()) {
                mHintTv.setText(StringUtils.setColorString(R.string.already_added_notice_hint_smart, new int[]{R.string.already_added_notice_highlight_first, R.string.already_added_notice_highlight_second}, BaseApplication.instance.getBaseContext(), R.color.theme_highlight, null));
            } else {
                // The span built for the third highlight is passed as the last argument of the
                // second call, which applies the first highlight to the same hint.
                SpannableString spannableString = StringUtils.setColorString(R.string.already_added_notice_hint, R.string.already_added_notice_highlight_third, BaseApplication.instance.getBaseContext(), R.color.theme_highlight, null);
                mHintTv.setText(StringUtils.setColorString(R.string.already_added_notice_hint, R.string.already_added_notice_highlight_first, BaseApplication.instance.getBaseContext(), R.color.theme_highlight, spannableString));
            }
            rescanBtn.setVisibility(View.GONE);
            finishBtn.setVisibility(View.GONE);
        }
        // Visibility and image follow the same zero test.
        mStatusFrontIv.setVisibility(displayInfo.statusIconRes == 0 ? View.GONE : View.VISIBLE);
        if (displayInfo.statusIconRes != 0) {
            mStatusFrontIv.setImageResource(displayInfo.statusIconRes);
        }
        mDescriptionTv.setText(displayInfo.descriptionRes);
    }

    public void initData() {
        // deviceInfo holds the state object itself, so the later type checks read its fields.
        deviceInfo = DevAddStateHelper.getInstance().getState();
        addedMode = deviceInfo.addedMode;
        deviceSource = deviceInfo.deviceSource;
        // deviceIndex drives both button actions and the stats key used by finish.
        deviceIndex = deviceInfo.deviceIndex;
        // Built here so it exists before onCreateView calls initViews.
        buildDisplayInfo();
    }

    /**
     * Every branch sets all three fields, and statuses 7 and 10 share one branch. For example,
     * mainStatus 3 on a hub gives the hub description with no status icon, while mainStatus 11 on
     * an outdoor device that is not sub-four gives the outdoor image and the common description.
     */
    public final void buildDisplayInfo() {
        displayInfo = new DisplayInfo();
        int mainStatus = deviceInfo.mainStatus;
        if (mainStatus == 1) {
            displayInfo.imageRes = R.drawable.device_add_wired_icon;
            displayInfo.statusIconRes = 0;
            displayInfo.descriptionRes = R.string.device_add_title_wired;
        } else if (mainStatus == 7 || mainStatus == 10) {
            displayInfo.imageRes = R.drawable.already_added_device_common;
            displayInfo.statusIconRes = R.drawable.already_added_status_icon;
            displayInfo.descriptionRes = R.string.already_added_desc_common;
        } else if (mainStatus == 13) {
            displayInfo.imageRes = R.drawable.already_added_device_station_single;
            displayInfo.statusIconRes = R.drawable.already_added_status_icon;
            displayInfo.descriptionRes = R.string.already_added_desc_station_single;
        } else if (mainStatus == 3) {
            if (deviceInfo.isHub()) {
                displayInfo.descriptionRes = R.string.already_added_desc_hub;
                displayInfo.statusIconRes = 0;
                displayInfo.imageRes = R.drawable.already_added_device_hub;
            } else {
                displayInfo.imageRes = R.drawable.already_added_device_integrated;
                displayInfo.statusIconRes = R.drawable.already_added_status_icon;
                displayInfo.descriptionRes = R.string.already_added_desc_integrated;
            }
        } else if (mainStatus == 4) {
            displayInfo.imageRes = R.drawable.already_added_device_ipc;
            displayInfo.statusIconRes = R.drawable.already_added_status_icon;
            displayInfo.descriptionRes = R.string.already_added_desc_ipc;
        } else if (mainStatus == 5) {
            displayInfo.imageRes = R.drawable.device_add_station_icon;
            displayInfo.statusIconRes = R.drawable.already_added_status_icon_station;
            // Alternative stations get their own description; other stations reuse the station
            // title string.
            displayInfo.descriptionRes = deviceInfo.isAlternativeStation()
                    ? R.string.already_added_desc_station_alternative : R.string.device_add_title_station;
        } else if (mainStatus == 11) {
            // isSubFour is checked before isOutdoor, so a device that matches both gets the
            // sub-four image.
            if (deviceInfo.isSubFour()) {
                displayInfo.imageRes = R.drawable.already_added_device_sub_four;
            } else if (deviceInfo.isOutdoor()) {
                displayInfo.imageRes = R.drawable.already_added_device_outdoor;
            } else {
                displayInfo.imageRes = R.drawable.already_added_device_indoor;
            }
            displayInfo.statusIconRes = R.drawable.already_added_status_icon;
            displayInfo.descriptionRes = R.string.already_added_desc_common;
        } else {
            applyDefaultInfo();
        }
    }

    /**
     * Reached only for an unmatched mainStatus. Sources 1 and 4 share one icon and text, source 2
     * has its own, and any other source hides the status icon.
     */
    public final void applyDefaultInfo() {
        displayInfo.imageRes = R.drawable.device_add_default_icon;
        switch (deviceSource) {
            case 1:
            case 4:
                displayInfo.statusIconRes = R.drawable.already_added_status_icon;
                displayInfo.descriptionRes = R.string.already_added_desc_wired_source;
                break;
            case 2:
                displayInfo.statusIconRes = R.drawable.already_added_status_icon_second;
                displayInfo.descriptionRes = R.string.device_add_title_default;
                break;
            default:
                displayInfo.statusIconRes = 0;
                displayInfo.descriptionRes = R.string.already_added_desc_default;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        if (id == R.id.rescan_btn) {
            if (getActivity() != null) {
                // Reopens QR-code adding for the same deviceIndex.
                DeviceAddByQrcodeActivity.startWithFlags(getActivity(), deviceIndex);
            }
        } else if (id == R.id.finish_btn) {
            // The finish is recorded before navigation, with deviceIndex as the stats key.
            StatsManager.getSmartConfigStatsByType(deviceIndex).recordFinish();
            // deviceIndex 0 returns to the main activity with tab_index 0. CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance and finishes the activities above it.
            if (deviceIndex == 0) {
                ARouter.getInstance()
                        .build("/ModuleMain/MainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .withInt("tab_index", 0)
                        .navigation(requireActivity());
            } else {
                // Any other index returns to the local device list with the same flags.
                ARouter.getInstance()
                        .build("/DeviceListManager/LocalDeviceListActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation(requireActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before onCreateView, so initViews finds displayInfo ready.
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
