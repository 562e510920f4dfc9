package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.uifoundation.view.SettingItemView;

import settingvm.FaceCaptureSettingViewModel;

import settingmodule.SettingDrawables;
import settingmodule.SettingLayouts;
import settingmodule.SettingStrings;
import settingmodule.SettingViewIds;

/**
 * Face capture overview page with two entry rows. Their right-hand text shows on or off for the
 * album flag and the notify flag.
 */
public class SettingFaceCaptureFragment extends BaseDeviceDetailSettingVMFragment<FaceCaptureSettingViewModel>
        implements SettingItemView.OnItemViewClickListener {

    public static final String TAG = SettingFaceCaptureFragment.class.getSimpleName();

    public SettingFaceCaptureFragment() {
        super(false);
    }

    public SettingItemView firstItem;
    public SettingItemView secondItem;

    @Override
    public int getLayoutResId() {
        return SettingLayouts.fragment_setting_face_capture;
    }

    @Override
    public FaceCaptureSettingViewModel createViewModel() {
        return new ViewModelProvider(this).get(FaceCaptureSettingViewModel.class);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onStatusChanged(Integer status) {
        // Only status 0 from the update event refreshes the summaries.
        if (status == 0) {
            refreshSummaries();
        }
    }

    public final void setupTitleBar() {
        titleBar.updateCenterText(getString(SettingStrings.face_capture_title));
        titleBar.updateLeftImage(SettingDrawables.title_bar_back, view -> onBackClick(view));
    }

    @Override
    public void initView() {
        setupTitleBar();

        firstItem = rootView.findViewById(SettingViewIds.face_capture_album_item);
        // Both rows start with the "off" hint until refreshSummaries writes real text.
        firstItem.setRightTextHint(getString(SettingStrings.setting_off));
        firstItem.setOnItemViewClickListener(this);

        secondItem = rootView.findViewById(SettingViewIds.face_capture_notify_item);
        secondItem.setRightTextHint(getString(SettingStrings.setting_off));
        secondItem.setOnItemViewClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The info request is sent once the view exists, so the resulting status can update rows
        // that are already found.
        getViewModel().reqGetFaceCaptureInfo();
    }

    @Override
    public void initData() {

    }

    public final void refreshSummaries() {
        firstItem.updateRightText(getString(SettingManagerContext.INSTANCE.isFaceAlbumEnabled() ? SettingStrings.setting_on : SettingStrings.setting_off));
        secondItem.updateRightText(getString(SettingManagerContext.INSTANCE.isFaceNotifyEnabled() ? SettingStrings.setting_on : SettingStrings.setting_off));
    }

    @Override
    public void startObserve() {
        super.startObserve();
        getViewModel().getUpdateEvent().observe(this, services -> onStatusChanged(services));
    }

    @Override
    public void onItemClick(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == SettingViewIds.face_capture_album_item) {
            // Request codes 6001 and 6002 are matched again in onActivityResult. Only the notify
            // row forwards the host's setting_device_bundle.
            DeviceSettingModifyActivity.actionStartForResult(hostActivity, this, deviceBean.getDeviceID(), listType, channelId, 6001, null);
        } else if (id == SettingViewIds.face_capture_notify_item) {
            DeviceSettingModifyActivity.actionStartForResult(hostActivity, this, deviceBean.getDeviceID(), listType, channelId, 6002, hostActivity.getIntent().getBundleExtra("setting_device_bundle"));
        }
    }

    @Override
    public void onItemCheckedChanged(SettingItemView settingItemView) {

    }

    @Override
    public boolean onBackPressed() {
        prepareFinish();
        hostActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Summaries refresh only when resultCode is 1 and the request came from one of the two
        // rows.
        boolean hasModified = resultCode == 1
                && (requestCode == 6001
                || requestCode == 6002);

        if (hasModified) {
            refreshSummaries();
        }
    }
}
