package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.doorbell.launch.BatteryDoorbellBatteryLauncher;
import app.binding5.DeviceSettingsBinding2;
import callbacks.ResponseHandler;
import common.EmptyResult;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingWriter;
import app.devicesetting.SettingMsgDetection;
import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;
import app.utils.CommonHelper;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.MultiSensorLinkageBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanoramicTrackingConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.BatteryStatisticsDetailsActivity;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;

public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {

    public static final String dialogTag;
    public static final String CONFIRM_DIALOG_TAG;
    public static final String LOADING_TAG;

    public boolean wifiDirectEnabled;
    public boolean callRecordSwitchOn;
    public boolean callModeEnabled;
    public int channelId;
    public boolean alarmEnabled;
    public int fishEyeMode;
    public int fishEyeInstallType;
    public int calibrationMode;
    public boolean calibrationFlag;
    public boolean callRecordHidden;
    public boolean calibrationFailureShown;
    public SettingItemView messagePushItem;
    public SettingItemView secondaryMessagePushItem;
    public SettingItemView alarmSettingItem;
    public int lastChannelIndex;
    public View rootView;     // root view for setting
    public SettingItemView devicePasswordItem;
    public RelativeLayout firstLayout;
    public SettingItemView powerModeItem;
    public TextView hintTextView;
    public TextView gunBallTitleText;
    public RelativeLayout calibrationLayout;
    public TextView calibrationStatusText;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public DeviceWifiConnectionInfo wifiConnectionInfo;
    public boolean isChannelActive;
    public boolean hasPermission;
    public boolean isChannelOnline;
    public final SettingMsgDetection appContext = DeviceSettingWriter.INSTANCE;
    public int cachedChannelIndex = -1;

    // Shows the group header only while at least one of its items is visible.
    public final void updateEmptyStateView() {
        boolean space1 = rootView.findViewById(IdRes.space1).getVisibility() == View.VISIBLE;
        boolean space2 = rootView.findViewById(IdRes.space2).getVisibility() == View.VISIBLE;
        boolean space3 = rootView.findViewById(IdRes.space3).getVisibility() == View.VISIBLE;
        boolean space4 = rootView.findViewById(IdRes.space4).getVisibility() == View.VISIBLE;
        boolean space5 = rootView.findViewById(IdRes.space5).getVisibility() == View.VISIBLE;
        boolean space6 = rootView.findViewById(IdRes.space6).getVisibility() == View.VISIBLE;
        boolean space7 = rootView.findViewById(IdRes.space7).getVisibility() == View.VISIBLE;
        boolean space8 = rootView.findViewById(IdRes.space8).getVisibility() == View.VISIBLE;
        boolean space9 = rootView.findViewById(IdRes.space9).getVisibility() == View.VISIBLE;
        boolean space10 = rootView.findViewById(IdRes.space10).getVisibility() == View.VISIBLE;
        boolean space11 = rootView.findViewById(IdRes.space11).getVisibility() == View.VISIBLE;
        boolean space12 = rootView.findViewById(IdRes.space12).getVisibility() == View.VISIBLE;
        boolean space13 = rootView.findViewById(IdRes.space13).getVisibility() == View.VISIBLE;
        boolean space14 = rootView.findViewById(IdRes.space14).getVisibility() == View.VISIBLE;
        boolean isShowSpace = space1 || space2 || space3 || space4 || space5 || space6 || space7 || space8 || space9 || space10 || space11 || space12 || space13 || space14;
        // This should run after the fourteen spacers have their visibility set. If any one of them
        // is visible, the empty view is shown.
        if (isShowSpace) {
            rootView.findViewById(IdRes.emptyView).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(IdRes.emptyView).setVisibility(View.GONE);
        }
    }

    public final void openDetectionSetting() {
        if (device.getSubType() == 7) {
            startModifyActivity(1402);
        } else {
            // Strict multi-sensor IPCs open the page for the whole device with -1, while other
            // devices pass their channel.
            startModifyActivityWithRequest(14, device.isMultiSensorStrictIPC() ? -1 : channelId);
        }
    }

    public final void openLedSetting() {
        startModifyActivity(45);
    }

    public final void openModifyDeviceName() {
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 55, null);
    }

    public final void showResetDialog() {
        SettingManagerContext t = SettingManagerContext.INSTANCE;
        // Cloud accounts get the reset wording. Local accounts get the delete wording.
        String ttitle = t.isCloudAccount() ? getString(StringRes.tp_malfunction_device_reset_confirm) : getString(StringRes.device_setting_delete_dialog_message);
        String tfirstBut = t.isCloudAccount() ? getString(StringRes.sure_delete_device) : getString(StringRes.common_delete);
        TipsDialog dialog = TipsDialog.newInstance(ttitle, null, true, false);
        // Button 1 cancels and button 2 confirms. Both clicks go to onTipsDialogSecurityAction,
        // which tells them apart by id.
        dialog.addButton(1, getString(StringRes.common_cancel)).addButton(2, tfirstBut).setOnClickListener((buttonId, tipsDialog) -> onTipsDialogSecurityAction(dialog, buttonId, tipsDialog)).show(getParentFragmentManager(), dialogTag);
    }

    // Returns the zero-based channel id of the first linked sensor that supports fish eye, or -1.
    public final int getFishEyeLinkageChannelId(MultiSensorLinkageBean multiSensorLinkageBean) {
        if (multiSensorLinkageBean != null && multiSensorLinkageBean.getLinkageSensorIdList() != null && multiSensorLinkageBean.getLinkageSensorIdList().length != 0) {
            for (int i = 0; i < multiSensorLinkageBean.getLinkageSensorIdList().length; i++) {
                // Linkage sensor ids are one-based and channel ids are zero-based, so sensor id 3
                // looks up channel 2. The first fish-eye channel in list order wins.
                ChannelForCover channel = device.getChannelBeanByID(multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1);
                if (channel != null && channel.isSupportFishEye()) {
                    return multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1;
                }
            }
        }
        return -1;
    }

    public final void bindPowerModeView(View view) {
        powerModeItem = view.findViewById(IdRes.powerModeItem);
        // The power mode row needs all four checks: online, low power, mode list supported, and
        // not limited to night vision mode.
        if (device.isOnline() && device.isLowPowerIPC() && device.getLowPowerCapability().getPowerModeListSupport() && !device.getLowPowerCapability().isOnlySupportNightVisionMode()) {
            powerModeItem.setOnItemViewClickListener(this).setEnable(settingActivity.getFlagOrDefault(59)).setSingleLineWithRightTextStyle(device.getLowPowerCapability().getPowerModeStr(SettingManagerContext.INSTANCE.getPowerMode())).setVisibility(View.VISIBLE);
        } else {
            powerModeItem.setVisibility(View.GONE);
        }
    }

    public final void openDeviceModify() {
        DeviceSettingModifyActivity.startForResultWithChannel(getActivity(), this, device.getDeviceID(), channelIndex, 5108, channelId);
    }

    public final void openBatteryDetails() {
        // Strict multi-sensor IPCs use -1 here, just as openDetectionSetting does.
        int intValue = !device.isMultiSensorStrictIPC() ? channelId : -1;
        // Solar batteries open the statistics page. Any other battery opens only while the
        // fragment is attached to an activity.
        if (SettingManagerContext.INSTANCE.getBatteryInfo() != null && SettingManagerContext.INSTANCE.getBatteryInfo().isSolarBattery()) {
            BatteryStatisticsDetailsActivity.Companion.openDetails(getActivity(), this, 0, device.getDeviceID(), intValue, channelIndex, false);
        } else if (getActivity() != null) {
            BatteryDoorbellBatteryLauncher.startBatteryActivity(getActivity(), device.getDeviceID(), channelIndex, intValue);
        }
    }

    public final void togglePirLed() {
        appContext.devReqSetDetectionEnableFlag(getMainScope(), device.getDevID(), channelId, channelIndex, !callModeEnabled, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                // Loading is dismissed before checking the result, so it also closes on errors.
                dismissLoading();
                if (devResponse.getError() == 0) {
                    // The flag is flipped first, so the PIR LED config below is set from the new
                    // value, which matches the value that was sent.
                    setCallModeEnabled(IPCSettingFragment.this, !isCallModeEnabled(IPCSettingFragment.this));
                    if (SettingManagerContext.INSTANCE.getPirLedConfig() != null) {
                        SettingManagerContext.INSTANCE.getPirLedConfig().setPirLedEnabled(isCallModeEnabled(IPCSettingFragment.this));
                    }

                    onRepeaterUpdated(IPCSettingFragment.this);
                    onDevResponseH(IPCSettingFragment.this, devResponse);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        });
    }

    public final void showFishEyeConfigDialog() {
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        // Channels bound to a special device type go to modify page 31 instead. The return keeps
        // the dialog from being built at all.
        if (channelForSetting != null && CommonHelper.isSpecialDeviceType(channelForSetting.getChannelBindedDevSubType())) {
            startModifyActivity(31);
            return;
        }
        DisplaySetFishEyeConfigDialog fishEyeConfigDialog = DisplaySetFishEyeConfigDialog.newInstance(fishEyeMode, fishEyeInstallType);
        fishEyeConfigDialog.setListener(new DisplaySetFishEyeConfigDialog.ModeSelectListener() {
            @Override
            public void onModeConfirmed(int mode, int installType) {
                fishEyeConfigDialog.dismiss();
                // The selected mode and install type are applied only on confirm. Cancel just
                // closes the dialog.
                applyPendingValues(IPCSettingFragment.this, mode, installType);
            }

            @Override
            public void onCancelClicked() {
                fishEyeConfigDialog.dismiss();
            }
        }).setDimAmount(0.3F).setShowBottom(true);
        // The dialog is shown only when the host is a CommonBaseActivity. Otherwise the call does
        // nothing visible.
        if (getActivity() instanceof CommonBaseActivity) {
            fishEyeConfigDialog.show(getActivity().getSupportFragmentManager());
        }
    }

    public final MultiSensorLinkageBean findFishEyeLinkageBean(ArrayList<MultiSensorLinkageBean> multiSensorLinkageBeans) {
        if (multiSensorLinkageBeans != null && !multiSensorLinkageBeans.isEmpty()) {
            for (MultiSensorLinkageBean multiSensorLinkageBean : multiSensorLinkageBeans) {
                for (int i = 0; i < multiSensorLinkageBean.getLinkageSensorIdList().length; i++) {
                    // This uses the same one-based to zero-based shift as
                    // getFishEyeLinkageChannelId. The whole bean is returned, not the channel. The
                    // result is null when the list is null or empty, or when no bean links a
                    // fish-eye channel.
                    ChannelForCover channel = device.getChannelBeanByID(multiSensorLinkageBean.getLinkageSensorIdList()[i] - 1);
                    if (channel != null && channel.isSupportFishEye()) {
                        return multiSensorLinkageBean;
                    }
                }
            }
            return null;
        }
        return null;
    }

    public final void bindDevicePasswordItem() {
        devicePasswordItem = rootView.findViewById(IdRes.devicePasswordItem);
        String pswString;
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        // The password row and its tvDevicePsw header are shown only for an active, online channel
        // that isOurOwnDevice. In every other case both are hidden together.
        if (channelForSetting != null && channelForSetting.isActive() && channelForSetting.isOnline()) {
            if (channelForSetting.isOurOwnDevice()) {
                if (channelForSetting.isHasPwd()) {
                    pswString = getString(StringRes.tp_message_engineering_quick_setup_already_set);
                } else {
                    pswString = getString(StringRes.tp_message_engineering_quick_setup_already_not_set);
                }
                rootView.findViewById(IdRes.tvDevicePsw).setVisibility(View.VISIBLE);
                devicePasswordItem.setVisibility(View.VISIBLE);
                devicePasswordItem.setOnItemViewClickListener(this).setEnable(true).setSingleLineWithRightTextStyle(getString(StringRes.tp_message_engineering_net_configure_set_password), pswString, 0);
            } else {
                devicePasswordItem.setVisibility(View.GONE);
                rootView.findViewById(IdRes.tvDevicePsw).setVisibility(View.GONE);
            }
        } else {
            devicePasswordItem.setVisibility(View.GONE);
            rootView.findViewById(IdRes.tvDevicePsw).setVisibility(View.GONE);
        }
    }

    public final void openSubSetting13() {
        startModifyActivityWithRequest(13, device.isMultiSensorStrictIPC() ? -1 : channelId);
    }

    public final void toggleCloudSwitch() {
        // The request asks for the opposite of the current state. Local state is flipped only
        // after the server returns error 0, so a failed call leaves the switch as it was.
        boolean isEnable = !wifiDirectEnabled;
        networkProvider.requestCloudSwitch(getMainScope(), device.getCloudDeviceID(), channelId, isEnable, new ResponseHandler<EmptyResult>() {
            @Override
            public void onRequest() {
                showLoading("");
            }

            @Override
            public void onResponse(int error, EmptyResult result, String message) {
                dismissLoading();
                if (error == 0) {
                    // The shared context is written before the field flips, so it gets the same
                    // new value the field ends with. Swapping these two lines would store the old
                    // value.
                    SettingManagerContext.INSTANCE.setWifiDirectState(!isWifiDirectEnabled(IPCSettingFragment.this));
                    setWifiDirectEnabled(IPCSettingFragment.this, !isWifiDirectEnabled(IPCSettingFragment.this));
                    getCallModeItem(IPCSettingFragment.this).updateSwitchStatus(isWifiDirectEnabled(IPCSettingFragment.this));
                    return;
                }
                showToast(message);
            }
        });
    }

    public final void openPluginMarket() {
        n1.a_2.c().a("/TPPluginMarket/PluginListActivity").withInt("setting_plugin_list_type", channelIndex).withString("setting_plugin_dev_token", device.getToken()).withString("setting_plugin_ip", device.getIP()).withString("setting_plugin_dev_id", device.getCloudDeviceID()).navigation();
    }

    public final void showPicEditTextDialog() {
        CommonWithPicEditTextDialog.newWithEditContent(getString(StringRes.modify_name_title), true, false, 4, null).setOnConfirmClickListener(picEditTextDialog -> onPicEditTextConfirm(picEditTextDialog)).show(getParentFragmentManager(), dialogTag);
    }

    public final void openModifyDevice102() {
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), -1, channelIndex, 102, null);
    }

    public final void bindMessagePushItems(View view) {
        boolean supportMessagePush;
        if (device.isNVRChannelDevice(channelId)) {
            ChannelForSetting channel = device.getChannelBeanByID(channelId);
            supportMessagePush = channel != null && channel.isSupportMessagePush();
        } else {
            supportMessagePush = device.isSupportMessagePush() || (device.isMultiSensorStrictIPC() && device.getSupportMsgPushChannelNum() > 0);
        }
        // When callRecordHidden is set, the item is shown even without message push support or on
        // a battery doorbell.
        boolean showMsgPush = (!device.isBatteryDoorbell() && supportMessagePush) || callRecordHidden;

        messagePushItem = view.findViewById(IdRes.messagePushItem);
        boolean isSupportMessageList = infoProvider.isSupportMessageList();
        // The message push item appears only for channelIndex 0, and only when the message list is
        // supported and the user has permission.
        if (isSupportMessageList && channelIndex == 0 && showMsgPush && hasPermission) {
            messagePushItem.setOnItemViewClickListener(this).updateRightTv(SettingUtil.INSTANCE.getMsgPushStatusText(device)).setVisibility(View.VISIBLE);
            // When callRecordHidden is set, the enable flag is not applied and the item keeps its
            // default enabled state.
            if (!callRecordHidden) {
                messagePushItem.setEnable(settingActivity.getFlagOrDefault(5));
            }
        } else {
            messagePushItem.setVisibility(View.GONE);
        }
        secondaryMessagePushItem = view.findViewById(IdRes.secondaryMessagePushItem);
        boolean showUnarmMsg = hasPermission && hasAlarmChannel() && !device.isDoorbellDevice();
        if (showUnarmMsg) {
            secondaryMessagePushItem.setOnItemViewClickListener(this).setEnable(settingActivity.getFlagOrDefault(7)).setVisibility(View.VISIBLE);
            updateAlarmStatus();
        } else {
            secondaryMessagePushItem.setVisibility(View.GONE);
        }
        View messageTitle = view.findViewById(IdRes.messageDeviceTitle);
        // This must run after both items above have their visibility set. The header is hidden
        // only when neither item is visible.
        if (messagePushItem.getVisibility() != View.VISIBLE && secondaryMessagePushItem.getVisibility() != View.VISIBLE) {
            messageTitle.setVisibility(View.GONE);
        } else {
            TextView alarmTimeResTv = view.findViewById(IdRes.tvDeviceMessage);
            alarmTimeResTv.setText(device.isSolarController() ? StringRes.solar_controller_alarm_tips : StringRes.tp_alert_time);
            messageTitle.setVisibility(View.VISIBLE);
        }
    }

    public final void openWifiSetting() {
        Bundle bundle = new Bundle();
        // Without connection info, the page opens with an empty bundle and no preset SSID.
        if (wifiConnectionInfo != null) {
            bundle.putString("wifi_ssid", wifiConnectionInfo.getSsid());
        }
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 56, bundle);
    }

    public final void onSettingClick() {
        // Channel id -1, or a device type other than 1, leads to the reset confirmation. Only a
        // channel of a type 1 device goes back to the add-device flow.
        if (channelId == -1 || device.getType() != 1) {
            showResetConfirmDialog();
            return;
        }
        ServiceLocator.INSTANCE.getStartDeviceAddActivity().launch(this, device.getDeviceID(), channelIndex, channelId);
    }

    public final void openSolarControllerSetting() {
        // Devices with solar controller capability open page 4802, and all others open page 48.
        if (device.isSupportSolarControllerCapability()) {
            startModifyActivity(4802);
        } else {
            startModifyActivity(48);
        }
    }

    public final void showTipsDialog() {
        TipsDialog.newInstance(getString(StringRes.tp_alarm_sub_no_cloud_des), null, false, false).addButton(2, getString(StringRes.common_ok)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
            }
        }).show(getParentFragmentManager(), dialogTag);
    }

    public final void requestAccountAndOpen() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        String account = serviceLocator.getAccountService().getCurrentAccount();
        serviceLocator.getAccountService().requestAccountInfo(getMainScope(), account, new ResponseHandler<String>() {
            @Override
            public void onResponse(int error, String result, String message) {
                dismissLoading();
                if (error == 0) {
                    ServiceLocator.INSTANCE.getAccountService().startAccountActivity(settingActivity, account, 1);
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onRequest() {
                showLoading("");
            }
        });
    }

    public final void bindPanoramicTrackingItem(View view) {
        boolean visibility = false;
        boolean switchStatus = false;
        if (device.isPanoramaCloseupDevice()) {
            // Panorama closeup devices take visibility and the switch state from the first linkage
            // bean that has a fish-eye channel. Other devices read the tracking config, where only
            // the exact string "on" counts as enabled.
            MultiSensorLinkageBean bean = findFishEyeLinkageBean(infoProvider.getMultiSensorLinkage(1));
            visibility = bean != null;
            if (visibility) {
                switchStatus = bean.isEnabled();
            }
        } else if (device.isSupportPanoramicTracking() || device.isDoubleSensorGunBallDevice()) {
            PanoramicTrackingConfigBean bean = SettingManagerContext.INSTANCE.getPanoramicTrackingConfig();
            visibility = bean != null;
            if (visibility) {
                switchStatus = TextUtils.equals(bean.getEnabled(), "on");
            }
        }

        firstLayout = view.findViewById(IdRes.firstLayout);
        // Permission is required on top of feature support.
        TPViewUtils.setVisibility(visibility && hasPermission ? View.VISIBLE : View.GONE, firstLayout);
        TPViewUtils.setEnabled(settingActivity.getFlagOrDefault(42), firstLayout);
        TPViewUtils.setOnClickListenerTo(this, firstLayout);
        hintTextView = view.findViewById(IdRes.firstHint);
        // The longer description is used only when the feature is shown and switched on.
        TPViewUtils.setText(hintTextView, getString(visibility && switchStatus ? StringRes.main_item_panoramic_tracking_desc_wordy : StringRes.main_item_panoramic_tracking_desc));

        calibrationLayout = (RelativeLayout) view.findViewById(IdRes.calibration_device);
        TPViewUtils.setVisibility(device.isGunBallDevice() && hasPermission ? View.VISIBLE : View.GONE, calibrationLayout);
        TPViewUtils.setOnClickListenerTo(this, calibrationLayout);
        int resId = device.isSupportCalibration() ? StringRes.calibration_icon_desc : StringRes.calibration_icon_desc_home;
        TPViewUtils.setText((TextView) view.findViewById(IdRes.devCalibrationTitle), getString(resId));
        calibrationStatusText = view.findViewById(IdRes.calibration_icon_status);
        showStorageStatus();

        gunBallTitleText = view.findViewById(IdRes.tvGunBallDevice);
        String title = device.isGunBallDevice() ? getString(StringRes.gun_ball_binding_item_title) : getString(StringRes.panoramic_tracking_gun_ball_device_title);
        TPViewUtils.setText(gunBallTitleText, title);
        // This uses flag 42, the same flag that enables the tracking row. The spacer is visible
        // exactly when that row is disabled.
        if (!settingActivity.getFlagOrDefault(42)) {
            TPViewUtils.setVisibility(View.VISIBLE, view.findViewById(IdRes.emptySpace14));
        } else {
            TPViewUtils.setVisibility(View.GONE, view.findViewById(IdRes.emptySpace14));
        }
    }

    public final void checkStrictIpcAndNotify() {
        // Strict multi-sensor IPCs and strict NVRs with more than one online channel cannot use
        // the repeater. They go to requestCancelShare instead of the confirmation dialog.
        boolean cannotRepeater = (device.isMultiSensorStrictIPC() || device.isStrictNVRDevice()) && getOnlineChannelIds().size() > 1;
        if (cannotRepeater) {
            if (settingActivity != null) {
                settingActivity.requestCancelShare(true);
            }
        } else {
            int content = (device.isMultiSensorStrictIPC() || device.isStrictNVRDevice()) ? StringRes.tp_repeater_multi_sensor_ivm_wifi_config_des : StringRes.tp_repeater_sensor_wifi_config_des;
            TipsDialog.newInstance(getString(StringRes.tp_repeater_multi_sensor_ivm_wifi_config_title), getString(content), false, false).addButton(1, getString(StringRes.yin_cancel)).addButton(2, getString(StringRes.tp_repeater_multi_sensor_ivm_wifi_config_title), ColorRes.dialog_button_highlight).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                @Override
                public void onButtonClickListener(int buttonId, TipsDialog tipsDialog) {
                    tipsDialog.dismiss();
                    // Only button 2 starts the repeater check. Button 1 just closes the dialog.
                    if (buttonId == 2) {
                        startRepeaterCheck(IPCSettingFragment.this);
                    }
                }
            }).show(getParentFragmentManager(), dialogTag);
        }
    }

    public final void openModifySetting5107() {
        Bundle bundle = new Bundle();
        DeviceSettingModifyActivity.startForResult(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 5107, bundle);
    }

    public final void showPanoramicTipsDialog() {
        // Devices that support panoramic tracking, or double-sensor gun-ball devices, get the
        // unsupported-camera text. All others get the gun-ball text.
        String decResId = device.isSupportPanoramicTracking() || device.isDoubleSensorGunBallDevice() ? getString(StringRes.panoramic_tracking_unsupported_cat_desc) : getString(StringRes.panoramic_tracking_unsupported_gun_ball_desc);
        TipsDialog.newInstance(decResId, "", true, false).addButton(2, getString(StringRes.common_ok)).setOnClickListener((buttonId, tipsDialog) -> onTipsDialogDismiss(buttonId, tipsDialog)).show(getParentFragmentManager(), dialogTag);
    }

    // Status 0: calibration finished, 2: in progress with percent, 3: stopped.
    public final void onCalibrationStatusChanged(int status, int errorCode, int percent) {
        switch (status) {
            case 0:
                // This is read before the dialog is dismissed below. After dismissal, isVisible()
                // would be false and every finish would look like an automatic start.
                boolean isAutoCalibrationStart = gunBallCalibDialog == null || !gunBallCalibDialog.isVisible();
                // While calibrationFlag is set, the progress dialog is left untouched in all three
                // states.
                if (!calibrationFlag) {
                    if (gunBallCalibDialog != null) {
                        gunBallCalibDialog.dismiss();
                    }
                }
                if (errorCode == 0) {
                    if (!calibrationFailureShown) {
                        showMultiSensorWarning(isAutoCalibrationStart);
                    }
                } else {
                    // Error -67214 gets its own message. Any other nonzero code is turned into
                    // text by the network error table.
                    showToast(errorCode == -67214 ? getString(StringRes.calibration_tip_failed_3_times) : TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                }
                calibrationMode = 0;
                TPViewUtils.setText(calibrationStatusText, getStatusTextForMode());
                break;
            case 2:
                if (!calibrationFlag) {
                    if (gunBallCalibDialog != null) {
                        gunBallCalibDialog.updateProgress(percent);
                    }
                }
                TPViewUtils.setText(calibrationStatusText, getString(StringRes.calibration_status_calibrating));
                calibrationMode = 2;
                break;
            case 3:
                if (!calibrationFlag) {
                    if (gunBallCalibDialog != null) {
                        gunBallCalibDialog.updateProgress(100);
                        gunBallCalibDialog.dismiss();
                    }
                }
                if (!calibrationFailureShown) {
                    showToast(getString(StringRes.calibration_status_remind));
                }
                calibrationMode = 3;
                // A stopped calibration clears the status line instead of showing a mode text.
                TPViewUtils.setText(calibrationStatusText, "");
                break;
        }
        // This runs for every status. For a status other than 0, 2 or 3, calibrationMode is
        // unchanged and the previous mode is pushed again.
        SettingManagerContext.INSTANCE.updateCalibrationStatus(calibrationMode);
    }

    public final void updateTitleVisibility() {
        View tvDevice = rootView.findViewById(IdRes.tvDevice);
        View tvDeviceSetting = rootView.findViewById(IdRes.tvDeviceSetting);
        View tvWifiSetting = rootView.findViewById(IdRes.tvWifiSetting);
        View tvINfraredLed = rootView.findViewById(IdRes.tvINfraredLed);
        // The device group title is hidden only when all four subtitles are hidden, so it needs to
        // run after those are set.
        if (tvDevice.getVisibility() != View.VISIBLE && tvDeviceSetting.getVisibility() != View.VISIBLE && tvWifiSetting.getVisibility() != View.VISIBLE && tvINfraredLed.getVisibility() != View.VISIBLE) {
            rootView.findViewById(IdRes.deviceTitleAll).setVisibility(View.GONE);
        } else {
            rootView.findViewById(IdRes.deviceTitleAll).setVisibility(View.VISIBLE);
        }
    }
}
