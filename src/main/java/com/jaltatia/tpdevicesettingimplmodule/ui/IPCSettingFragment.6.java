package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.GreeterConfig;
import app.devicesetting.LoadingCallback2;
import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.cameradisplayset.CameraDisplayBindSuccessDialog;
import com.jaltatia.tplibcomm.bean.DeviceForCover;
import com.jaltatia.tplibcomm.bean.VideoConfigureBean;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.kotlin.coroutines.a_2;

import app.utils.UtilsKt;

import app.common.HomeTab;

import pi.l0_2;
import pi.m0_2;
import pi.t2_2;
import pi.u1_2;
import pi.y1_2;
import pi.z0_2;

import app.flowcard3.FlowCardKt;

import th.t_2;

import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.LayoutRes;
import app.filter.codes.ResourceIds;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;

import app.binding5.DeviceSettingsBinding2;

public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String dialogTag;
    public static final String secondaryTag;
    public View rootView;
    public View albumEmptyView;
    public boolean isChannelOnline;
    public boolean fishEyeEnabled;
    public SettingItemView multiSensorItem;
    public SettingItemView greeterItem;
    public View aiContainerView;
    public SettingItemView extraItem;
    public SettingItemView alarmItemView;
    public SettingItemView upgradeItem;
    public TextView albumActionText;
    public SettingItemView gestureItemView;
    public DeviceStorageInfo storageInfo;
    public boolean hasPermission;
    public int channelId;
    public int calibrationMode;
    public boolean calibrationFlag;
    public boolean hasChannelOverride;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public l0_2 coroutineScope;
    public int cachedChannelIndex;

    public final void bindUpgradeItem(View view) {
        upgradeItem = view.findViewById(IdRes.setting_device_modify_nl);
        if (device.isDoorbellDevice()) {
            upgradeItem.updateTitleTv(getString(StringRes.doorbell_upgrade_title));
        } else if (device.getSubType() == 5) {
            upgradeItem.updateTitleTv(getString(StringRes.sub_device_upgrade_title));
        }
        upgradeItem.setOnItemViewClickListener(this);

        // The per-channel branch applies only when a channel is selected on a type-1 device. The
        // row is hidden unless the channel exists, is online and is not subtype 3.
        if (channelId != -1 && device.getType() == 1) {
            ChannelForSetting channel = device.getChannelBeanByID(channelId);
            if (device.isNotSupportModuleSpecProtocol() || channel == null || !channel.isOnline() || device.getSubType() == 3) {
                upgradeItem.setVisibility(View.GONE);
            } else {
                // setVisibility comes last in the chain, so the row is shown even when no upgrade
                // is pending. Only the dot depends on needUpgrade.
                upgradeItem.updateRightDynamicIvVisibility(channel.needUpgrade()).updateRightDynamicIv(ResourceIds.upgrade_red_dot).setVisibility(View.VISIBLE);
            }
        } else if (!device.isNotSupportModuleSpecProtocol() && hasPermission && !hasChannelOverride) {
            boolean isIPCDeviceNeedUpgrade = device.needUpgrade() || device.batteryDoorbellWeakRepeaterNeedUpgrade();
            upgradeItem.updateRightDynamicIvVisibility(isIPCDeviceNeedUpgrade).updateRightDynamicIv(ResourceIds.upgrade_red_dot).setVisibility(View.VISIBLE);
        } else {
            upgradeItem.setVisibility(View.GONE);
        }
    }

    public final boolean isCloudStorageActive2(int i) {
        // This guard checks share support, so devices without it report false before any lookup.
        if (!device.isSupportShare()) {
            return false;
        }
        // A negative channel id such as -1 is clamped to 0 before the lookup. A null info, or
        // state 0, 3 or 5, counts as inactive.
        CloudStorageServiceInfo cloudStorageInfo = ServiceLocator.INSTANCE.getServiceService().getCloudStorageInfo(device.getCloudDeviceID(), Math.max(i, 0));
        if (cloudStorageInfo != null) {
            int state = cloudStorageInfo.getState();
            return (state == 0 || state == 3 || state == 5) ? false : true;
        }
        return false;
    }

    public final void startCalibration() {
        // In mode 2 the dialog is created once and reused. calibrationFlag is cleared on every
        // show, so each session starts unset.
        if (calibrationMode == 2) {
            if (gunBallCalibDialog == null) {
                gunBallCalibDialog = createCalibDialog();
            }
            calibrationFlag = false;
            gunBallCalibDialog.show(getParentFragmentManager());
        } else if (device.needAdjustPtzBeforeCalibration()) {
            showCalibrationTips();
        } else {
            showRebootDialog();
        }
    }

    public final void showCalibrationTips() {
        TipsDialog dialog = TipsDialog.newInstance(getString(StringRes.calibration_adjust_ptz_title), "", false, false);
        int textColor = ColorRes.dialog_button_highlight;
        dialog.addButton(0, getString(StringRes.calibration_adjust_ptz), textColor)
                .addButton(1, getString(StringRes.calibration_skip_adjust), textColor)
                .addButton(2, getString(StringRes.common_cancel), ColorRes.dialog_button_normal)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Button 0 opens a single-window preview that cannot switch windows or
                        // open settings, so the PTZ can be adjusted first. Button 1 skips straight
                        // to calibration. Button 2 only dismisses.
                        if (i == 0) {
                            VideoConfigureBean configureBean = new VideoConfigureBean();
                            configureBean.setSupportSwitchWindowNum(false);
                            configureBean.setLockInSinglePage(true);
                            configureBean.setDefaultSingleWindow(true);
                            configureBean.setSupportMultiSensor(true);
                            configureBean.setSupportSetting(false);
                            configureBean.setSwitchOptionMode(2);
                            // The button callback may run after the fragment has detached, so the
                            // preview starts only while an activity is present.
                            if (getActivity() != null) {
                                ServiceLocator.INSTANCE.getPlayService().startPreview(getActivity(), device.getDevID(), "", channelIndex, configureBean, HomeTab.Home);
                            }
                        } else if (i == 1) {
                            IPCSettingFragment.showCalibrationDialog(IPCSettingFragment.this);
                        }
                    }
                })
                .show(getParentFragmentManager());
    }

    public final void queryDeviceCloudInfo() {
        // The result of the calibration group load is handed to onRepeaterResult.
        DeviceSettingManagerImpl.INSTANCE.loadCalibGroup(getMainScope(), device.getCloudDeviceID(), channelId, channelIndex, (processId) -> {
            return onRepeaterResult(processId);
        });
    }

    public final void initMultiSensorItem(View view) {
        FlowCardInfoBean cardInfo = ServiceLocator.INSTANCE.getServiceService().getFlowCardInfo(device.getCloudDeviceID());
        multiSensorItem = view.findViewById(IdRes.setting_flow_card_item);
        multiSensorItem.setOnItemViewClickListener(this);
        // The flow-card row appears only for a TP card on a strict IPC device at channel index 0.
        // Without a lifetime package, the right text is left as it was.
        boolean visible = cardInfo.isTPCard() && device.isStrictIPCDevice() && channelIndex == 0;
        if (visible) {
            TPViewUtils.setVisibility(View.VISIBLE, multiSensorItem);
            if (FlowCardKt.hasLifeTimePackage(cardInfo)) {
                multiSensorItem.updateRightTv(getString(StringRes.flow_card_lifetime));
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, multiSensorItem);
        }
        // This runs after the row's visibility changes, so the section title matches it.
        updateTitleVisibility();
    }

    /**
     * A null storage entry counts as a warning. Any status other than 1 also ORs in the
     * abnormal-storage check. A full card always warns, whatever the status branches decided.
     */
    public final boolean needStorageWarning() {
        if (this.storageInfo == null) {
            return true;
        }
        boolean cFlag;
        // Integer division floors the byte count to whole GiB, so 8.5 GiB gives 8 and no warning,
        // while 7.99 GiB gives 7 and warns. This check applies only to status 4 and status 2.
        if (this.storageInfo.getStatus() == 4 || this.storageInfo.getStatus() == 2) {
            // Warn when the total space is below 8 GiB
            cFlag = (this.storageInfo.getAvaliableTotalSpace() / 1073741824L) < 8L;
        } else if (this.storageInfo.getStatus() == 7) {
            cFlag = SettingManagerContext.INSTANCE.isSdQuotaSupported(this.device.isSupportSdQuota());
        } else {
            cFlag = true;
        }
        if (this.storageInfo.getStatus() != 1) {
            cFlag |= SettingUtil.INSTANCE.isStorageAbnormal(this.storageInfo);
        }
        return !isStorageFull() ? cFlag : true;
    }

    public final void showClearConfirmDialog() {
        TipsDialog.newInstance(getString(StringRes.clear_confirm_title), "", false, false)
                .addButton(1, getString(StringRes.common_cancel))
                .addButton(2, getString(StringRes.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int i, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Only the confirm button (id 2) starts the check. Cancel just dismisses.
                        if (i == 2) {
                            IPCSettingFragment.startTimeMiniatureCheck(IPCSettingFragment.this);
                        }
                    }
                })
                .show(getParentFragmentManager(), dialogTag);
    }

    public final void openModifySetting() {
        MultiSensorLinkageBean fishEyeLinkageBean = findFishEyeLinkageBean(infoProvider.getMultiSensorList(1));
        // This step runs only in mode 2, before the modify page opens.
        if (calibrationMode == 2) {
            y1_2.e(getScope().V(), null);
        }
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), findFishEyeLinkageSensorIndex(fishEyeLinkageBean), channelIndex, 34,
                null);
    }

    public final void requestSecondaryFeature(a_2<t_2> action) {
        // The action runs after the wake-up dialog. Cancelling routes to onWakeUpDialogCancel
        // instead.
        UtilsKt.showWakeUpDialog(
                getParentFragmentManager(),
                dialogTag,
                device,
                action,
                null,
                () -> onWakeUpDialogCancel()
        );
    }

    public final void requestFeatureAction(int featureId, a_2<t_2> action) {
        // The feature id is passed to the wake-up helper along with the action. Cancelling routes
        // to onFeatureWakeUpCancel.
        UtilsKt.wakeUpDeviceOrToastFragment(
                this,
                featureId,
                device,
                getParentFragmentManager(),
                dialogTag,
                action,
                null,
                () -> onFeatureWakeUpCancel()
        );
    }


    public final int getChannelStatus(int channelId) {
        return channelManager.getChannelStatus(channelId);
    }

    public final void updateEmptyHint() {
        // The section text row is shown when at least one of these eight rows is visible. Run this
        // after their visibility has been set.
        boolean anyVisible = rootView.findViewById(IdRes.setting_device_address_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_modify_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_multi_sensor_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_upgrade_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_storage_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_charge_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_light_style_nl).getVisibility() == View.VISIBLE ||
                rootView.findViewById(IdRes.setting_device_gesture_recognition_nl).getVisibility() == View.VISIBLE;

        if (anyVisible) {
            rootView.findViewById(IdRes.setting_empty_text_nl).setVisibility(View.VISIBLE);
            TextView emptyTextView = rootView.findViewById(IdRes.setting_empty_text_tv);
            // Channel index 2 uses the basic-section title, and every other index uses the
            // device-section title.
            emptyTextView.setText(channelIndex == 2 ? getString(StringRes.setting_basic_section_title) : getString(StringRes.setting_device_section_title));
        } else {
            rootView.findViewById(IdRes.setting_empty_text_nl).setVisibility(View.GONE);
        }
    }

    public final boolean isStorageFull() {
        if (storageInfo == null) {
            return false;
        }
        // Status 2, 3 or 4 alone is not enough. The card is full only when SD quota is unsupported
        // and the free space is exactly 0 bytes.
        boolean isFull = (storageInfo.getStatus() == 2 || storageInfo.getStatus() == 4)
                || storageInfo.getStatus() == 3;
        boolean isSpaceFull = !SettingManagerContext.INSTANCE.isSdQuotaSupported(device.isSupportSdQuota()) && storageInfo.getAvaliableFreeSpace() == 0L;

        return isFull && isSpaceFull;
    }

    public final boolean hasCloudStorageSupport() {
        if (device.isSupportCloudStorage()) {
            if (!device.isMultiSensorStrictIPC()) {
                return isCloudStorageActive(channelId);
            }
            // Multi-sensor devices count as supported if any of their channels has active cloud
            // storage.
            Iterator<Integer> iterator = device.getChannelIdList().iterator();
            while (iterator.hasNext()) {
                if (isCloudStorageActive(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void handleItemClick(int itemId) {
        // Fish-eye devices open the modify page directly. On other devices the fish-eye id still
        // goes through the channel save below.
        if (device.isDeviceSupportFishEye() && itemId == IdRes.setting_fish_eye_item) {
            openModifySetting();
            return;
        }
        ArrayList<ChannelForSetting> channelList = device.getChannelList();
        // Ids are collected in the device's channel order, and the save request receives that
        // list.
        ArrayList<Integer> channelIdList = new ArrayList<>();
        for (ChannelForSetting channelForSetting : channelList) {
            channelIdList.add(channelForSetting.getChannelID());
        }
        infoProvider.setChannelsList(getMainScope(), device.getCloudDeviceID(), channelIdList, channelIndex, new LoadingCallback2() {
            @Override
            public void onComplete(int result, boolean isAllChannels, boolean ignored) {
                // Loading is dismissed before the result is inspected, so both success and failure
                // clear it.
                IPCSettingFragment.this.dismissLoading();
                if (result == 0) {
                    // An all-channels result takes priority over the per-item handlers. Any
                    // non-zero result shows the network error message instead.
                    if (isAllChannels) {
                        IPCSettingFragment.handleAllChannelsSet(IPCSettingFragment.this);
                        return;
                    }
                    if (itemId == IdRes.setting_fish_eye_item) {
                        IPCSettingFragment.onFishEyeChannelsSaved(IPCSettingFragment.this);
                    } else if (itemId == IdRes.setting_linkage_item) {
                        IPCSettingFragment.onLinkageChannelsSaved(IPCSettingFragment.this);
                    }
                } else {
                    IPCSettingFragment.this.showToast(TPNetworkContext.INSTANCE.getErrorMessage(result));
                }
            }

            @Override
            public void onLoading() {
                IPCSettingFragment.this.showLoading("");
            }
        });
    }

    public final String getMultiSensorStatusText() {
        if (device.isSupportMultiSensor()) {
            Set<Boolean> statusSet = new HashSet<>();
            for (Integer channelId : device.getChannelIdList()) {
                if (SettingManagerContext.INSTANCE.hasChannelSwitchStatus(channelId)) {
                    statusSet.add(SettingManagerContext.INSTANCE.getChannelSwitchStatus(channelId));
                }
            }
            // hasAll is true when some channel reports off, not when all are on. Mixed states, or
            // no cached status at all, make both flags equal and return an empty string.
            boolean hasAny = statusSet.contains(true);
            boolean hasAll = statusSet.contains(false);
            if (hasAny == hasAll) {
                return "";
            } else if (hasAny) {
                return getString(StringRes.common_on);
            } else {
                return getString(StringRes.common_off);
            }
        }
        // Devices without multi-sensor support read the switch state of the single channelId only.
        return getString(SettingManagerContext.INSTANCE.getChannelSwitchStatus(channelId) ? StringRes.common_on : StringRes.common_off);
    }

    public final void initGestureItem(View view) {
        gestureItemView = view.findViewById(IdRes.setting_gesture_item);
        DetectionInfoBean detectionInfo = SettingManagerContext.INSTANCE.getDetectionInfo(device.getCloudDeviceID(), channelId, channelIndex);
        // Every condition is required. A null detection info or an empty gesture function list
        // hides the row.
        if (detectionInfo != null && detectionInfo.isSupportGestureRecognition() && !device.getGestureRecognitionSupportFuctionList().isEmpty() && hasPermission) {
            gestureItemView.setVisibility(View.VISIBLE);
            // The row stays visible, but it is disabled when permission 74 is not granted.
            gestureItemView.setEnable(settingActivity.checkPermission(74));
            GestureRecognitionInfoBean recognitionInfo = SettingManagerContext.INSTANCE.getGestureRecognitionInfo();
            // A missing recognition info displays as off.
            boolean enabled = recognitionInfo != null && recognitionInfo.isEnabled();
            gestureItemView.updateRightTv(getString(enabled ? StringRes.common_on : StringRes.common_off))
                    .setOnItemViewClickListener(this);
        } else {
            gestureItemView.setVisibility(View.GONE);
        }
    }

    public final boolean isSingleLoadSolarController() {
        // True only when the controller reports exactly one independently controlled load.
        return device.isSupportSolarControllerCapability() && device.getSolarControllerCapability().getLoadIndependentControlNum() == 1;
    }

    public final boolean isShareAvailable() {
        if (device.isSupportShare()) {
            if (!device.isMultiSensorStrictIPC()) {
                return isCloudStorageActive2(channelId);
            }
            // Multi-sensor devices pass if any channel qualifies. Otherwise only channelId is
            // checked.
            Iterator<Integer> iterator = device.getChannelIdList().iterator();
            while (iterator.hasNext()) {
                if (isCloudStorageActive2(iterator.next())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void openAlarmSetting() {
        // Multi-sensor strict IPC devices pass -1 so the page covers the whole device rather than
        // one channel.
        DeviceSettingModifyActivity.startFromFragmentWithSnapshot(settingActivity, this, device.getDeviceID(), channelIndex, 6102, device.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void showCameraDisplayBindDialog() {
        CameraDisplayBindSuccessDialog dialog = new CameraDisplayBindSuccessDialog();
        dialog.setListener(new CameraDisplayBindSuccessDialog.BindSuccessListener() {
            @Override
            public void onConfirm() {
                // The device list opens first. Then the device under the current channel is
                // previewed alone on window 0.
                ServiceLocator.INSTANCE.getDeviceListService().openDeviceListPage(0, HomeTab.Home);
                DeviceForCover deviceForCover = infoProvider.getDeviceSetting(device.getChannelList().get(IPCSettingFragment.currentChannelIndex(IPCSettingFragment.this)).getDeviceIdUnderChannel(), 0);
                VideoConfigureBean configureBean = new VideoConfigureBean();
                ServiceLocator.INSTANCE.getPlayService().startMultiPreview(IPCSettingFragment.this, new String[]{deviceForCover.getCloudDeviceID()}, new int[]{deviceForCover.getChannelID()}, new String[]{"0"}, 0, configureBean, HomeTab.Home);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        }).setDimAmount(0.3f).setShowBottom(true);
        // The dialog is shown only when the host is a CommonBaseActivity. Otherwise nothing
        // appears.
        if (getActivity() instanceof CommonBaseActivity) {
            dialog.show(getActivity().getSupportFragmentManager());
        }
    }

    public final String getStatusTextForMode() {
        switch (calibrationMode) {
            // Modes 0 and 1 share the normal text. Any unknown mode yields an empty string.
            case 0:
            case 1:
                return getString(StringRes.calibration_status_normal);
            case 2:
                return getString(StringRes.calibration_status_gun_ball);
            default:
                return "";
        }
    }

    public final void initGreeterItem(View view) {
        greeterItem = view.findViewById(IdRes.setting_greeter_item);
        // The row is visible when greeter is supported and permission is held. Permission 17 only
        // toggles whether it is enabled.
        if (device.isSupportGreeter() && hasPermission) {
            greeterItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.checkPermission(17))
                    .updateRightTv(GreeterConfig.Companion.getInstance().getSwitchStatusText())
                    .setVisibility(View.VISIBLE);
        } else {
            greeterItem.setVisibility(View.GONE);
        }
    }

    public final void openChangePassword() {
        DeviceModifyPwdActivity.startForFragment(
                this,
                settingActivity,
                device.getDeviceID(),
                channelIndex,
                device.isMultiSensorStrictIPC() ? -1 : channelId
        );
    }

    public final void openAIPlugUpgrade() {
        SettingAIPlugUpgradeActivity.Companion.start(this, device.getDeviceID(), channelIndex);
    }

    public final void openDefaultSetting() {
        startModifyActivity(16);
    }

    public final void showRebootDialog() {
        TipsDialog.newInstance(getString(StringRes.calibration_confirm_title), "", true, false)
                .addButton(1, getString(StringRes.calibration_later))
                .addButton(2, getString(StringRes.calibration_start), ColorRes.dialog_button_highlight)
                .setOnClickListener((i, tipsDialog) -> IPCSettingFragment.this.onTipsDialogAction(i, tipsDialog))
                .show(getParentFragmentManager(), dialogTag);
    }

    @SuppressLint("NewApi")
    public final l0_2 getScope() {
        // The scope is built once and cached. Later calls return the same instance instead of
        // deriving a new one.
        if (coroutineScope != null) {
            return coroutineScope;
        }
        coroutineScope = m0_2.a(t2_2.a(getMainScope().V().get(u1_2.y0)).plus(z0_2.c()));
        return coroutineScope;
    }

    public final void initHeatMapItem(View view) {
        extraItem = view.findViewById(IdRes.setting_heat_map_item);
        // The switch reflects the cached heat-map state. Permission 15 only toggles whether it is
        // enabled.
        if (device.isSupportHeatMap() && hasPermission) {
            extraItem.setOnItemViewClickListener(this)
                    .setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isHeatMapEnabled())
                    .setEnable(settingActivity.checkPermission(15))
                    .setVisibility(View.VISIBLE);
        } else {
            extraItem.setVisibility(View.GONE);
        }
    }

    public final void openAccessSetting() {
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().startAccessSetting(this, 1, device.getDeviceID(), channelIndex, false);
    }

    public final void openAuthSetting() {
        // Multi-sensor strict IPC devices pass -1 in place of a single channel id.
        startModifyActivityWithRequest(12, device.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void toggleSwitchState() {
        // The old state is captured before the request, so the callback receives the value that
        // was toggled from.
        boolean isSwitchOpen = SettingManagerContext.INSTANCE.getSwitchStatus();
        // Loading is shown before the request starts. The result is handled by
        // onPlaybackConfigResult.
        showLoading("");
        infoProvider.updateSwitchStatus(getMainScope(), device.getCloudDeviceID(), channelId, channelIndex, !isSwitchOpen, (configId) -> IPCSettingFragment.this.onPlaybackConfigResult(isSwitchOpen, configId));
    }

    public final void showMultiSensorWarning(boolean shouldShow) {
        // When true, only a toast is shown. When false, a dialog offers the calibration action.
        if (shouldShow) {
            showToast(getString(StringRes.calibration_result_title));
        } else {
            TipsDialog.newInstance(getString(StringRes.calibration_result_title), "", true, false)
                    .addButton(1, getString(StringRes.common_cancel))
                    .addButton(2, getString(StringRes.calibration_result_action))
                    .setOnClickListener((i, tipsDialog) -> IPCSettingFragment.this.onCalibrationTipsAction(i, tipsDialog))
                    .show(getParentFragmentManager(), dialogTag);
        }
    }

    public final DeviceStorageInfo loadStorageInfo() {
        ArrayList<DeviceStorageInfo> storageList = SettingManagerContext.INSTANCE.getStorageInfoList(device.getCloudDeviceID(), channelIndex, channelId);
        // Only the first entry is kept. An empty list stores null, which needStorageWarning treats
        // as a warning and isStorageFull treats as not full.
        if (storageList.isEmpty()) {
            storageInfo = null;
        } else {
            storageInfo = storageList.get(0);
        }
        return storageInfo;
    }

    public final void initFaceAlbumView(View root) {
        this.albumEmptyView = rootView.findViewById(IdRes.setting_album_hint_layout);
        this.aiContainerView = rootView.findViewById(IdRes.setting_face_album_ll);
        this.albumActionText = rootView.findViewById(IdRes.setting_album_tap_add_tv);
        this.albumActionText.setOnClickListener(this);

        // Channel tabs are built only for multi-sensor strict IPC devices. Other devices hide the
        // tab list.
        if (device.isMultiSensorStrictIPC()) {
            initChannelTabs();
        } else {
            TPViewUtils.setVisibility(View.GONE, root.findViewById(IdRes.setting_channel_choose_tab_rv));
        }

        // The AI detection types are collected for cachedChannelIndex, not channelIndex.
        List<Integer> detectionTypes = collectAiDetectionTypes(cachedChannelIndex);
        RecyclerView recyclerView = root.findViewById(IdRes.setting_ai_recommend_function_rv);
        View detectionRow = root.findViewById(IdRes.setting_ai_detection_tv);
        TextView titleText = root.findViewById(IdRes.setting_ai_recommend_function_tv);

        // Any one of these conditions hides the AI function grid, even when detection types exist.
        boolean shouldHide = device.isCameraDisplay() || device.isTesterIPCamera() ||
                device.isDoorbell() || hasChannelOverride || device.isSharedDevice(channelId);

        if (!detectionTypes.isEmpty() && !shouldHide) {
            detectionRow.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            refreshFunctionGrid();
            TPViewUtils.setText(titleText, device.isDoorbellDevice()
                    ? getString(StringRes.doorbell_ai_function_title)
                    : getString(StringRes.ai_function_title));
        } else {
            detectionRow.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            updateContainerVisibility(false);
        }
    }

    public final void openFaceAlbum(int albumType) {
        Bundle extras = new Bundle();
        extras.putInt("setting_face_album_type", albumType);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(
                getActivity(), this, device.getDeviceID(), channelId, channelIndex,
                27,
                extras
        );
    }

    public final void openVideoSharing() {
        DeviceSetupParams param = new DeviceSetupParams();
        // The first argument is true only at channel index 0, and the list type carries the raw
        // channel index.
        param.setEnterInfo(channelIndex == 0, device.getMac(), 0);
        param.setHomeId(ServiceLocator.INSTANCE.getDeviceListService().getCurrentDeviceName());
        param.setUuid(device.getDeviceUuid());
        param.setListType(channelIndex);
        PluginLauncher.openAdvancedSettingFragment(this, param);
    }

    public final void onPeopleVisitClick() {
        if (device.isSupportPeopleVisitFollow()) {
            openDeviceModify();
        } else {
            // Devices without people-visit follow fall back to face album type 0.
            openFaceAlbum(0);
        }
    }

    public final void showCustomDialog() {
        // Showing on a destroyed activity's fragment manager would fail, so this returns silently.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        CustomLayoutDialog dialog = CustomLayoutDialog.init();
        dialog.setLayoutId(LayoutRes.privacy_mode_dialog_select_status)
                .setConvertViewHolder((holder, d) -> bindLayoutDialogButtons(dialog, holder, d))
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getActivity().getSupportFragmentManager());
    }

    public final ArrayList<Integer> getOnlineChannelIds() {
        // Device channel order is preserved. The list is empty when the share service reports no
        // channel enabled.
        ArrayList<Integer> onlineIds = new ArrayList<>();
        for (Integer channelId : device.getChannelIdList()) {
            if (ServiceLocator.INSTANCE.getShareService().isChannelEnabled(device.getCloudDeviceID(), channelId)) {
                onlineIds.add(channelId);
            }
        }
        return onlineIds;
    }
}
