/*
 * Lets the user pick a fish-eye installation style, top mount (0), wall mount (1) or hanging (2),
 * and stores it as soon as a row is tapped, with no Save step. initData loads the device, the six
 * selected and unselected images and the stored style. initViews then shows each row according to
 * the device's support flags, collects the image views and draws the selection. onClick maps the
 * tapped row to a style, redraws through refreshSelection and writes the style back through
 * deviceSettingApi.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import com.melsaro.ipc.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;


import binding.FishEyeInstallationStyleBinding;

import app.track.TrackProxy;

public class SettingFishEyeInstallationStyleFragment extends BaseModifyDeviceSettingInfoFragment<FishEyeInstallationStyleBinding> implements View.OnClickListener {

    /**
     * One pair per style, in top, wall, hanging order: the style image at 2 * i and its selection
     * icon at 2 * i + 1.
     */
    private final ArrayList<ImageView> optionImages = new ArrayList<>();
    private int selectedStyle;
    /**
     * Static and rebuilt on every initData, filled in the same pair order as optionImages.
     */
    private static ArrayList<Integer> imageResIds;
    private RelativeLayout topMountLayout;
    private RelativeLayout wallMountLayout;
    private RelativeLayout hangingLayout;

    @Override
    public void onViewInit(Bundle savedInstanceState) {
        super.onViewInit(savedInstanceState);
        // initData must come first, since initViews reads deviceForSetting and refreshSelection
        // needs imageResIds and selectedStyle.
        initData();
        initViews(rootView);
    }

    private void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.installation_style));
        titleBar.updateLeftImage(R.drawable.title_bar_back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                settingActivity.finish();
            }
        });
    }

    @Override
    public FishEyeInstallationStyleBinding initVB(LayoutInflater inflate, ViewGroup container) {
        return FishEyeInstallationStyleBinding.inflate(inflate, container, false);
    }

    private void initViews(View rootView) {
        setupTitleBar();
        topMountLayout = rootView.findViewById(R.id.fish_eye_install_style_mount_top_layout);
        topMountLayout.setVisibility(deviceForSetting.isFishEyeSupportTopMode() ? View.VISIBLE : View.GONE);
        wallMountLayout = rootView.findViewById(R.id.fish_eye_install_style_wall_mount_layout);
        wallMountLayout.setVisibility(deviceForSetting.isFishEyeSupportWallMode() ? View.VISIBLE : View.GONE);
        hangingLayout = rootView.findViewById(R.id.fish_eye_install_style_hanging_layout);
        hangingLayout.setVisibility(deviceForSetting.isFishEyeSupportWallMode() ? View.VISIBLE : View.GONE);
        TPViewUtils.setOnClickListenerTo(this, topMountLayout, wallMountLayout, hangingLayout);
        optionImages.add((ImageView) rootView.findViewById(R.id.fish_eye_install_style_top_mount_image));
        optionImages.add((ImageView) rootView.findViewById(R.id.fish_eye_install_style_top_mount_select_icon));
        optionImages.add((ImageView) rootView.findViewById(R.id.fish_eye_install_style_wall_mount_image));
        optionImages.add((ImageView) rootView.findViewById(R.id.fish_eye_install_style_wall_mount_select_icon));
        optionImages.add((ImageView)rootView.findViewById(R.id.fish_eye_install_style_hanging_image));
        optionImages.add((ImageView)rootView.findViewById(R.id.fish_eye_install_style_hanging_select_icon));
        refreshSelection();
    }

    // imageResIds holds a selected and an unselected image for each style, in the order of optionImages
    private void refreshSelection() {
        // Example: with selectedStyle 1, the wall image gets imageResIds[2] and icon 3 shows,
        // while top and hanging get imageResIds[1] and imageResIds[5] and hide their icons; a
        // value outside 0 to 2 shows all three as unselected.
        for (int index = 0; index < 3; index++) {
            if (index == selectedStyle) {
                optionImages.get(2 * index).setImageResource(imageResIds.get(2 * index));
                optionImages.get(2 * index + 1).setVisibility(View.VISIBLE);
            } else {
                optionImages.get(2 * index).setImageResource(imageResIds.get(2 * index + 1));
                optionImages.get(2 * index + 1).setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        DeviceSettingModifyActivity activity = (DeviceSettingModifyActivity) getActivity();
        settingActivity = activity;
        if (settingActivity != null) {
            deviceForSetting = ((DeviceSettingModifyActivity) getActivity()).getDeviceForSetting();
            listType = ((DeviceSettingModifyActivity) getActivity()).getListType();
        } else {
            deviceForSetting = deviceSettingApi.getCurrentDeviceSetting();
            listType = -1;
        }
        imageResIds = new ArrayList<>(6);
        imageResIds.add(R.drawable.fish_eye_top_mount_selected);
        imageResIds.add(R.drawable.fish_eye_top_mount_unselected);
        imageResIds.add(R.drawable.fish_eye_wall_mount_selected);
        imageResIds.add(R.drawable.fish_eye_wall_mount_unselected);
        imageResIds.add(R.drawable.fish_eye_hanging_selected);
        imageResIds.add(R.drawable.fish_eye_hanging_unselected);
        // Without an activity the stored style is not read, and selectedStyle stays at its default
        // of 0.
        if (getActivity() != null)
            selectedStyle = deviceSettingApi.getFishEyeInstallStyle(getActivity(),
                    deviceForSetting.getDeviceID(), channelId);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        int id = v.getId();
        // An unmatched view id keeps the current style, which is still redrawn and written back.
        if (id == R.id.fish_eye_install_style_hanging_layout) {
            selectedStyle = 2;
        } else if (id == R.id.fish_eye_install_style_mount_top_layout) {
            selectedStyle = 0;
        } else if (id == R.id.fish_eye_install_style_wall_mount_layout) {
            selectedStyle = 1;
        }
        refreshSelection();
        // The style is stored right after redrawing; the back button only finishes the activity.
        if (getActivity() != null)
            deviceSettingApi.setFishEyeInstallStyle(getActivity(), selectedStyle,
                    deviceForSetting.getDeviceID(), channelId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
