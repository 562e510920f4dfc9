/*
 * Gives device-setting fragments a shared base: on creation it caches the host
 * DeviceSettingActivity, the INSTANCE objects of several setting managers, and the device and list
 * type to show. Subclasses draw their views in updateContent, and refresh re-reads the device from
 * the host before calling it. Edit screens open through DeviceSettingModifyActivity with this
 * fragment as the caller. A returned refresh flag updates this fragment and is passed on as the
 * host's result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;

import app.devicesetting.CloudTimeMiniatureRepository;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceSettingService2;
import app.devicesetting.DisplayDevManagerImp;
import app.devicesetting.DoorbellSettingManager;
import app.devicesetting.PetDetectionApi;
import app.devicesetting.PetDetectionManager;
import app.devicesetting.PluginProfileApi;
import app.devicesetting.PluginProfileApiImpl;
import app.devicesetting.SecurityBulletinSettings;
import app.devicesetting.SecuritySettingApi;

import androidx.viewbinding.ViewBinding;

import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;

import com.melsaro.ipc.R;

public abstract class BaseDeviceSettingFragment<VB extends ViewBinding> extends CommonBaseFragment<VB> {

    public final String TAG = getClass().getSimpleName();

    public DeviceSettingActivity mSettingActivity;
    public DeviceSettingManagerImpl mInfoProvider;
    public DeviceSettingService2 mCloudProvider;
    public DoorbellSettingManager mNetworkProvider;
    public PetDetectionApi mTimeProvider;
    public CloudTimeMiniatureRepository mFirmwareProvider;
    public SecuritySettingApi mAlarmProvider;
    public PluginProfileApi mLedProvider;
    public DeviceForSetting mDevice;
    public int mChildIndex;

    /**
     * Runs from onCreate, so these fields are null before then. With no host activity, the device
     * comes from mInfoProvider's current device setting and mChildIndex falls back to -1.
     */
    private void initData(Bundle args) {
        mSettingActivity = (DeviceSettingActivity) getActivity();
        mInfoProvider = DeviceSettingManagerImpl.INSTANCE;
        mCloudProvider = DisplayDevManagerImp.INSTANCE;
        mNetworkProvider = DoorbellSettingManager.INSTANCE;
        mTimeProvider = PetDetectionManager.INSTANCE;
        mFirmwareProvider = CloudTimeMiniatureRepository.INSTANCE;
        mAlarmProvider = SecurityBulletinSettings.INSTANCE;
        mLedProvider = PluginProfileApiImpl.INSTANCE;
        mDevice = mSettingActivity != null ? mSettingActivity.getDevice() : mInfoProvider.getCurrentDeviceSetting();
        mChildIndex = mSettingActivity != null ? mSettingActivity.getListType() : -1;
    }

    /**
     * Needs a host activity; unlike initData there is no fallback when mSettingActivity is null.
     */
    public void refreshDevice() {
        mDevice = mSettingActivity.refreshDevice();
    }

    /**
     * Takes the channel id from the host, and the host fills the snapshot of current settings.
     */
    public void startModifyActivity(int token) {
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(mSettingActivity, this,
                mDevice.getDeviceID(), mSettingActivity.getListType(), token, mSettingActivity.getChannelId());
    }

    /**
     * Uses the caller's channel id instead of the host's, with no extra bundle.
     */
    public void startModifyActivityWithRequest(int token, int channelId) {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(mSettingActivity, this,
                mDevice.getDeviceID(), channelId, mSettingActivity.getListType(), token, null);
    }

    /**
     * Like startModifyActivityWithRequest, but with the host's channel id and caller-supplied
     * extras.
     */
    public void startModifyActivityWithExtras(int token, Bundle extras) {
        DeviceSettingModifyActivity.startFromFragmentWithBundle(mSettingActivity, this,
                mDevice.getDeviceID(), mSettingActivity.getChannelId(), mSettingActivity.getListType(), token, extras);
    }

    public abstract void updateContent();

    public void onDataRefreshed() {}

    /**
     * Order matters: updateContent must see the device that refreshDevice just fetched.
     */
    public void refresh() {
        refreshDevice();
        updateContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when all three hold, e.g. result code 1 with setting_need_refresh true;
        // code 0, a null intent or a false flag leave the view as is.
        if (resultCode == 1 && data != null && data.getBooleanExtra("setting_need_refresh", false)) {
            refresh();
            // Repeats the flag as the host's result so the screen that opened the host is also
            // told to refresh.
            Intent intent = new Intent();
            intent.putExtra("setting_need_refresh", true);
            mSettingActivity.setResult(1, intent);
        }
    }

    /**
     * Only sets the host's result with both refresh flags; it does not finish the activity.
     */
    public void finishWithRefresh() {
        Intent intent = new Intent();
        intent.putExtra("setting_need_refresh", true);
        intent.putExtra("devicelist_refresh", true);
        mSettingActivity.setResult(1, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
    }

    public void onBindFailTips() {
        // Both tip dialogs show under TAG, the subclass's simple name, in the parent fragment
        // manager, with a single confirm button.
        TipsDialog.newInstance(getString(R.string.bind_fail_tips_title),
                getString(R.string.bind_fail_tips_content), true, true)
                .addButton(2, getString(R.string.tips_dialog_confirm))
                .show(getParentFragmentManager(), TAG);
    }

    public void showRetryTips() {
        TipsDialog.newInstance(getString(R.string.retry_tips_title),
                getString(R.string.retry_tips_content), true, true)
                .addButton(2, getString(R.string.tips_dialog_confirm))
                .show(getParentFragmentManager(), TAG);
    }
}
