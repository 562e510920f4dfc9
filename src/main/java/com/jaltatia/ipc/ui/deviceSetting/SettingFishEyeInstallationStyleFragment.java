/*
 * Lets the user pick one of three fish-eye installation styles (0 ceiling, 1 wall, 2 desktop) for
 * the current device and saves the choice per device ID through appContext. onCreateView runs
 * initData and then initViews, because the view setup reads deviceBean, the drawable list and the
 * saved styleIndex. Each click on a style row sets styleIndex, redraws all three rows with
 * refreshStyleImages and writes the new index back immediately, with no confirm step.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ViewUtils;

import java.util.ArrayList;

public class SettingFishEyeInstallationStyleFragment extends BaseModifyDeviceSettingInfoFragment implements View.OnClickListener {

    /**
     * Two entries per style, active then normal, so style i uses index 2i when selected and 2i+1
     * otherwise.
     */
    private static ArrayList<Integer> styleDrawableIds;
    private RelativeLayout ceilingStyleLayout;
    private RelativeLayout wallStyleLayout;
    private RelativeLayout desktopStyleLayout;
    /**
     * Six views in the same per-style order as styleDrawableIds: style i's picture at 2i and its
     * selected marker at 2i+1.
     */
    private ArrayList<ImageView> styleImageViews = new ArrayList<>();
    /**
     * Selected style, 0 to 3 exclusive; it is read from app config in initData and written back on
     * every click.
     */
    private int styleIndex;

    public static final String TAG = SettingFishEyeInstallationStyleFragment.class.getSimpleName();

    @ae
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fish_eye_ipc_install_style, container, false);
        // Must run before initViews, since refreshStyleImages indexes styleDrawableIds and
        // compares against styleIndex.
        initData();
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initData() {
        // The cast throws ClassCastException if the host activity is any other type;
        // settingActivity, deviceBean and channelId are inherited fields that later methods read.
        settingActivity = (DeviceSettingModifyActivity) getActivity();
        deviceBean = settingActivity.getDeviceBean();
        channelId = settingActivity.getListType();

        styleDrawableIds = new ArrayList<>(6);
        styleDrawableIds.add(R.drawable.ceiling_style_active);
        styleDrawableIds.add(R.drawable.ceiling_style_normal);
        styleDrawableIds.add(R.drawable.wall_style_active);
        styleDrawableIds.add(R.drawable.wall_style_normal);
        styleDrawableIds.add(R.drawable.desktop_style_active);
        styleDrawableIds.add(R.drawable.desktop_style_normal);

        // If the stored value is outside 0..2, the refresh loop finds no match, so every style
        // shows its normal image and no marker.
        styleIndex = appContext.AppConfigGetFishEyeIPCInstallStyle(deviceBean.getDeviceID());
    }

    private void initViews(View root) {
        initTitleBar();

        ceilingStyleLayout = (RelativeLayout) root.findViewById(R.id.ceiling_style_layout);
        // Rows the device does not support are GONE, so they cannot be clicked even though they
        // still get the listener below.
        ceilingStyleLayout.setVisibility(deviceBean.isFishEyeSupportTopMode() ? View.VISIBLE : View.GONE);
        wallStyleLayout = (RelativeLayout) root.findViewById(R.id.wall_style_layout);
        wallStyleLayout.setVisibility(deviceBean.isFishEyeSupportWallMode() ? View.VISIBLE : View.GONE);
        desktopStyleLayout = (RelativeLayout) root.findViewById(R.id.desktop_style_layout);
        desktopStyleLayout.setVisibility(deviceBean.isFishEyeSupportWallMode() ? View.VISIBLE : View.GONE);
        // One listener serves all three rows; onClick tells them apart by view ID.
        ViewUtils.setOnClickListener(this, ceilingStyleLayout, wallStyleLayout, desktopStyleLayout);

        styleImageViews.add((ImageView) root.findViewById(R.id.ceiling_style_iv));
        styleImageViews.add((ImageView) root.findViewById(R.id.ceiling_style_selected_iv));
        styleImageViews.add((ImageView) root.findViewById(R.id.wall_style_iv));
        styleImageViews.add((ImageView) root.findViewById(R.id.wall_style_selected_iv));
        styleImageViews.add((ImageView) root.findViewById(R.id.desktops_style_iv));
        styleImageViews.add((ImageView) root.findViewById(R.id.desktop_style_selected_iv));
        refreshStyleImages();
    }

    // Each style has an active/normal drawable pair and an image/selected-marker view pair.
    private void refreshStyleImages() {
        // The loop variable shadows the field, hence this.styleIndex below. Example with
        // this.styleIndex = 1: the wall image (view 2) gets drawable 2 (wall active) and marker 3
        // is shown, while the ceiling image (view 0) gets drawable 1 (ceiling normal) and marker 1
        // is hidden.
        for (int styleIndex = 0; styleIndex < 3; styleIndex ++) {
            if (styleIndex == this.styleIndex) {
                styleImageViews.get(2 * styleIndex).setImageResource(styleDrawableIds.get(2 * styleIndex));
                styleImageViews.get(2 * styleIndex + 1).setVisibility(View.VISIBLE);
            } else {
                styleImageViews.get(2 * styleIndex).setImageResource(styleDrawableIds.get(2 * styleIndex + 1));
                styleImageViews.get(2 * styleIndex + 1).setVisibility(View.GONE);
            }
        }
    }

    private void initTitleBar() {
        titleBar.updateCenterText(getString(R.string.setting_fish_eye_ipc_install_style));
        titleBar.updateLeftImage(R.drawable.titlebar_back_light, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not only this fragment.
                settingActivity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ceiling_style_layout:
                styleIndex = 0;
                break;
            case R.id.wall_style_layout:
                styleIndex = 1;
                break;
            case R.id.desktop_style_layout:
                styleIndex = 2;
                break;
            // An unmatched ID leaves styleIndex as it was, so the refresh and save below just
            // rewrite the same value.
            default:
                break;
        }
        refreshStyleImages();
        // Saved on every click, with no separate confirm step.
        appContext.AppConfigUpdateFishEyeIPCInstallStyle(styleIndex, deviceBean.getDeviceID());
    }
}
