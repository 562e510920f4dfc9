package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import devicesetting.AudioCommandManager;
import app.devicesetting.DevCallback;
import devicesetting.GunBallCalibManager;
import devicesetting.SettingFeatureSwitch;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpaccountexportmodule.core.AccountService;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionCapability;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.SafeStateDialogFragment;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.list.adapter.BaseRecyclerAdapter;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

import calib.CalibConfigCallback;
import calib.CalibProgressCallback;
import pi.y1_2;

import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;

import app.binding5.DeviceSettingsBinding2;

/**
 * IPC device settings fragment.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener,
        SettingItemView.OnItemViewClickListener {
    public static final String TAG;
    public static final String DEVICE_CONFIG_REQ_TAG;
    public static final String CHANNEL_CONFIG_REQ_TAG;
    public boolean callModeEnabled;
    public int channelID;
    public SettingItemView audioCommandItem;
    public boolean hasSettingChanged;
    public boolean skipChannelCheck;
    public int calibStatus;
    public boolean needCalib;
    public SettingItemView callRecordItem;
    public boolean isDoorbellSettingOn;
    public SettingItemView quickAudioItem;
    public boolean isCallRecordHide;
    public boolean calibCanceled;
    public SettingItemView privacyItem;
    public SettingItemView panelItem;
    public SettingItemView alarmSwitchItem;
    public SettingItemView extraItem;
    public SettingItemView alarmSettingItem;
    public int mCurrentSelectedChannel;
    public SettingItemView notifyItem;
    public SettingItemView wifiItem;
    public View rootView;
    public SettingItemView batteryItem;
    public TextView calibStatusTextView;
    public SettingItemView upgradeItem;
    public PicEditTextDialog picEditTextDialog;
    public GunBallDeviceCalibDialog mCalibDialog;
    public SettingItemView doorbellItem;
    public SettingItemView appMarketItem;
    public FeatureGridAdapter mFeatureSettingAdapter;
    public boolean isFeatureListReset;
    public boolean hasPermission;
    /**
     * Starts at -1 and is sent as is by applyCalibConfig.
     */
    public int calibChannelID = -1;
    public boolean mChannelShadowChecked = false;
    /**
     * Stays -1 until updateRecordPlanChannel sets it.
     */
    public int recordPlanChannelID = -1;
    public boolean isManuallyCalib = false;

    public final void refreshCallRecordItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        DetectionInfoBean detectionInfo = settingManagerContext.getDetectionInfo(channelID);
        boolean supportPeopleVisitDet = detectionInfo != null && detectionInfo.isSupportPeopleVisitDet();
        // All four conditions must hold for the item to be visible. The right-hand text below is
        // still updated when the item is hidden.
        if (deviceBean.isSupportCallRecord(listType) && hasPermission && !isCallRecordHide && supportPeopleVisitDet) {
            callRecordItem.setOnItemViewClickListener(this).setTwoLineWithRightTextStyle("").setVisibility(View.VISIBLE);
        } else {
            callRecordItem.setVisibility(View.GONE);
        }
        boolean cloudStorageInUse = false;
        CloudStorageServiceInfo info = ServiceLocator.Companion.getCloudStorageService()
                .findCloudStorageInfo(deviceBean.getCloudDeviceID(), Math.max(channelID, 0));
        if (info != null) {
            int state = info.getState();
            // Only states 1 and 2 count as in use. A null info means not in use.
            cloudStorageInUse = state == 1 || state == 2;
        }
        // When follow mode is supported, the people-visit config is ignored. The item shows "on"
        // only if cloud storage is in use and follow is enabled.
        if (deviceBean.isSupportPeopleVisitFollow()) {
            if (cloudStorageInUse && settingManagerContext.getPeopleVisitFollowConfig().isEnabled()) {
                callRecordItem.updateRightTv(getString(StringRes.setting_status_on));
            } else {
                callRecordItem.updateRightTv(getString(StringRes.setting_status_off));
            }
        } else if (settingDataManager.getPeopleVisitConfig().getEnable()) {
            // With people visit enabled, the mode (white list or all) is shown only while cloud
            // storage is in use. Otherwise it shows a plain "on".
            if (cloudStorageInUse) {
                callRecordItem.updateRightTv(getString(settingDataManager.getPeopleVisitConfig().isWhiteMode()
                        ? StringRes.people_visit_white_list_mode : StringRes.people_visit_all_mode));
            } else {
                callRecordItem.updateRightTv(getString(StringRes.setting_status_on));
            }
        } else {
            callRecordItem.updateRightTv(getString(StringRes.setting_status_closed));
        }
    }

    public final void handleUpgradeStateResponse(DevResponse response) {
        // The response may arrive after the activity is gone, so nothing is touched then.
        if (settingActivity.isDestroyed()) {
            return;
        }
        // On error, the upgrade dot keeps its previous state.
        if (response.getError() == 0) {
            deviceBean = settingActivity.getDevice();
            upgradeItem.updateRightDynamicIvVisibility(deviceBean.needUpgrade()
                    || deviceBean.batteryDoorbellWeakRepeaterNeedUpgrade());
        }
    }

    public final void onChannelItemClicked() {
        // skipChannelCheck bypasses both the ownership check and the lookup check.
        if (!skipChannelCheck) {
            ChannelForSetting channelBeanByID = deviceBean.getChannelBeanByID(channelID);
            // A channel that is not one of our own devices only gets an info dialog, and its
            // setting page is not opened.
            if (channelBeanByID != null && !channelBeanByID.isOurOwnDevice()) {
                TipsDialog.newInstance(getString(StringRes.channel_not_own_device_tips), "", false, false)
                        .addButton(2, getString(StringRes.common_known))
                        .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getParentFragmentManager(), TAG);
                return;
            }
            if (infoProvider.isLogin() && channelBeanByID != null && channelBeanByID.isActive()
                    && infoProvider.getDeviceByID(channelBeanByID.getDeviceIdUnderChannel(), 0).getDeviceID() == -1L) {
                showToast(getString(StringRes.channel_device_not_found_tips));
                return;
            }
        }
        startChannelSetting();
    }

    public final void refreshDeviceConfig() {
        // A strict multi-sensor IPC refreshes at device level (-1). Its tag is separate from the
        // channel refresh in refreshChannelConfig.
        int channel = deviceBean.isMultiSensorStrictIPC() ? -1 : channelID;
        infoProvider.reqRefreshDeviceConfig(deviceBean.getCloudDeviceID(), listType, channel, false, new DevCallback() {
            @Override
            public void onRequestFinished(DevResponse response) {
                IPCSettingFragment.handleDeviceConfigResponse(IPCSettingFragment.this, response);
            }

            @Override
            public void onLoading() {}
        }, DEVICE_CONFIG_REQ_TAG);
    }

    /**
     * The divider follows the notify item's visibility, and INVISIBLE counts as GONE.
     */
    public final void refreshNotifyItemDivider() {
        TPViewUtils.setVisibility(notifyItem.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE,
                rootView.findViewById(IdRes.notify_item_divider));
    }

    public final void initPirLedItem() {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        InfraredDetectionCapability capability = settingManagerContext.getInfraredDetectionCapability(
                deviceBean.getCloudDeviceID(), listType, channelID);
        InfraredDetectionBean infraredDetection = settingManagerContext.getInfraredDetection();
        // Missing infrared detection data counts as disabled.
        callModeEnabled = infraredDetection != null && infraredDetection.getPirLedEnabled();
        privacyItem.setSingleLineWithSwitchStyle(callModeEnabled).setOnItemViewClickListener(this)
                .setVisibility(hasPermission && capability.isSupportLed() ? View.VISIBLE : View.GONE);
    }

    public final void startDeviceLevelSetting() {
        // Channel -1 addresses the device as a whole.
        startSettingForChannel(64, -1);
    }

    public final void showConfirmOperationDialog() {
        TipsDialog.newInstance(getString(StringRes.operation_confirm_tips), "", false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_confirm), ColorRes.dialog_warning_text)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog dialog) {
                dialog.dismiss();
                // Only button 2 (confirm) goes on to the operation. Cancel just closes the dialog.
                if (which == 2) {
                    IPCSettingFragment.handleOperationConfirmed(IPCSettingFragment.this);
                }
            }
        }).show(getParentFragmentManager(), TAG);
    }

    public final void refreshChannelConfig() {
        infoProvider.reqRefreshDeviceConfig(deviceBean.getCloudDeviceID(), listType, channelID, true, new DevCallback() {
            @Override
            public void onRequestFinished(DevResponse response) {
                IPCSettingFragment.handleChannelConfigResponse(IPCSettingFragment.this, response);
            }

            @Override
            public void onLoading() {}
        }, CHANNEL_CONFIG_REQ_TAG);
    }

    public final void initNotifyItem(View view) {
        notifyItem = (SettingItemView) view.findViewById(IdRes.setting_notify_item);
        // Shared devices never show the notify item, even with permission.
        if (deviceBean.isSupportAppMall() && hasPermission && !deviceBean.isSharedDevice(channelID)) {
            TPViewUtils.setVisibility(View.VISIBLE, notifyItem);
            notifyItem.setOnItemViewClickListener(this);
        } else {
            TPViewUtils.setVisibility(View.GONE, notifyItem);
        }
    }

    public final void initAppMarketItem(View view) {
        appMarketItem = (SettingItemView) view.findViewById(IdRes.setting_app_market_item);
        boolean needShow = deviceBean.isSupportApplicationMarket() && hasPermission;
        appMarketItem.setOnItemViewClickListener(this)
                .setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    public final void startCloudStorageService() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            // Dual doorbells always use channel 0, and so does a strict multi-sensor IPC at
            // channel -1. Otherwise channelID is passed as is. For example, a multi-sensor at -1
            // gives 0, and at 1 gives 1.
            int channel = !deviceBean.isDoorbellDualDevice() && (!deviceBean.isMultiSensorStrictIPC() || channelID != -1)
                    ? channelID : 0;
            ServiceLocator.Companion.getCloudStorageService().startCloudStorageServicePage(getActivity(), this,
                    deviceBean.getCloudDeviceID(), channel, false, false);
        }
    }

    public final void checkOnlineAndStartSetting() {
        // An offline device only gets the offline tips.
        if (deviceBean.isOnline()) {
            startSetting(76);
        } else {
            showDeviceOfflineTips();
        }
    }

    public final void startGunBallCalibration() {
        if (mCalibDialog == null) {
            mCalibDialog = createCalibDialog();
        }
        // The dialog is created once and reused. The flags are reset before each run so a cancel
        // from an earlier run cannot hide the new progress.
        mCalibDialog.show(getParentFragmentManager());
        needCalib = false;
        calibCanceled = false;
        GunBallCalibManager.INSTANCE.startCalibration(getCalibScope(), deviceBean.getCloudDeviceID(),
                deviceBean.getCalibGroupFirstChannel(), listType, deviceBean.getCalibGroupMap(), new CalibProgressCallback() {
            @Override
            public void onProgress(int progress, int step) {
                // Any progress marks this run as manual, which stops checkStorageCalibration from
                // auto-starting another run.
                IPCSettingFragment.setManuallyCalib(IPCSettingFragment.this, true);
                IPCSettingFragment.setCalibStep(IPCSettingFragment.this, step);
                // After a cancel, the step is still recorded, but the dialog and loading state are
                // left alone.
                if (!IPCSettingFragment.isCalibCanceled(IPCSettingFragment.this)) {
                    IPCSettingFragment.this.dismissLoading();
                    IPCSettingFragment.updateCalibDialog(IPCSettingFragment.this, 2, 0, progress);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // Failure and success run the same cleanup; only the dialog state and progress
                // differ (0 with the error code, or 3 with 100).
                y1_2.e(IPCSettingFragment.getCalibScopeOf(IPCSettingFragment.this).V(), null);
                IPCSettingFragment.this.dismissLoading();
                IPCSettingFragment.updateCalibDialog(IPCSettingFragment.this, 0, errorCode, 0);
                IPCSettingFragment.setCalibrating(IPCSettingFragment.this, false);
            }

            @Override
            public void onLoading() {
                IPCSettingFragment.this.showLoading("");
            }

            @Override
            public void onSuccess() {
                y1_2.e(IPCSettingFragment.getCalibScopeOf(IPCSettingFragment.this).V(), null);
                IPCSettingFragment.this.dismissLoading();
                IPCSettingFragment.updateCalibDialog(IPCSettingFragment.this, 3, 0, 100);
                IPCSettingFragment.setCalibrating(IPCSettingFragment.this, false);
            }
        });
    }

    public final void initAudioCommandItem(View view) {
        audioCommandItem = (SettingItemView) view.findViewById(IdRes.setting_audio_command_item);
        if (deviceBean.isSupportAudioCommand() && hasPermission) {
            audioCommandItem.setOnItemViewClickListener(this).setEnable(settingActivity.isSettingEnabled(47))
                    .updateRightTv(getString(AudioCommandManager.Companion.getInstance().isEnabled()
                            ? StringRes.setting_status_on : StringRes.setting_status_off))
                    .setVisibility(View.VISIBLE);
        } else {
            audioCommandItem.setVisibility(View.GONE);
        }
    }

    public final void initExtraItem(View view) {
        extraItem = (SettingItemView) view.findViewById(IdRes.setting_extra_item);
        extraItem.setOnItemViewClickListener(this).setVisibility(hasPermission ? View.VISIBLE : View.GONE);
    }

    public final void checkSecurityVerifyStatus() {
        showLoading("");
        AccountService accountService = ServiceLocator.Companion.getAccountService();
        // Loading is shown first. An account that is already verified goes straight on; otherwise
        // the async result is handled by handleSecurityVerifyStatus.
        if (accountService.hasSecurityVerified()) {
            startDeviceSecuritySetting();
        } else {
            accountService.reqSecurityVerifyStatus(getMainScope(), requireContext(),
                    (errorCode, bean) -> handleSecurityVerifyStatus(errorCode, bean));
        }
    }

    public final void startSdcardSetting() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("setting_sdcard_enable_status", settingActivity.isSettingEnabled(2));
        bundle.putBoolean("setting_sdcard_record_enable_status", settingActivity.isSettingEnabled(13));
        int channel = channelID;
        // A strict multi-sensor IPC without record-plan support uses recordPlanChannelID.
        // updateRecordPlanChannel must run first, or the initial -1 would be sent.
        if (deviceBean.isMultiSensorStrictIPC() && !deviceBean.isSupportRecordPlan()) {
            updateRecordPlanChannel();
            channel = recordPlanChannelID;
        }
        DeviceSettingModifyActivity.startForResult(getActivity(), this, deviceBean.getDeviceID(), channel, listType, 26, bundle);
    }

    public final void applyCalibConfig() {
        GunBallCalibManager.INSTANCE.reqSetCalibConfig(getMainScope(), deviceBean.getCloudDeviceID(), calibChannelID,
                listType, deviceBean.getCalibGroupMap(), new CalibConfigCallback() {
            @Override
            public void onFinish(int result) {
                // A negative result means failure, and loading is dismissed only here. On success,
                // status 0 is written to both the shared context and this fragment so they stay in
                // step.
                if (result < 0) {
                    IPCSettingFragment.this.dismissLoading();
                    IPCSettingFragment fragment = IPCSettingFragment.this;
                    fragment.showToast(fragment.getString(StringRes.calib_config_failed));
                } else {
                    IPCSettingFragment.setCalibrating(IPCSettingFragment.this, true);
                    TPViewUtils.setText(IPCSettingFragment.getCalibStatusTextView(IPCSettingFragment.this),
                            IPCSettingFragment.this.getString(StringRes.calib_status_done));
                    SettingManagerContext.INSTANCE.setCalibStatus(0);
                    IPCSettingFragment.setCalibStatus(IPCSettingFragment.this, 0);
                }
            }

            @Override
            public void onLoading() {
                IPCSettingFragment fragment = IPCSettingFragment.this;
                fragment.showLoading(fragment.getString(StringRes.calib_config_loading));
            }
        });
    }

    public final void initPanelItem() {
        panelItem.setOnItemViewClickListener(this)
                .setVisibility(hasPermission && deviceBean.isSupportPanelCapability() ? View.VISIBLE : View.GONE);
    }

    public final void refreshQuickAudioItem() {
        if (hasPermission && deviceBean.isBatteryDoorbell() && deviceBean.isSupportQuickAudioPlay()
                && deviceBean.isSupportQuickAudioPlayRemoteUserDefine()) {
            quickAudioItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            quickAudioItem.setVisibility(View.GONE);
        }
    }

    public final void onModifyPasswordClicked() {
        int type = listType;
        // listType 2 always takes the shared path. Verification before the change is only offered
        // for listType 0.
        if (type != 2) {
            boolean supportVerify = type == 0
                    && (deviceBean.isSupportMediaEncrypt() || deviceBean.isSupportVerificationChangePwd());
            if (hasPermission && deviceBean.getType() != 5 && supportVerify && !deviceBean.isCheapBatteryDoorbell()) {
                showVerifyBeforeModifyPwd();
            } else {
                startModifyPwd();
            }
        } else {
            startSharedModifyPwd();
        }
    }

    public final void checkShadowAndRefresh() {
        // Shadow status is requested only for shadow-capable devices or cheap battery doorbells.
        // All others refresh right away.
        if (!deviceBean.isSupportShadow() && !deviceBean.isCheapBatteryDoorbell()) {
            refreshSettingItems();
        } else {
            reqShadowStatus(isSupport -> handleShadowStatus(isSupport));
        }
    }

    public final void updateAppMarketRedDot(Boolean show) {
        appMarketItem.updateRightDynamicIvVisibility(show);
    }

    public final void initBatteryItem(View view) {
        batteryItem = (SettingItemView) view.findViewById(IdRes.setting_battery_item);
        // The battery item is hidden while the device is offline and for battery doorbells.
        if (deviceBean.isSupportBattery() && deviceBean.isSupportLowPower()
                && deviceBean.isOnline() && !deviceBean.isBatteryDoorbell()) {
            batteryItem.setOnItemViewClickListener(this).setEnable(true).setVisibility(View.VISIBLE);
        } else {
            batteryItem.setVisibility(View.GONE);
        }
    }

    public final void initDoorbellItem(View view) {
        doorbellItem = (SettingItemView) view.findViewById(IdRes.setting_doorbell_item);
        // Only doorbells and type 5 devices get a new title. Others keep the title from the
        // layout.
        if (deviceBean.isDoorbellDevice()) {
            doorbellItem.updateTitleTv(getString(StringRes.doorbell_setting_title));
        } else if (deviceBean.getType() == 5) {
            doorbellItem.updateTitleTv(getString(StringRes.special_device_setting_title));
        }
        // Visibility does not depend on the title branch above. A single-channel device or a cheap
        // battery doorbell never shows the item.
        boolean needShow = hasPermission && !deviceBean.isCheapBatteryDoorbell() && !deviceBean.isSingleChannel();
        doorbellItem.setOnItemViewClickListener(this).setVisibility(needShow ? View.VISIBLE : View.GONE);
        if (isDoorbellSettingOn) {
            doorbellItem.updateSubTitleTv(getString(StringRes.doorbell_setting_subtitle_on));
        } else {
            doorbellItem.updateSubTitleTv(getString(StringRes.doorbell_setting_subtitle_default));
        }
    }

    public final void startDetectionSetting(int detectionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_detection_type", detectionType);
        bundle.putString("setting_snapshot_uri", settingActivity.getSnapshotUri());
        // This uses mCurrentSelectedChannel, not channelID, so detection settings follow the
        // channel chosen in the feature list.
        DeviceSettingModifyActivity.startForResult(getActivity(), this, deviceBean.getDeviceID(), mCurrentSelectedChannel,
                listType, 15, bundle);
    }

    public final void startAdvancedFeatureSetting() {
        // This does nothing while the feature switch is off.
        if (SettingFeatureSwitch.INSTANCE.isFeatureEnabled()) {
            DeviceSettingModifyActivity.startForResult(settingActivity, this, deviceBean.getDeviceID(), channelID, listType,
                    210, null);
        }
    }

    public final void checkStorageCalibration() {
        calibStatus = SettingManagerContext.INSTANCE.getCalibStatus();
        // A run starts automatically only when the stored status is 2 and no manual run has
        // reported progress. The status text is refreshed in every case.
        if (calibStatus == 2 && !isManuallyCalib) {
            startCalibration();
        }
        TPViewUtils.setText(calibStatusTextView, getCalibStatusText());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 407 is handled on its own and returns early, so it skips the device reload and
        // the final refreshView. Any result other than 1 leaves the dialog open.
        if (requestCode == 407) {
            if (resultCode == 1) {
                SafeStateDialogFragment dialog = picEditTextDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            return;
        }
        // Any successful result except 407 reloads deviceBean from the activity first, so every
        // branch below sees the updated device.
        if (resultCode == 1) {
            deviceBean = settingActivity.getDevice();
        }
        if (requestCode == 1802 && resultCode == 1) {
            hasSettingChanged = true;
        }
        // This branch runs whatever the result code is. 603979776 is FLAG_ACTIVITY_CLEAR_TOP |
        // FLAG_ACTIVITY_SINGLE_TOP (0x24000000). It returns early, so refreshView is not called.
        if (requestCode == 301) {
            n1.a_2.c().a("/ModuleMain/MainActivity").withFlags(603979776).withInt("tab_index", 0)
                    .navigation(settingActivity);
            return;
        }
        if (requestCode == 201) {
            deviceBean = settingActivity.getDevice();
        }
        if (requestCode == 508) {
            deviceBean = settingActivity.getDevice();
            SettingManagerContext.INSTANCE.setMediaEncryptStatus(deviceBean.getMediaEncryptStatus());
        }
        if (requestCode == 205 && resultCode == 1 && intent != null
                && intent.getIntExtra("extra_terminal_bind_verify_type", -1) == 3) {
            deviceBean = settingActivity.getDevice();
            // channelID is replaced by the activity's value before the NVR channel check, so the
            // rest of the fragment uses the new channel too.
            channelID = settingActivity.getChannelID();
            if (deviceBean.isNVRChannelDevice(channelID)) {
                startNvrChannelSecuritySetting();
            } else {
                startDeviceSecuritySetting();
            }
        }
        if (requestCode == 56 && resultCode == 1) {
            loadWifiInfo();
        }
        if (requestCode == 415 && resultCode == 1 && intent != null && wifiItem != null) {
            String ssid = intent.getStringExtra("setting_ipc_current_ssid");
            // If the extra is missing, rssi defaults to 0. An empty or missing SSID keeps the old
            // text, but loadWifiInfo still runs.
            int rssi = intent.getIntExtra("setting_ipc_current_rssi", 0);
            if (!TextUtils.isEmpty(ssid)) {
                wifiItem.updateRightTv(ssid).updateRightDynamicIv(getWifiSignalIcon(rssi));
            }
            loadWifiInfo();
        }
        if (requestCode == 419 && resultCode == 1 && intent != null) {
            if (intent.getBooleanExtra("update_super_definition_config", false)) {
                refreshSuperDefinitionItem();
            }
            if (intent.getBooleanExtra("update_people_detection_status", false)) {
                // Only feature type 3 is refreshed here, not the whole feature list.
                ArrayList<Integer> list = new ArrayList<>();
                list.add(Integer.valueOf(3));
                refreshFeatureItems(list);
            }
        }
        // Calibration is checked again for request 34 whatever the result code is.
        if (requestCode == 34) {
            checkStorageCalibration();
        }
        // This runs for every request code except 407 and 301.
        refreshView();
    }

    @Override
    public void onClick(View view) {
        n9.b_2.a.g(view);
        int id = view.getId();
        if (id == IdRes.modify_password_layout) {
            onModifyPasswordClicked();
        } else if (id == IdRes.calib_start_btn) {
            onStartCalibClicked();
        } else if (id == IdRes.calib_cancel_btn) {
            onCancelCalibClicked();
        } else if (id == IdRes.feature_reset_btn) {
            // Reset rebuilds the list for the selected channel and leaves edit mode. If there is
            // no adapter yet, nothing happens.
            BaseRecyclerAdapter adapter = mFeatureSettingAdapter;
            if (adapter != null) {
                adapter.setData(getFeatureList(mCurrentSelectedChannel));
                setFeatureEditMode(false);
                isFeatureListReset = true;
            }
        } else if (id == IdRes.device_share_btn) {
            startDeviceShare();
        } else if (id != IdRes.title_bar_left_btn && id != IdRes.title_bar_right_btn) {
            if (id != IdRes.feature_header_layout && id == IdRes.device_name_layout) {
                showModifyDeviceNameDialog();
            }
        } else {
            onTitleBarButtonClicked(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initData and initView, because helpers such as
        // refreshNotifyItemDivider look up views through it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests tied to this fragment's job name are cancelled after the base teardown.
        infoProvider.cancelRequest(getJobName());
    }

    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        int id = view.getId();
        if (id == IdRes.setting_message_push_item) {
            onMessagePushItemClicked();
        } else if (id == IdRes.setting_message_push_plan_item) {
            onMessagePushPlanItemClicked();
        } else if (id == IdRes.setting_light_item) {
            onLightItemClicked();
        } else if (id == IdRes.setting_low_power_item) {
            onLowPowerItemClicked();
        } else if (id == IdRes.setting_channel_item) {
            onChannelItemClicked();
        } else if (id == IdRes.setting_auto_upgrade_item) {
            onAutoUpgradeItemClicked();
        } else if (id == IdRes.setting_share_item) {
            onShareItemClicked();
        } else if (id == IdRes.setting_night_vision_item) {
            onNightVisionItemClicked();
        } else if (id == IdRes.setting_reboot_item) {
            onRebootItemClicked();
        }
    }
}
