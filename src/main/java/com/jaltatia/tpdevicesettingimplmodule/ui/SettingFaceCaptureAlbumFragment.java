/*
 * Settings page with one switch row for the face capture album. The row starts from the album flag
 * cached in SettingManagerContext. Tapping the switch asks the view model to set the opposite
 * value, and the switch is redrawn only when the view model's update event delivers 1. Going back
 * marks the result for refresh and finishes the host settings activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.uifoundation.view.SettingItemView;

import databinding.FragmentSettingFaceCaptureAlbumBinding;
import settingvm.FaceCaptureSettingViewModel;

import com.melsaro.ipc.R;

public class SettingFaceCaptureAlbumFragment extends BaseDeviceDetailSettingVMFragment<FaceCaptureSettingViewModel, FragmentSettingFaceCaptureAlbumBinding>
        implements SettingItemView.OnItemViewClickListener {

    public static final String TAG = SettingFaceCaptureAlbumFragment.class.getSimpleName();

    public SettingFaceCaptureAlbumFragment() {
        super(false);
    }

    public SettingItemView settingItemView;

    @Override
    public FragmentSettingFaceCaptureAlbumBinding initVB(LayoutInflater inflater, ViewGroup container) {
        return FragmentSettingFaceCaptureAlbumBinding.inflate(inflater, container, false);
    }

    @Override
    public FaceCaptureSettingViewModel createViewModel() {
        return new ViewModelProvider(this).get(FaceCaptureSettingViewModel.class);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Other update types are ignored here; the switch re-reads the cached flag rather than taking
     * any value from the event.
     */
    private void refreshAlbumItem(Integer type) {
        if (type == 1) {
            settingItemView.updateSwitchStatus(SettingManagerContext.INSTANCE.isFaceAlbumEnabled());
        }
    }

    public final void setupTitleBar() {
        titleBar.updateCenterText(getString(R.string.face_capture_album_title));
        titleBar.updateLeftImage(R.drawable.title_bar_back, view -> onBackClick(view));
    }

    @Override
    public void initView() {
        setupTitleBar();

        settingItemView = rootView.findViewById(R.id.face_capture_album_item);
        settingItemView.setSingleLineWithSwitchStyle(SettingManagerContext.INSTANCE.isFaceAlbumEnabled());
        settingItemView.setOnItemViewClickListener(this);
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {

    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        int id = settingItemView.getId();
        if (id == R.id.face_capture_album_item) {
            // Only the first argument, the album flag, is given. The notify page calls the same
            // method with this argument null and the second one set.
            viewModel.setFaceCaptureEnable(!SettingManagerContext.INSTANCE.isFaceAlbumEnabled(),null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The refresh mark is set before finish() so it is already in place when the host activity
        // closes.
        setNeedRefreshResult();
        settingActivity.finish();
        return super.onBackPressed();
    }

    @Override
    public void initData() {

    }

    @Override
    public void startObserve() {
        super.startObserve();
        // Observed with this fragment as lifecycle owner, so the observer is removed once the
        // fragment is destroyed.
        viewModel.getUpdateEvent().observe(this, services -> refreshAlbumItem(services));
    }
}
