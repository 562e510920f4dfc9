/*
 * Settings entry page with two rows that show the face album and face notification flags as on or
 * off. Both rows show off until the cached flags are read. onViewCreated asks the view model for
 * face capture info, and an update event of 0 re-reads the summaries from SettingManagerContext.
 * Tapping a row opens DeviceSettingModifyActivity with request code 6001 or 6002. A result code of
 * 1 for either request code also re-reads the summaries.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.uifoundation.view.SettingItemView;

import databinding.FragmentSettingFaceCaptureBinding;
import settingvm.FaceCaptureSettingViewModel;

import com.melsaro.ipc.R;

public class SettingFaceCaptureFragment extends BaseDeviceDetailSettingVMFragment<FaceCaptureSettingViewModel, FragmentSettingFaceCaptureBinding>
        implements SettingItemView.OnItemViewClickListener {

    public static final String TAG = SettingFaceCaptureFragment.class.getSimpleName();

    public SettingFaceCaptureFragment() {
        super(false);
    }

    public SettingItemView firstItem;
    public SettingItemView secondItem;

    @Override
    public FragmentSettingFaceCaptureBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentSettingFaceCaptureBinding.inflate(inflater, container, false);
    }

    @Override
    public FaceCaptureSettingViewModel createViewModel() {
        return new ViewModelProvider(this).get(FaceCaptureSettingViewModel.class);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onStatusChanged(Integer status) {
        // Only status 0 refreshes; any other value leaves the summaries as they are.
        if (status == 0) {
            refreshSummaries();
        }
    }

    public final void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.face_capture_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back, view -> onBackClick(view));
    }

    @Override
    public void initView() {
        setupTitleBar();

        firstItem = rootView.findViewById(R.id.face_capture_album_item);
        // Off is a placeholder until refreshSummaries runs.
        firstItem.updateRightTv(getString(R.string.setting_status_off));
        firstItem.setOnItemViewClickListener(this);

        secondItem = rootView.findViewById(R.id.face_capture_notify_item);
        secondItem.updateRightTv(getString(R.string.setting_status_off));
        secondItem.setOnItemViewClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Face capture info is fetched each time the view is created. The summaries change only on
        // update event 0 or on a modify result.
        viewModel.reqGetFaceCaptureInfo();
    }

    @Override
    public void initData() {

    }

    /**
     * Each row shows on or off from its cached flag. Example: album enabled and notify disabled
     * gives on for the first row and off for the second.
     */
    public final void refreshSummaries() {
        firstItem.updateRightTv(getString(SettingManagerContext.INSTANCE.isFaceAlbumEnabled() ? R.string.setting_status_on : R.string.setting_status_off));
        secondItem.updateRightTv(getString(SettingManagerContext.INSTANCE.isFaceNotifyEnabled() ? R.string.setting_status_on : R.string.setting_status_off));
    }

    @Override
    public void startObserve() {
        super.startObserve();
        viewModel.getUpdateEvent().observe(this, services -> onStatusChanged(services));
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == R.id.face_capture_album_item) {
            // 6001 is the request code that onActivityResult checks for this row; no extra bundle
            // is passed.
            DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 6001, null);
        } else if (id == R.id.face_capture_notify_item) {
            // The notify row forwards the host intent's setting_device_bundle. The notify page's
            // initData reads extra_face_album_type from a bundle under that same key.
            DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.getDeviceID(), channelId, listType, 6002, settingActivity.getIntent().getBundleExtra("setting_device_bundle"));
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {

    }

    @Override
    public boolean onBackPressed() {
        setNeedRefreshResult();
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as modified. For example, resultCode 1 with requestCode 6002
        // refreshes both summaries, while any other result code or request code leaves them
        // unchanged.
        boolean hasModified = resultCode == 1
                && (requestCode == 6001
                || requestCode == 6002);

        if (hasModified) {
            refreshSummaries();
        }
    }
}
