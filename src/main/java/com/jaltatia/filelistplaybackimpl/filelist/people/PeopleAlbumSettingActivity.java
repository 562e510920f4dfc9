/*
 * Runs a one-switch settings screen for a device channel's people album (gallery). The switch's
 * shown state comes from the view model: isCloudAvailable() sets it at build time, and every value
 * on getSwitchStatusLiveData() refreshes it. A switch tap sends a change request to the view
 * model, or first asks the user to open record plan settings. onCreate and onDestroy both consult
 * AppRecoveryUtils with one shared flag, and a normal destroy cancels the pending gallery-status
 * request.
 */
package com.jaltatia.filelistplaybackimpl.filelist.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.jaltatia.filelistplaybackimpl.facemanage.BaseSdcardSettingActivity;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;

import databinding.ActivityPeopleAlbumSettingBinding;
import app.track.TrackProxy;
import app.utils.AppRecoveryUtils;

import com.melsaro.ipc.R;

import java.util.ArrayList;

public class PeopleAlbumSettingActivity extends BaseSdcardSettingActivity<PeopleAlbumViewModel, ActivityPeopleAlbumSettingBinding> implements SettingItemView.OnItemViewClickListener {
    public SettingItemView settingItemView;

    /**
     * Result of tryRecoverActivity in onCreate; onDestroy passes it back to restoreActivityState
     * so teardown matches whether the normal creation ran.
     */
    public boolean isSettingHandled;

    /**
     * Used as the fragment tag when the record plan tips dialog is shown.
     */
    public final String tag = getClass().getSimpleName();

    @Override
    public ActivityPeopleAlbumSettingBinding createBinding() {
        return ActivityPeopleAlbumSettingBinding.inflate(getLayoutInflater());
    }

    @Override
    public PeopleAlbumViewModel createViewModel() {
        return new ViewModelProvider(this).get(PeopleAlbumViewModel.class);
    }

    @Override
    public void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Hands the inherited device id, channel id and list type to the view model after the base
        // setup step has run.
        getViewModel().setDeviceInfo(mCloudDeviceID, mChannelID, mListType);
    }

    @Override
    public void initView5(Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.album_setting_actionbar);
        titleBar.updateCenterText(getString(R.string.album_setting));
        titleBar.findViewById(R.id.title_bar_left_back_iv).setOnClickListener(v -> {
            TrackProxy.INSTANCE.trackClick(v);
            this.finish();
        });
        settingItemView = findViewById(R.id.album_gallery_setting);
        // The switch starts out matching isCloudAvailable(), and taps on it arrive in
        // onItemSwitchClicked through this listener.
        settingItemView.setSingleLineWithSwitchStyle(getViewModel().isCloudAvailable())
                .setOnItemViewClickListener(this);
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // Each emitted value goes through updateSwitchStatus, which also sets the activity result.
        getViewModel().getSwitchStatusLiveData().observe(this, this::updateSwitchStatus);
    }

    @Override
    public void onItemViewClicked(SettingItemView settingItemView) {
        // Do nothing
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the recovery utility takes over, super.onCreate is skipped entirely, so none of the
        // base setup runs.
        isSettingHandled = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (isSettingHandled) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The same flag is handed back; a true return skips both the request cancel and
        // super.onDestroy.
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, isSettingHandled)) {
            return;
        }
        requestDeleteAlbum();
        super.onDestroy();
    }

    @Override
    public void onItemSwitchClicked(SettingItemView settingItemView) {
        // Decision for the gallery item: when isCloudAvailable() is true the request is false.
        // When it is false on the user's own device, the request is true if the record plan is
        // enabled, and otherwise the tips dialog opens. On a device where isOthers() is true the
        // tap does nothing.
        if (settingItemView.getId() == R.id.album_gallery_setting) {
            if (!getViewModel().isCloudAvailable()) {
                if (isRecordPlanAvailable()) {
                    if (getViewModel().getDeviceInfo().isRecordPlanEnable()) {
                        getViewModel().updateGalleryStatus(true);
                    } else {
                        showRecordPlanTipsDialog();
                    }
                }
            } else {
                getViewModel().updateGalleryStatus(false);
            }
        }
    }

    /** The gallery needs recording: the record plan can be set on the user's own device (not one shared or lent by others). */
    public boolean isRecordPlanAvailable() {
        return !getViewModel().getDevice().isOthers();
    }

    /** Opens the device's record plan setting. */
    public void openRecordPlanSetting() {
        // Opens the device-settings modify screen for this device, list type and channel; the
        // other arguments are passed through as given.
        getViewModel().getDeviceSettingService().startDeviceSettingModify(this, getViewModel().getDevice().getDeviceID(), mListType, 7, mChannelID, null);
    }

    public void showRecordPlanTipsDialog() {
        // Button 2 is Cancel and button 1 is Settings; only index 1 opens the record plan setting,
        // and any button dismisses the dialog.
        TipsDialog
                .newInstance(getString(R.string.app_people_album_tips), "", false, false)
                .addButton(2, getString(R.string.common_cancel))
                .addButton(1, getString(R.string.app_setting))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int index, TipsDialog dialog) {
                        if (index == 1) {
                            PeopleAlbumSettingActivity.this.openRecordPlanSetting();
                        }
                        dialog.dismiss();
                    }
                })
                .show(getSupportFragmentManager(), tag);
    }

    private void updateSwitchStatus(Boolean enabled) {
        // Result code 1 is set on every switch-status emission, so the caller that started this
        // screen with request code 1902 sees it.
        setResult(1);
        settingItemView.updateSwitchStatus(enabled);
    }

    /**
     * Cancels, by its tag key, any gallery-status request still running from a switch change.
     */
    public final void requestDeleteAlbum() {
        ArrayList<String> requestKeyList = new ArrayList<>();
        requestKeyList.add(PeopleAlbumViewModel.Companion.getSetGalleryStatusTag());
        getViewModel().cancelDownloads(requestKeyList);
    }

    /**
     * The extra keys here are the ones the base settings activity is expected to read; the result
     * arrives under request code 1902.
     */
    public static void start(Activity activity, String cloudDeviceId, int channelId, int listType) {
        Intent intent = new Intent(activity, PeopleAlbumSettingActivity.class);
        intent.putExtra("extra_cloud_device_id", cloudDeviceId);
        intent.putExtra("extra_channel_id", channelId);
        intent.putExtra("extra_list_type", listType);
        activity.startActivityForResult(intent, 1902);
    }
}
