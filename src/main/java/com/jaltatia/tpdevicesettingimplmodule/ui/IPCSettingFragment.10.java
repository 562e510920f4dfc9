package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import app.binding5.DeviceSettingsBinding2;
import app.device.callback.ProgressListener;
import app.devicesetting.BroadcastAssistantHolder;
import devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DoorbellSettingManager;
import app.devicesetting.LoadingCallback2;
import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.galrinix.SettingWiFiActivity;
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo;
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.tpshareexportmodule.ShareService;
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import pi.y1_2;
import shareentry.ShareEntryType;
import w.b_2;

/**
 * Settings screen for one device channel. Every settings row routes its clicks to
 * onItemViewClicked, and the row's view id picks the page or action.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String dialogTag;
    public static final String REBOOT_REQ_TAG;
    public static final String extraTag;
    public boolean callRecordSwitchOn;
    public int channelId;
    public boolean fishEyeEnabled;
    public SettingItemView shadowItemOne;
    public SettingItemView remoteStatusItem;
    public SettingItemView extraSettingItem;
    public SettingItemView callModeItem;
    public boolean hasChannelOverride;
    public SettingItemView lightAlarmItem;
    public DoorbellCapabilityBean doorbellCapability;
    public SettingItemView broadcastAssistantItem;
    public boolean callRecordHidden;
    public SettingItemView bluetoothItem;
    public SettingItemView alarmStatusItem;
    public SettingItemView alarmSettingItem;
    public SettingItemView alarmItemView;
    public SettingItemView solarControllerItem;
    public SettingItemView passengerFlowItem;
    public SettingItemView extraItem;
    public SettingItemView cloudStorageItem;
    public SettingItemView recordPlanItem2;
    public Button actionButton;
    public SettingItemView localStorageItem;
    public View rootView;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public DeviceWifiConnectionInfo wifiConnectionInfo;
    public SettingItemView detailItem;
    public boolean isChannelActive;
    public boolean hasPermission;
    public boolean isChannelOnline;
    public boolean pendingFlag = false;
    public int cachedChannelIndex = -1;
    public boolean calibrating = false;

    @Override
    public void onItemViewClicked(SettingItemView itemView) {
        // Each branch matches one row id. An id that matches no branch is ignored with no
        // feedback, so a new row needs its own branch here.
        int itemId = itemView.getId();
        if (itemId == IdRes.setting_msg_push_update_item) {
            updateMsgPushItem();
        } else if (itemId == IdRes.setting_device_modify_item) {
            openDeviceSettingModify();
        } else if (itemId == IdRes.setting_verify_item) {
            verifyAndProceed();
        } else if (itemId == IdRes.setting_page_8_item) {
            openSettingPage8();
        } else if (itemId == IdRes.setting_solar_controller_entry_item) {
            openSolarControllerSetting();
        } else if (itemId == IdRes.setting_solar_controller_item) {
            confirmDeviceAction();
        } else if (itemId == IdRes.setting_default_item) {
            openDefaultSetting();
        } else if (itemId == IdRes.setting_target_track_item) {
            openDeviceModifySetting();
        } else if (itemId == IdRes.setting_page_23_item) {
            openSettingPage23();
        } else if (itemId == IdRes.setting_greeter_item) {
            openGreeterSetting();
        } else if (itemId == IdRes.setting_page_41_item) {
            openSettingPage41();
        } else if (itemId == IdRes.setting_device_setting_b_item) {
            openDeviceSettingB();
        } else if (itemId == IdRes.setting_led_item) {
            openLedSetting();
        } else if (itemId == IdRes.setting_record_plan_item) {
            openRecordPlanSetting();
        } else if (itemId == IdRes.setting_auth_item) {
            openAuthSetting();
        } else if (itemId == IdRes.setting_capability_item) {
            onCapabilityClick();
        } else if (itemId == IdRes.setting_check_shadow_item) {
            checkShadow();
        } else if (itemId == IdRes.setting_ai_plug_upgrade_item) {
            openAIPlugUpgrade();
        } else if (itemId == IdRes.setting_shadow_item) {
            onShadowSettingClick();
        } else if (itemId == IdRes.setting_share_item) {
            shareDevice();
        } else if (itemId == IdRes.setting_detail_item) {
            openDetailPage();
        } else if (itemId == IdRes.setting_storage_item) {
            openStorageSetting();
        } else if (itemId == IdRes.setting_custom_item) {
            openCustomSetting();
        } else if (itemId == IdRes.setting_people_visit_item) {
            onPeopleVisitClick();
        } else if (itemId == IdRes.setting_doorbell_item) {
            openDoorbellSetting();
        } else if (itemId == IdRes.setting_modify_5107_item) {
            openModifySetting5107();
        } else if (itemId == IdRes.setting_remote_status_item) {
            showChangePwdDialog();
        } else if (itemId == IdRes.setting_extra_setting_item) {
            // The page type goes in the bundle as "setting_page_type" = 3, and 201 is passed where
            // the other branches pass their page number.
            Bundle args = new Bundle();
            args.putInt("setting_page_type", 3);
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity,
                    IPCSettingFragment.this,
                    device.getDeviceID(),
                    channelId,
                    channelIndex,
                    201,
                    args
            );
        } else if (itemId == IdRes.setting_fish_eye_item) {
            showFishEyeConfigDialog();
        } else if (itemId == IdRes.setting_page_47_item) {
            openSettingPage47();
        } else if (itemId == IdRes.setting_channel_item) {
            openChannelSetting();
        } else if (itemId == IdRes.setting_bluetooth_item) {
            startModifyActivity(52);
        } else if (itemId == IdRes.setting_msg_push_item) {
            openMsgPushSetting();
        } else if (itemId == IdRes.setting_notification_way_item) {
            openNotificationWaySetting();
        } else if (itemId == IdRes.setting_push_limit_item) {
            showPushLimitWheel();
        } else if (itemId == IdRes.setting_local_storage_item) {
            openDeviceSettingModify2();
        } else if (itemId == IdRes.setting_device_entry_item) {
            handleDeviceEntry();
        } else if (itemId == IdRes.setting_video_item) {
            openVideoSetting();
        } else if (itemId == IdRes.setting_broadcast_assistant_item) {
            startModifyActivity(53);
        } else if (itemId == IdRes.setting_alarm_item) {
            openAlarmSetting();
        } else if (itemId == IdRes.setting_sensor_item) {
            openSensorSettings();
        } else if (itemId == IdRes.setting_battery_item) {
            openBatteryDetails();
        } else if (itemId == IdRes.setting_wifi_item) {
            // The multi-SSID page opens only once wifiConnectionInfo has been loaded. Otherwise
            // doorbells take the low-power/shadow path, and any other device does nothing on this
            // click.
            if (device.isSupportGalriNix() && (wifiConnectionInfo != null)) {
                String ssid = (wifiConnectionInfo.getSsid().isEmpty()) ? "" : wifiConnectionInfo.getSsid();
                // -1 is passed in the channel position, so this page is not tied to channelId. The
                // current RSSI is passed along with the SSID.
                SettingWiFiActivity.startFromActivity(settingActivity, this, device.getDeviceID(), -1, channelIndex, ssid, wifiConnectionInfo.getRssi());
            } else if (device.isDoorbellDevice()) {
                loadLowPowerOrShadow();
            }
        } else if (itemId == IdRes.setting_modify_page_item) {
            openModifyPage();
        } else if (itemId == IdRes.setting_mesh_call_item) {
            openSubSetting();
        } else if (itemId == IdRes.setting_plugin_market_item) {
            openPluginMarket();
        } else if (itemId == IdRes.setting_option_item) {
            openOptionPage();
        } else if (itemId == IdRes.setting_power_mode_item) {
            openPowerModeSetting();
        } else if (itemId == IdRes.setting_secondary_feature_item) {
            // The loader is passed as a callback, so it runs only when requestSecondaryFeature
            // decides to call it.
            requestSecondaryFeature(IPCSettingFragment.this::loadSecondaryFeature);
        } else if (itemId == IdRes.setting_device_setting_a_item) {
            openDeviceSettingA();
        } else if (itemId == IdRes.setting_brightness_item) {
            openBrightnessSetting();
        } else if (itemId == IdRes.setting_device_request_item) {
            requestDeviceSetting();
        } else if (itemId == IdRes.setting_page_item) {
            openSettingPage();
        } else if (itemId == IdRes.setting_activity_entry_item) {
            settingActivity.openEntryPage();
        } else if (itemId == IdRes.setting_page_18_item) {
            Bundle args = new Bundle();
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                    settingActivity,
                    IPCSettingFragment.this,
                    device.getDeviceID(),
                    channelId,
                    channelIndex,
                    18,
                    args
            );
        } else if (itemId == IdRes.setting_motion_item) {
            openMotionSetting();
        } else if (itemId == IdRes.setting_page_75_item) {
            startModifyActivity(75);
        } else if (itemId == IdRes.setting_scene_flip_item) {
            openSceneFlipSetting();
        } else if (itemId == IdRes.setting_video_sharing_item) {
            openVideoSharing();
        } else if (itemId == IdRes.setting_activity_extra_entry_item) {
            settingActivity.openExtraEntryPage();
        } else if (itemId == IdRes.setting_calibrate_item) {
            openCalibrateSetting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only rows currently shown are refreshed on each resume, which keeps hidden features from
        // triggering requests.
        if (rootView.findViewById(IdRes.setting_check_shadow_item).getVisibility() == View.VISIBLE) {
            refreshCheckShadow();
        }
        // fishEyeEnabled is a one-shot flag. The dialog shows on the next resume only, and
        // clearing the flag stops it from reappearing on later resumes.
        if (fishEyeEnabled) {
            showCameraDisplayBindDialog();
            actionButton.setVisibility(View.GONE);
            fishEyeEnabled = false;
        }
        if (rootView.findViewById(IdRes.setting_plugin_market_item).getVisibility() == View.VISIBLE) {
            fetchPluginUpdateState();
        }
    }

    public final void updateCallRecordItem() {
        // All three conditions must hold: call record supported on this channelIndex, user
        // permission, and not hidden.
        if (device.isSupportCallRecord(channelIndex) && (hasPermission) && (!callRecordHidden)) {
            callModeItem.setOnItemViewClickListener(this).setEnable(true).setVisibility(View.VISIBLE);
            // With WeChat call support the row shows a status text instead of a switch, so
            // callRecordSwitchOn is not shown in that mode.
            if (DoorbellSettingManager.INSTANCE.isWechatCallSupported()) {
                callModeItem.setTwoLineWithRightTextStyle(SettingUtil.INSTANCE.getCloudStatusText(true));
            } else {
                callModeItem.setTwoLineWithSwitchStyle(callRecordSwitchOn);
            }
        } else {
            callModeItem.setVisibility(View.GONE);
        }
    }

    public final void initSolarControllerItem(View rootView) {
        solarControllerItem = rootView.findViewById(IdRes.setting_solar_controller_item);
        // The trailing arrow is hidden for a single-load solar controller.
        solarControllerItem.setRightNextIvVisible(!isSingleLoadSolarController());
        boolean isControllerVisible = hasPermission && device.isSupportSolarControllerCapability();
        solarControllerItem.setOnItemViewClickListener(this).setVisibility(isControllerVisible ? View.VISIBLE : View.GONE);
    }

    public final void openSettingPage8() {
        startModifyActivity(8);
    }

    public final void shareDevice() {
        CloudStorageServiceInfo cloudStorageServiceInfo;
        ServiceService serviceServiceService = ServiceLocator.INSTANCE.getServiceService();
        // An opened service uses the general info. Otherwise the per-device/channel info is
        // fetched.
        if (serviceServiceService.isCloudStorageOpened(device.getCloudDeviceID(), channelId)) {
            cloudStorageServiceInfo = serviceServiceService.getCloudStorageServiceInfo();
        } else {
            cloudStorageServiceInfo = serviceServiceService.getCloudStorageInfo(device.getCloudDeviceID(), channelId);
        }

        ShareDeviceBeanInfo shareDeviceBeanInfo = new ShareDeviceBeanInfo(
                device.getCloudDeviceID(),
                device.getDeviceID(),
                channelId,
                device.getAlias(),
                device.getDeviceShare(),
                device.isSupportFishEye(),
                device.isSupportMultiSensor(),
                device.isDoorbellDualDevice(),
                device.isSupportLTE(),
                device.getSubType());
        ShareService shareService = ServiceLocator.INSTANCE.getShareService();
        // Service type falls back to 1 when no cloud storage info is available.
        int serviceType = (cloudStorageServiceInfo == null) ? 1 : cloudStorageServiceInfo.getServiceType();
        // The share dialog needs a host activity. When the fragment is detached the click does
        // nothing.
        if (getActivity() != null) {
            shareService.openShareDialog(getActivity(), this, shareDeviceBeanInfo, serviceType, ShareEntryType.SHARE_GENERAL_SETTING);
        }
    }

    /**
     * Joins the enabled options for channelIndex. Both on gives "first" + separator + "second".
     * Only the second gives just "second", because the separator is added only after existing
     * text. Neither on gives the "none" string, so the result is never empty.
     */
    public final String buildSettingSummary(int channelIndex) {
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        StringBuilder builder = new StringBuilder();
        if (settingManagerContext.isSummaryFirstOptionOn(channelIndex)) {
            builder.append(getString(StringRes.setting_summary_first_option));
        }
        if (settingManagerContext.isSummarySecondOptionOn(channelIndex)) {
            if (builder.length() > 0) {
                builder.append(getString(StringRes.setting_summary_separator));
            }
            builder.append(getString(StringRes.setting_summary_second_option));
        }
        if (builder.length() <= 0) {
            builder.append(getString(StringRes.setting_summary_none));
        }
        return builder.toString();
    }

    public final void updateSoundSettingItem() {
        // doorbellCapability is read only after isSupportDoorbellCapability() passes. Keep this
        // order so the bean is not touched on devices without that capability.
        if ((device.isSupportCallRecord(channelIndex)) && (hasPermission)
                && (device.isSupportDoorbellCapability() && doorbellCapability.isSupportSoundSetting())) {
            lightAlarmItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            lightAlarmItem.setVisibility(View.GONE);
        }
    }

    public final void initLocalStorageItem(View rootView) {
        localStorageItem = rootView.findViewById(IdRes.setting_local_storage_item);
        // Shown for NVRs or devices with local storage, and only with permission. It is clickable
        // only with setting permission 13.
        boolean isVisible = (device.isNVR() || device.isSupportLocalStorage()) && hasPermission;
        if (isVisible) {
            localStorageItem.setSingleLineWithRightTextStyle("")
                    .setOnItemViewClickListener(this)
                    .setEnable(settingActivity.hasSettingPermission(13))
                    .setVisibility(View.VISIBLE);
            // The record plan row is refreshed only when local storage is shown.
            refreshRecordPlanItem();
        } else {
            localStorageItem.setVisibility(View.GONE);
        }
    }

    public final void openChannelSetting() {
        int channel = channelId;
        // On strict multi-sensor IPCs, a channel that lacks channel settings is replaced by
        // cachedChannelIndex. That field starts at -1, so -1 is sent if it was never assigned.
        if (device.isMultiSensorStrictIPC() && !SettingManagerContext.INSTANCE.isChannelSettingSupported(channel)) {
            channel = cachedChannelIndex;
        }
        startModifyActivityWithRequest(66, channel);
    }

    public final void openDeviceModifySetting() {
        int targetChannel = channelId;
        // On strict multi-sensor IPCs, if the channel is unknown or supports neither target nor
        // sound tracking, the first channel that supports one of them is opened instead. Other
        // devices always use channelId.
        if (device.isMultiSensorStrictIPC()) {
            ChannelForSetting channel = device.getChannelBeanByID(targetChannel);
            boolean shouldRedirect = (channel != null)
                    && !channel.isSupportTargetTrack()
                    && !channel.isSupportSoundTrack();
            if (channel == null || shouldRedirect) {
                targetChannel = device.getFirstSupportTargetOrSoundTrackChannel();
            }
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                getActivity(),
                IPCSettingFragment.this,
                device.getDeviceID(),
                targetChannel,
                channelIndex,
                36,
                null
        );
    }

    /**
     * Marks one detection feature as off in local state only. Key 27 is passenger flow, key 30 is
     * the switch detection, and any other key is a smart-detection entry.
     */
    public final void disableDetectionItem(int key) {
        if (key == 27) {
            PassengerFlow flow = SettingManagerContext.INSTANCE.getPassengerFlow();
            if (flow != null) {
                PassengerFlowSetting setting = new PassengerFlowSetting(flow);
                setting.setEnable(false);
                flow.update(setting);
                // The passenger-flow row text is updated only on non-AI devices, and only if that
                // row exists.
                if (!device.isAIDevice() && passengerFlowItem != null) {
                    passengerFlowItem.updateRightTv(this.getString(StringRes.common_off));
                }
            }
            return;
        }
        // extraItem must already be initialised when key 30 arrives.
        if (key == 30) {
            SettingManagerContext.INSTANCE.setSwitchDetectionEnabled(false);
            extraItem.updateSwitchStatus(false);
        } else {
            String detectionKey = DeviceSettingHelper.INSTANCE.getDetectionKey(device.getDevID(), channelId, channelIndex, key);
            Map<String, SmartDetectionBean> captureMap = SettingManagerContext.INSTANCE.getSmartDetectionMap();
            if (captureMap != null) {
                SmartDetectionBean detection = captureMap.get(detectionKey);
                // A missing entry gets a disabled placeholder so later lookups read it as off.
                // With a null map nothing is recorded.
                if (detection != null) {
                    detection.setEnabled(false);
                } else {
                    captureMap.put(detectionKey, new SmartDetectionBean(false, 0, 0, ""));
                }
            }
        }
    }

    public final void initBluetoothItem(View rootView) {
        bluetoothItem = rootView.findViewById(IdRes.setting_bluetooth_item);
        boolean shouldShow = device.isSupportBlueTooth() && hasPermission;
        if (shouldShow) {
            bluetoothItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.hasSettingPermission(49))
                    .updateRightTv(this.getString(device.isBlueToothEnable() ? StringRes.common_on : StringRes.common_off))
                    .setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void initShadowItems() {
        // Visibility follows isChannelActive. The three fields must be assigned before
        // refreshShadowItems() uses them.
        rootView.findViewById(IdRes.setting_shadow_layout).setVisibility(isChannelActive ? View.VISIBLE : View.GONE);
        shadowItemOne = rootView.findViewById(IdRes.setting_shadow_one_item);
        remoteStatusItem = rootView.findViewById(IdRes.setting_remote_status_item);
        extraSettingItem = rootView.findViewById(IdRes.setting_extra_setting_item);
        refreshShadowItems();
    }

    public final void openSettingPage47() {
        startModifyActivity(47);
    }

    public final void openSceneFlipSetting() {
        // Without scene flip support the super-definition page opens directly for channelId, with
        // no request.
        if (!device.isSupportScenceFlip(channelId)) {
            SettingSuperDefinitionActivity.start(this, device.getDevID(), channelId, channelIndex);
            return;
        }

        infoProvider.setChannelsList(this.getMainScope(), device.getCloudDeviceID(),
                new ArrayList<>(Collections.singletonList(channelId)), this.channelIndex, new LoadingCallback2() {
                    @Override
                    public void onComplete(int errorCode, boolean success, boolean supported2) {
                        // Loading is dismissed before the error check, so the spinner clears on
                        // both failure and success.
                        dismissLoading();
                        if (errorCode != 0) {
                            showToast(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                            return;
                        }
                        // When scene flip is not supported, the channel comes from
                        // getSceneFlipChannel, not from channelId.
                        if (supported2) {
                            onSceneFlipSupported(IPCSettingFragment.this);
                        } else {
                            SettingSuperDefinitionActivity.start(IPCSettingFragment.this, device.getDevID(), getSceneFlipChannel(IPCSettingFragment.this),
                                IPCSettingFragment.this.channelIndex);
                        }
                    }

                    @Override
                    public void onLoading() {
                        showLoading("");
                    }
                });
    }

    public final void loadCloudStorageInfo() {
        ServiceService serviceServiceService = ServiceLocator.INSTANCE.getServiceService();
        serviceServiceService.cloudReqCloudIntStatus(getMainScope(), 0, result -> onCloudStorageResult(serviceServiceService, result));
    }

    public final void showResetConfirmDialog() {
        TipsDialog.newInstance(getString(StringRes.setting_confirm_dialog_title), "",
                        false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int id, TipsDialog dialog) {
                        dialog.dismiss();
                        // Only the confirm button (id 2) starts the firmware check. Cancel (id 1)
                        // just closes the dialog.
                        if (id == 2) {
                            startFirmwareCheck(IPCSettingFragment.this);
                        }
                    }
                })
                .show(getParentFragmentManager(), dialogTag);
    }

    public final void initBroadcastAssistantItem(View rootView) {
        broadcastAssistantItem = rootView.findViewById(IdRes.setting_broadcast_assistant_item);
        boolean shouldShow = device.isSupportBroadcastAssistant() && hasPermission;
        if (shouldShow) {
            boolean isEnabled = BroadcastAssistantHolder.COMPANION.getInstance().getBroadcastAssistant().getBAssistantEnable();
            broadcastAssistantItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.hasSettingPermission(50))
                    .updateRightTv(this.getString(isEnabled ? StringRes.common_on : StringRes.common_off))
                    .setVisibility(View.VISIBLE);
        } else {
            broadcastAssistantItem.setVisibility(View.GONE);
        }
    }

    public final void initDetailItem(View rootView) {
        detailItem = rootView.findViewById(IdRes.setting_detail_item);
        if (hasPermission) {
            detailItem.setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
        } else {
            detailItem.setVisibility(View.GONE);
        }
    }

    public final void checkShadow2() {
        if (device.isSupportShadow()) {
            queryShadowEnabled(result -> onPermissionResult(result));
        } else {
            openSettingPage23Shadow();
        }
    }

    public final void openSettingPage23() {
        startModifyActivityWithRequest(23, -1);
    }

    public final void updateAlarmStatus() {
        // Only channels that support IPC alarm are counted. For example, 3 supporting channels
        // with 1 enabled shows the "1 enabled" count string; 0 enabled shows off; all 3 show on.
        // With no supporting channels both counts stay 0, so off is shown.
        if (device.isMultiSensorStrictIPC()) {
            int enabledCount = 0;
            int totalCount = 0;
            for (int ch : device.getChannelIdList()) {
                if (infoProvider.getDeviceForSetting(device.getDevID(), ch, channelIndex).isSupportIPCAlarm()) {
                    totalCount++;
                    if (isAlarmEnabled(ch)) {
                        enabledCount++;
                    }
                }
            }
            if (enabledCount == 0) {
                alarmStatusItem.updateRightTv(getString(StringRes.common_off));
            } else if (enabledCount == totalCount) {
                alarmStatusItem.updateRightTv(getString(StringRes.common_on));
            } else {
                alarmStatusItem.updateRightTv(getString(StringRes.setting_enabled_channel_count, enabledCount));
            }
        } else {
            if (isAlarmEnabled(channelId)) {
                alarmStatusItem.updateRightTv(getString(StringRes.common_on));
            } else {
                alarmStatusItem.updateRightTv(getString(StringRes.common_off));
            }
        }
    }

    public final void startCalibration2() {
        // Set before the request starts, so the flag is already true when the first callback
        // arrives.
        calibrating = true;

        DeviceSettingManagerImpl manager = DeviceSettingManagerImpl.INSTANCE;
        manager.applyCalibration(getScope(), device.getCloudDeviceID(), device.getCalibGroupFirstChannel(), channelIndex,
                device.getCalibGroupMap(), new ProgressListener() {
            @Override
            public void onProgress(int progress, int targetProgress) {
                // targetProgress is used as the selected channel index, and progress goes into
                // state 2.
                setSelectedChannelIndex(IPCSettingFragment.this, targetProgress);
                applyTimeMiniature(IPCSettingFragment.this, 2, 0, progress);
            }

            @Override
            public void onError(int deviceId) {
                // Error and success both clear the pending flag and make the same y1_2.e call.
                // Error reports state 0 with the callback's id value; success reports state 3 at
                // 100.
                setPendingFlagTwo(IPCSettingFragment.this, false);
                y1_2.e(getDeviceSettingPresenter(IPCSettingFragment.this).V(), null);
                applyTimeMiniature(IPCSettingFragment.this, 0, deviceId, 0);
                // Loading is dismissed here only when the pet-detect flag is set, and that flag is
                // then cleared.
                if (isPetDetectEnabled(IPCSettingFragment.this)) {
                    dismissLoading();
                    setPetDetectEnabled(IPCSettingFragment.this, false);
                }
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess() {
                setPendingFlagTwo(IPCSettingFragment.this, false);
                y1_2.e(getDeviceSettingPresenter(IPCSettingFragment.this).V(), null);
                applyTimeMiniature(IPCSettingFragment.this, 3, 0, 100);
                if (isPetDetectEnabled(IPCSettingFragment.this)) {
                    dismissLoading();
                    setPetDetectEnabled(IPCSettingFragment.this, false);
                }
            }
        });
    }

    public final void updateMeshCallItem() {
        alarmItemView = rootView.findViewById(IdRes.setting_mesh_call_item);
        // Shown only on channelIndex 0 and only when the device supports both mesh call and
        // button-triggered mesh call. Models whose name starts with the prefix checked here get
        // their own tips text.
        if (device.isSupportMeshCall() && (channelIndex == 0) && device.isSupportMeshCallTriggerByButton()) {
            alarmItemView.updateSubTitleTv(getString(device.getModel().startsWith("TL-IPC44B") ?
                    StringRes.setting_mesh_call_tips_44b : StringRes.setting_mesh_call_tips));
            alarmItemView.setVisibility(View.VISIBLE);
            alarmItemView.setOnItemViewClickListener(IPCSettingFragment.this);
        } else {
            alarmItemView.setVisibility(View.GONE);
        }
    }

    public final void initRecordPlanItem(View rootView) {
        recordPlanItem2 = rootView.findViewById(IdRes.setting_record_plan_item);
        // Hidden without local storage, without permission, or when a channel override is set. In
        // that case no storage info is loaded.
        if (!hasLocalStorage() || !hasPermission || hasChannelOverride) {
            recordPlanItem2.setVisibility(View.GONE);
            return;
        }

        loadStorageInfo();
        // Either setting permission 13 or 2 makes the row clickable.
        boolean enable = settingActivity.hasSettingPermission(13) || settingActivity.hasSettingPermission(2);
        // When a storage warning applies, the right text starts empty and updateStorageItem()
        // fills it. Otherwise it shows the record plan on/off state.
        if (needStorageWarning()) {
            recordPlanItem2.setSingleLineWithRightTextStyle(getString(StringRes.setting_record_plan), "",
                    b_2.c(this.requireContext(), ColorRes.setting_text_normal));
            updateStorageItem();
        } else {
            recordPlanItem2.setSingleLineWithRightTextStyle(getString(StringRes.setting_record_plan),
                    getString(this.device.isRecordPlanEnable() ? StringRes.common_on : StringRes.common_off),
                    b_2.c(this.requireContext(), ColorRes.setting_text_normal));
        }
        recordPlanItem2.setOnItemViewClickListener(this)
                .setEnable(enable)
                .setVisibility(View.VISIBLE);
    }

    public final void onShadowSettingClicked() {
        // An empty account id takes priority: the no-account dialog shows before any shadow
        // support check.
        if (ServiceLocator.INSTANCE.getAccountService().getAccountId().isEmpty()) {
            TipsDialog.newInstance(getString(StringRes.setting_no_account_tips), "", true, false)
                    .addButton(1, getString(StringRes.common_cancel))
                    .addButton(2, getString(StringRes.setting_no_account_confirm))
                    .setOnClickListener((which, dialog) -> onNoAccountDialogClick(which, dialog))
                    .show(getParentFragmentManager(), dialogTag);
        } else if (device.isSupportShadow()) {
            queryShadowEnabled(result -> onShadowStateResult(result));
        } else {
            // Devices without shadow support go straight to page 57 with request channel -1.
            startModifyActivityWithRequest(57, -1);
        }
    }

    public final void openSettingPage41() {
        startModifyActivityWithRequest(41, -1);
    }

    public final void updateCloudStorageStatus(CloudStorageServiceInfo info) {
        // A null info leaves the row exactly as it was.
        if (info == null) {
            return;
        }

        // The right text is cleared and its style reset before the hasGetInfo() check. Info that
        // has not loaded yet therefore shows a blank, not an older status.
        cloudStorageItem.updateRightTvTextSize(16).updateRightTvWithSpecifiedBackground(
                "", b_2.c(this.requireContext(), ColorRes.setting_text_normal), 0, 0, null);
        if (!info.hasGetInfo()) {
            return;
        }
        // States not listed here, such as 4, keep the blank text from the reset above.
        switch (info.getState()) {
            case 1:
                // A remainDay of -1, or a subscription product, shows the plain active text with
                // no day count.
                if (info.getRemainDay() == -1 || info.isSubscriptionProduct()) {
                    this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_1), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                } else if (info.getRemainDay() > 7) {
                    if (info.getOrigin() == 0) {
                        this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_1_origin_0), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                    } else {
                        this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_1), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                    }
                } else {
                    this.cloudStorageItem.updateRightTv(String.format(this.getString(StringRes.cloud_storage_remain_days), info.getRemainDay()), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                }
                break;

            case 2:
                // State 2 shows the remaining-day count only when an expiry warning is needed.
                // Otherwise it shows the state text, in warning colour either way.
                if (!info.isNeedExpiredWarning()) {
                    this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_2), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                } else {
                    this.cloudStorageItem.updateRightTv(String.format(this.getString(StringRes.cloud_storage_remain_days), info.getRemainDay()), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                }
                break;

            case 3:
                this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_3), b_2.c(this.requireContext(), ColorRes.setting_text_warning));
                break;

            case 5:
                this.cloudStorageItem.updateRightTv(this.getString(StringRes.cloud_storage_state_5), b_2.c(this.requireContext(), ColorRes.setting_text_normal));
                break;

            // State 0 shows a badge instead of a status text.
            case 0:
                this.updateRightTvBadge();
                break;

            default:
                break;
        }
    }
}
