package com.jaltatia.tpdevicesettingimplmodule.ui;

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
 * Face album switch page. The switch mirrors the album flag in SettingManagerContext and is
 * updated when the view model posts an update event.
 */
public class SettingFaceCaptureAlbumFragment extends BaseDeviceDetailSettingVMFragment<FaceCaptureSettingViewModel>
        implements SettingItemView.OnItemViewClickListener {

    public static final String TAG = SettingFaceCaptureAlbumFragment.class.getSimpleName();

    public SettingFaceCaptureAlbumFragment() {
        super(false);
    }

    public SettingItemView settingItemView;

    @Override
    public int getLayoutResId() {
        return SettingLayouts.fragment_setting_face_capture_album;
    }

    @Override
    public FaceCaptureSettingViewModel createViewModel() {
        return new ViewModelProvider(this).get(FaceCaptureSettingViewModel.class);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void refreshAlbumItem(Integer type) {
        // Only update event type 1 refreshes the switch. All other types are ignored here.
        if (type == 1) {
            settingItemView.updateSwitchStatus(SettingManagerContext.INSTANCE.isFaceAlbumEnabled());
        }
    }

    public final void setupTitleBar() {
        titleBar.updateCenterText(getString(SettingStrings.face_capture_album_title));
        titleBar.updateLeftImage(SettingDrawables.title_bar_back, view -> onBackClick(view));
    }

    @Override
    public void initView() {
        setupTitleBar();

        settingItemView = rootView.findViewById(SettingViewIds.face_capture_album_item);
        settingItemView.setSwitchStyle(SettingManagerContext.INSTANCE.isFaceAlbumEnabled());
        settingItemView.setOnItemViewClickListener(this);
    }

    @Override
    public void onItemClick(SettingItemView settingItemView) {

    }

    @Override
    public void onItemCheckedChanged(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == SettingViewIds.face_capture_album_item) {
            // Requests the opposite of the stored album flag. The second argument stays null; the
            // notify page fills that position instead.
            getViewModel().setFaceCaptureEnable(!SettingManagerContext.INSTANCE.isFaceAlbumEnabled(),null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The host activity is finished before the base back handling runs.
        prepareFinish();
        hostActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void initData() {

    }

    @Override
    public void startObserve() {
        super.startObserve();
        getViewModel().getUpdateEvent().observe(this, services -> refreshAlbumItem(services));
    }
}
