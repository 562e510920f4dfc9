package com.jaltatia.tpdevicesettingimplmodule.ui;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingApi;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceStateManager;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.tpdeviceaddexportmodule.router.StartDeviceAddActivity;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.SecurityBulletinInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.LampInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.PetDetectInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.TimeMiniatureInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ConnectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NetworkInfo;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean;
import com.jaltatia.tplibcomm.bean.LampCapabilityBean;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;
import java.util.LinkedList;
import java.util.List;

import app.plugin.DeviceSetupParams;
import app.plugin.PluginLauncher;
import app.utils.UtilsKt;

import app.filter.codes.ColorRes;
import app.filter.codes.IdRes;
import app.filter.codes.LampSettings;
import app.filter.codes.ServiceLocator;
import app.filter.codes.StringRes;

import callback.LoadingCallback;

import th.t_2;

import compat.ResourceUtils;

import app.binding5.DeviceSettingsBinding2;

public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String TAG;
    public static final String REMOTE_CHANNEL_PWD_REQ_TAG;
    public static final String WIFI_STATUS_REQ_TAG;
    public static final String dialogTag;

    public int channelId;
    public SettingItemView alarmSwitchItem;
    public SettingItemView callModeItem;
    public boolean hasChannelOverride;
    public SettingItemView lightAlarmItem;
    public DoorbellCapabilityBean doorbellCapability;
    public SettingItemView rbLightAlarmItem;
    public boolean callRecordHidden;
    public SettingItemView securityItem;
    public SettingItemView privacyItem;
    public SettingItemView alarmItem;
    public SettingItemView messagePushItem;
    public SettingItemView powerModeItem;
    public PetDetectInfo petDetectInfo;
    public SettingItemView detectionItem;
    public TimeMiniatureInfo timeMiniatureInfo;
    public SettingItemView alarmItem2;
    public SecurityBulletinInfo securityBulletinInfo;
    public SettingItemView storageItem;
    public SettingItemView nightVisionItem;
    public SettingItemView alarmLinkItem;
    public SettingItemView extraItem;
    public int cachedChannelIndex;
    public SettingItemView recordPlanItem2;
    public View rootView;
    public View albumEmptyView;
    public View aiContainerView;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public FeatureGridAdapter channelAdapter;
    public boolean hasPermission;
    public boolean isChannelOnline;
    public final DeviceSettingApi appContext = DeviceSettingManagerImpl.INSTANCE;
    public int alarmChannelId = -1;
    public int lastChannelIndex = -1;
    public int smartPlugChannelId = -1;
    public boolean calibrating = false;

    public final void openDeviceSettingModify(){
        int channelIdTemp = channelId;
        // alarmChannelId stays -1 until hasAlarmChannel has found a channel with alarm capability,
        // so that method must run before this one for the substitution to be meaningful.
        if (device.isMultiSensorStrictIPC() && !device.isSupportIPCAlarm()) {//需要选中有报警能力的通道
            channelIdTemp = alarmChannelId;
        }
        DeviceSettingModifyActivity.startFromFragment(settingActivity, this,
                device.getDeviceID(), channelIndex, 4, channelIdTemp);
    }

    public final void applyChannel(int mode, int value) {
        cloudProvider.requestChannelMode(getMainScope(), device.getCloudDeviceID(), channelIndex, channelId, mode, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                dismissLoading();
                if (response.getError() == 0) {
                    // Only mode 0 is saved locally after the device accepts it. Every success then
                    // calls applyWifiDirect with false.
                    if (mode == 0) {
                        cloudProvider.saveChannelMode(device.getDevID(), IPCSettingFragment.resolveChannelId(IPCSettingFragment.this), value);
                    }
                    IPCSettingFragment.applyWifiDirect(IPCSettingFragment.this, false);
                } else {
                    // On failure the loading indicator is already dismissed, and only the mapped
                    // error text is shown.
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    /**
     * 加载WIFI信息
     */
    public final void loadWifiInfo() {
        DevCallback devCallback = new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                // The reply can arrive after the screen is gone; updating views then would touch a
                // destroyed activity.
                if (getActivity() == null || getActivity().isDestroyed()) return;
                if (response.getError() == 0) {
                    ConnectionBean connectionBean;
                    if (device.isSupportGetHistoryWifiInfo()) {
                        NetworkInfo networkInfo = TPGson.fromJson(response.getData(), NetworkInfo.class);
                        // A missing wrapper or inner bean is passed on as a null ConnectionBean
                        // rather than treated as an error, so onConnectionBean must accept null.
                        if (networkInfo == null || networkInfo.getNetworkInfoBean() == null) {
                            connectionBean = null;
                        } else {
                            connectionBean = networkInfo.getNetworkInfoBean().getConnectionInfoBean();
                        }
                    } else {
                        connectionBean = TPGson.fromJson(response.getData(), ConnectionBean.class);
                    }
                    IPCSettingFragment.onConnectionBean(IPCSettingFragment.this, connectionBean);
                } else {
                    // On error the Wi-Fi item is rebound without new data, and the visit alarm
                    // item's right text is cleared.
                    IPCSettingFragment.bindWifiInfoItem(IPCSettingFragment.this,
                            (SettingItemView) IPCSettingFragment.getContentView(IPCSettingFragment.this).findViewById(IdRes.setting_wifi_item));
                    IPCSettingFragment.getVisitAlarmItem(IPCSettingFragment.this).updateRightTv("");
                }
            }

            @Override
            public void onLoading() {

            }
        };
        if (device.isSupportGetHistoryWifiInfo()) {
            infoProvider.setNetworkConfig(
                    device.getCloudDeviceID(),
                    channelId,
                    channelIndex,
                    devCallback,
                    WIFI_STATUS_REQ_TAG,
                    getMainScope());
        } else {
            infoProvider.setDeviceName(
                    device.getCloudDeviceID(),
                    channelId,
                    channelIndex,
                    devCallback,
                    WIFI_STATUS_REQ_TAG,
                    getMainScope());
        }
    }



    public final void updateAlarmSectionVisibility() {
        View sectionView = rootView.findViewById(IdRes.alarm_section_layout);
        TextView titleView = (TextView) rootView.findViewById(IdRes.alarm_section_title_tv);
        if (callRecordHidden) {
            titleView.setText(getString(StringRes.alarm_category_title_alt));
        } else {
            titleView.setText(getString(StringRes.alarm_category_title));
        }

        // The section is hidden only when all seven alarm items are not VISIBLE. This reads the
        // items' current visibility, so it must run after every item update that can change them.
        if (alarmSwitchItem.getVisibility() != View.VISIBLE &&
                callModeItem.getVisibility() != View.VISIBLE &&
                lightAlarmItem.getVisibility() != View.VISIBLE &&
                rbLightAlarmItem.getVisibility() != View.VISIBLE &&
                alarmItem.getVisibility() != View.VISIBLE &&
                alarmLinkItem.getVisibility() != View.VISIBLE &&
                securityItem.getVisibility() != View.VISIBLE) {
            sectionView.setVisibility(View.GONE);
        } else {
            sectionView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean isAlarmEnabled(int channelId) {
        DeviceForSetting deviceForSetting = infoProvider.getDeviceForSetting(device.getDevID(), channelId, channelIndex);
        AlarmInfoBean alarmInfoBean = SettingManagerContext.INSTANCE.getAlarmInfo(channelId);
        // Devices with separate alarms count as enabled if any supported sub-alarm (sound, light,
        // red-blue light) is on. Other devices use the single enabled flag. Missing alarm info
        // always counts as disabled.
        if (deviceForSetting.isSupportSeparateAlarm()) {
            boolean soundAlarm = deviceForSetting.isSupportSeparateSoundAlarm() && alarmInfoBean != null && alarmInfoBean.getSoundAlarmEnabled();
            boolean lightAlarm = deviceForSetting.isSupportSeparateLightAlarm() && alarmInfoBean != null && alarmInfoBean.getLightAlarmEnabled();
            boolean redBlueLightAlarm = deviceForSetting.isSupportSeparateRBLightAlarm() && alarmInfoBean != null && alarmInfoBean.getRbLightAlarmEnabled();
            return soundAlarm || lightAlarm || redBlueLightAlarm;
        }
        return alarmInfoBean != null && alarmInfoBean.getEnabled();
    }

    public final void openSensorSettings() {
        // Multi-sensor devices open the sensor page for channel -1 instead of the selected
        // channel.
        int sensorChannelId = device.isMultiSensorStrictIPC() ? -1 : channelId;
        DeviceSettingModifyActivity.startFromFragment(settingActivity, this,
                device.getDeviceID(), channelIndex, 61,
                sensorChannelId);
    }

    /**
     * 为通道补登录，成功则刷新页面
     */
    public final void checkDeviceAndUpdate(String cloudPassword) {
        cloudProvider.requestChannelLogin(
                device.getCloudDeviceID(),
                0,
                channelId,
                cloudPassword,
                new DevCallback() {
                    // The lambdas passed to showWakeUpDialog return the result of these helpers,
                    // hence the t_2 return type.
                    private t_2 retryLogin(String password) {
                        IPCSettingFragment.retryRemoteLogin(IPCSettingFragment.this, password);
                        return t_2.a;
                    }

                    // Smart locks open the plugin flow with the lock's model, MAC and current
                    // home. Every other device goes through the generic device-add flow for this
                    // channel index.
                    private t_2 openAddDeviceFlow(DeviceForSetting deviceForSetting) {
                        if (deviceForSetting.isSmartLock()) {
                            DeviceSetupParams setupParams = new DeviceSetupParams();
                            setupParams.setDevModel(deviceForSetting.getModel());
                            setupParams.setEnterInfo(true, deviceForSetting.getMac(), 2);
                            setupParams.setHomeId(ServiceLocator.INSTANCE.getAppService().getCurrentHomeId());
                            PluginLauncher.openSmartLockFragment(
                                    IPCSettingFragment.this,
                                    setupParams
                            );
                        } else {
                            StartDeviceAddActivity startDeviceAddActivity = ServiceLocator.INSTANCE.getStartDeviceAddActivity();
                            startDeviceAddActivity.startDeviceAddForFragment(IPCSettingFragment.this, channelIndex, device.getDeviceID());
                        }
                        return t_2.a;
                    }

                    @Override
                    public void onResponse(DevResponse devResponse) {
                        IPCSettingFragment.this.dismissLoading();
                        // On success, device is re-read from the activity before refreshAll, so
                        // the refresh sees the channel state after login.
                        if (devResponse.getError() == 0) {
                            infoProvider.setLoginFlag(true, device.getDevID());
                            // 刷新通道状态，刷新整个通道列表
                            device = settingActivity.getCurrentDevice();
                            IPCSettingFragment.refreshAll(IPCSettingFragment.this);
                        } else {
                            // 弹出对应的弹窗
                            ChannelForSetting channelForSetting = device.getChannelBeanByID(IPCSettingFragment.resolveChannelId(IPCSettingFragment.this));
                            final DeviceForSetting deviceForSetting;
                            if (channelForSetting == null) {
                                deviceForSetting = null;
                            } else {
                                deviceForSetting = infoProvider.getDeviceSetting(
                                        channelForSetting.getDeviceIdUnderChannel(),
                                        0);
                            }

                            if (deviceForSetting != null && UtilsKt.isWakeUpSupported(devResponse.getError(), deviceForSetting.getSubType())) {
                                UtilsKt.showWakeUpDialog(
                                        getParentFragmentManager(),
                                        IPCSettingFragment.getDialogTag(),
                                        deviceForSetting,
                                        () -> retryLogin(cloudPassword),
                                        null,
                                        () -> openAddDeviceFlow(deviceForSetting)
                                );
                            } else {
                                IPCSettingFragment.markChannelUnavailable(IPCSettingFragment.this, true);
                            }

                        }
                    }

                    @Override
                    public void onLoading() {
                        IPCSettingFragment.this.showLoading(null);
                    }
                },
                REMOTE_CHANNEL_PWD_REQ_TAG
        );
    }

    public final void exitAfterRemove() {
        infoProvider.setChannelName(device.getCloudDeviceID(), channelIndex,  new LoadingCallback() {
            @Override
            public void onLoading() {
                // nothing to do
            }

            @Override
            public void onFinish(int result) {
                // The result value is ignored: once the call finishes, removal is reported and the
                // activity closes, unless it is already gone.
                if (getActivity() == null || getActivity().isDestroyed()) {
                    return;
                }
                ServiceLocator.INSTANCE.getAppService().onDeviceRemoved(settingActivity);
                settingActivity.finish();
            }
        } );
    }

    public final void initViews(View view) {
        alarmSwitchItem = view.findViewById(IdRes.alarm_switch_item);
        callModeItem = view.findViewById(IdRes.call_mode_item);
        lightAlarmItem = view.findViewById(IdRes.light_alarm_item);
        privacyItem = (SettingItemView) view.findViewById(IdRes.privacy_item);
        rbLightAlarmItem = view.findViewById(IdRes.rb_light_alarm_item);
        securityItem = view.findViewById(IdRes.security_item);
        alarmItem = view.findViewById(IdRes.alarm_item);
        powerModeItem = view.findViewById(IdRes.power_mode_item);
        detectionItem = view.findViewById(IdRes.detection_item);
        alarmItem2 = view.findViewById(IdRes.alarm_item_2);
        storageItem = view.findViewById(IdRes.storage_item);
        nightVisionItem = view.findViewById(IdRes.night_vision_item);
        alarmLinkItem = view.findViewById(IdRes.alarm_link_item);

        // With a channel override, the full item initialisation is skipped and only the views
        // found above are bound.
        if (!hasChannelOverride) {
            initViews();
            refreshChannelList();
            refreshDisassembleItem();
            updatePowerModeItem();
            updateCallRecordItem();
            updateExposeOptimizeItem();
            initFeatureItems();
            initPanelItem();
            initServiceItems();
            updateNightVisionItem();
            initSupportItems();
            initVoiceMessageItem();
        }

        // updateSoundSettingItem runs even with a channel override, and the section visibility
        // update must follow every item update above it.
        updateSoundSettingItem();

        updateAlarmSectionVisibility();
        updateLinkedViewVisibility();
    }

    /**
     * 设备是否有报警通道
     * @return
     */
    public final boolean hasAlarmChannel() {
        if (device.isMultiSensorStrictIPC()) {//撕拆IPC产品
            // The first channel with IPC alarm capability wins and is remembered in
            // alarmChannelId. If none qualifies, the device-level capability decides.
            for (int channel: device.getChannelIdList()) {
                DeviceForSetting deviceForSetting = infoProvider.getDeviceForSetting(device.getDevID(), channel, channelIndex);
                if (deviceForSetting.isSupportIPCAlarm()) {
                    alarmChannelId = channel;
                    return true;
                }
            }
        }
        return device.isSupportIPCAlarm();
    }

    public final void openSubSetting() {
        startModifyActivity(62);
    }

    public final void updateContainerVisibility(boolean update) {
        TPViewUtils.setVisibility(update ? View.VISIBLE : View.GONE, albumEmptyView);
        if (device.isAIDevice()) {
            // The AI container is shown only while the AI feature layout is visible and the empty
            // album view is hidden, so the two never show together.
            TPViewUtils.setVisibility((rootView.findViewById(IdRes.ai_feature_layout).getVisibility() == View.VISIBLE && !update) ? View.VISIBLE : View.GONE, aiContainerView);
        }
    }

    public final List<Integer> collectDetectionTypes() {
        List<Integer> detectionTypes = new LinkedList();
        // Without permission, or without cached detection info for cachedChannelIndex, the list is
        // empty. For example, info supporting people detection and Cd gives [3, 18].
        if(!hasPermission){
            return detectionTypes;
        }

        DetectionInfoBean detectionInfoBean = SettingManagerContext.INSTANCE.getDetectionInfo(cachedChannelIndex);
        if (detectionInfoBean != null) {
            if (!detectionInfoBean.isSupportPeopleDet()) {
            } else {
                detectionTypes.add(3);
            }
        }
        else {
            return detectionTypes;
        }

        if (device.isSupportPeopleCapture()&&hasPermission)
            detectionTypes.add(26);

        if (detectionInfoBean.isSupportEd()) {
            detectionTypes.add(24);
        }
        if (detectionInfoBean.isSupportCd()) {
            detectionTypes.add(18);
        }
        if (detectionInfoBean.isSupportFod()&&hasPermission) {
            detectionTypes.add(25);
        }

        if(device.isSupportPassengerStatistics()&&hasPermission)//人数统计
            detectionTypes.add(27);

        return detectionTypes;
    }

    public final void updateNightVisionItem() {
        LampCapabilityBean lampCapabilityBean = appContext.getLampCapability(device.getCloudDeviceID(), channelId, channelIndex);
        LampInfoBean lampInfoBean = LampSettings.INSTANCE.getLampInfo(channelId);
        // Full-colour people enhancement counts only when it is both switched on and supported by
        // the lamp capability.
        boolean fullColorPersonEnhance = lampInfoBean.getFullColorPeopleEnhance() && lampCapabilityBean.isSupportFullColorPeopleEnhance();
        String curNightVisionTv = UtilsKt.getNightVisionText(lampInfoBean.getNightVisionMode(), fullColorPersonEnhance, false);
        // The item is shown only with permission, on dual doorbells, and when at least two
        // night-vision modes are supported.
        boolean nightVisionItemVisibility = hasPermission && device.isDoorbellDualDevice() && lampCapabilityBean.isSupportAtLeastTwoNightVision();
        nightVisionItem
                .setOnItemViewClickListener(this)
                .setSingleLineWithRightTextStyle(curNightVisionTv)
                .setVisibility(nightVisionItemVisibility ? View.VISIBLE : View.GONE);
    }


    /**
     * 设备是否有智能插座通道
     * @return
     */
    public final boolean hasSmartChannel() {
        if (device.isMultiSensorStrictIPC()) {//撕拆IPC产品
            // The first smart-plug channel wins and is remembered in smartPlugChannelId. Otherwise
            // channel -1 is queried.
            for (int channel: device.getChannelIdList()) {
                boolean isPlug = SettingManagerContext.INSTANCE.isSmartPlugChannel(channel);
                if (isPlug) {
                    smartPlugChannelId = channel;
                    return true;
                }
            }
        }
        return SettingManagerContext.INSTANCE.isSmartPlugChannel(-1);
    }

    public final void openMsgPushSetting() {
        Bundle bundle = new Bundle();
        // The receiving page reads the selected channel and page type 0 from these bundle keys.
        bundle.putInt("setting_channel_msg_push_selected_channel", channelId);
        bundle.putInt("setting_page_type", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId,
                channelIndex, 201, bundle);
    }

    public final void applySwitchState(boolean enabled) {
        infoProvider.setSwitchState(device.getCloudDeviceID(), channelId, channelIndex, enabled, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                // The cached switch state changes only on success. Turning the switch off also
                // marks the device state false. onSwitchResult is called on every response with
                // its error code.
                if (response.getError() == 0) {
                    SettingManagerContext.INSTANCE.updateSwitchState(enabled);
                    if (!enabled) {
                        DeviceStateManager.INSTANCE.updateDeviceState(false, device.getDevID());
                    }
                }
                IPCSettingFragment.onSwitchResult(IPCSettingFragment.this, response.getError());
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final List<Integer> collectChannelDetectionTypes(int detChannelId) {
        List<Integer> detectionTypes = new LinkedList<>();
        boolean nvr = device.isNVR();
        // NVRs need both the permission and an online channel. Other devices need only the
        // permission. Without these, the list is empty.
        if (nvr ? hasPermission && isChannelOnline : hasPermission) {
            SettingManagerContext settingContext = SettingManagerContext.INSTANCE;
            // The order of the add calls below is the order of the returned list. For example, an
            // online NVR channel supporting people detection, Md and Cd on a non-AI, non-doorbell
            // device yields [3, 0, 18].
            DetectionInfoBean detectionInfoBean = settingContext.getDetectionInfo(detChannelId);
            if (detectionInfoBean != null) {
                if (detectionInfoBean.isSupportPeopleDet() && !device.isAIDevice()) {
                    detectionTypes.add(3);
                }
                if (detectionInfoBean.isSupportFd()) {
                    detectionTypes.add(17);
                }
                if (device.isSupportFaceComparison()) {
                    detectionTypes.add(100);
                }
                if (detectionInfoBean.isSupportMd() && !device.isDoorbellDevice()) {
                    detectionTypes.add(0);
                }
                if (detectionInfoBean.isSupportOd()) {
                    detectionTypes.add(1);
                }
                // 多目设备的全部通道下不显示该项
                if (detectionInfoBean.isSupportLcd() && !(device.isSupportMultiSensor() && detChannelId == -1)) {
                    detectionTypes.add(4);
                }
                if (detectionInfoBean.isSupportId()) {
                    detectionTypes.add(2);
                }
                if (detectionInfoBean.isSupportEr()) {
                    detectionTypes.add(5);
                }
                if (detectionInfoBean.isSupportLr()) {
                    detectionTypes.add(6);
                }
                if (detectionInfoBean.isSupportWd()) {
                    detectionTypes.add(7);
                }
                if (detectionInfoBean.isSupportPg()) {
                    detectionTypes.add(8);
                }
                if (detectionInfoBean.isSupportFm()) {
                    detectionTypes.add(9);
                }
                if (detectionInfoBean.isSupportPd()) {
                    detectionTypes.add(10);
                }
                if (detectionInfoBean.isSupportCd() && !device.isAIDevice()) {
                    detectionTypes.add(18);
                }
                if (detectionInfoBean.isSupportEd() && !device.isAIDevice()) {
                    detectionTypes.add(24);
                }
                if (detectionInfoBean.isSupportTlt()) {
                    detectionTypes.add(13);
                }
                if (detectionInfoBean.isSupportTl()) {
                    detectionTypes.add(11);
                }
                if (detectionInfoBean.isSupportTt()) {
                    detectionTypes.add(12);
                }
                if (detectionInfoBean.isSupportAe()) {
                    detectionTypes.add(16);
                }
                if (detectionInfoBean.isSupportWfd()) {
                    detectionTypes.add(14);
                }
                if (detectionInfoBean.isSupportSc()) {
                    detectionTypes.add(15);
                }
                if (detectionInfoBean.isSupportCryDet()) {
                    detectionTypes.add(19);
                }
                if (detectionInfoBean.isSupportPirDet()) {
                    detectionTypes.add(20);
                }
                if (detectionInfoBean.isSupportFod() && !device.isAIDevice()) {
                    detectionTypes.add(25);
                }
                if (detectionInfoBean.isSupportPackageDet() && device.isSupportPackageDetectionFromCloud()) {
                    detectionTypes.add(31);
                }
                if (detectionInfoBean.isSupportFallRecognition()) {
                    detectionTypes.add(32);
                }
            }
            // petDetectInfo is overwritten on every permitted call, with null too, and
            // independently of whether detection info exists for the channel.
            PetDetectInfo info = settingContext.getPetDetectInfo(detChannelId);
            petDetectInfo = info;
            if (info != null && info.isSupportPetDet()) {
                detectionTypes.add(23);
            }
            // The assignment runs before the capability checks, so timeMiniatureInfo is refreshed
            // from the context on every call, even when the device does not support the feature or
            // channelIndex is not 0.
            if ((timeMiniatureInfo = settingContext.getTimeMiniatureInfo()) != null && device.isSupportTimeMiniature() && channelIndex == 0) {
                detectionTypes.add(33);
            }
            if ((securityBulletinInfo = settingContext.getSecurityBulletinInfo()) != null && device.isSupportSecurityBulletin() && channelIndex == 0) {
                detectionTypes.add(35);
            }
        }
        return detectionTypes;
    }

    public final void updatePowerModeItem() {
        String powerModeStr = device.getLowPowerCapability().getPowerModeStr(SettingManagerContext.INSTANCE.getPowerMode());
        // The power mode item is shown only on channel 0 of a battery doorbell that supports
        // shadow, low power and a power mode list.
        powerModeItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle(powerModeStr)
                .setVisibility(device.isBatteryDoorbell() && device.isSupportShadow() && device.isSupportLowPower()
                        && device.getLowPowerCapability().getPowerModeListSupport() && channelIndex == 0 ? View.VISIBLE : View.GONE);
    }

    public final boolean hasLocalStorageChannel() {
        if (device.isMultiSensorStrictIPC()) {
            // Any single channel with local storage is enough. Otherwise the device-level flag
            // decides.
            for (int channel: device.getChannelIdList()) {
                if (infoProvider.getDeviceForSetting(device.getDevID(), channel, channelIndex).isSupportLocalStorage()) {
                    return true;
                }
            }
        }
        return device.isSupportLocalStorage();
    }

    public final void updateMsgPushItem() {
        // doorbellCapability must be set before this runs.
        if (doorbellCapability.isSupportMsgNotifySwitch()) {
            startModifyActivity(63);
        } else {
            int setChannelID = channelId;
            // Multi-sensor devices whose selected channel lacks message push are redirected to the
            // first channel that has it. If there is none, the item is hidden and nothing opens.
            if (device.isMultiSensorStrictIPC()) {
                ChannelForSetting channelForSetting = device.getChannelBeanByID(setChannelID);
                if (channelForSetting == null || !channelForSetting.isSupportMessagePush()) {//选中的通道不存在消息推送，切换成存在消息推送的通道
                    if (device.getFirstSupportMsgPushChannel() == null) {//所有通道都不显示消息推送
                        messagePushItem.setVisibility(View.GONE);
                        return;
                    }
                    setChannelID = device.getFirstSupportMsgPushChannel();
                }
            }
            DeviceSettingModifyActivity.startFromFragment(
                    settingActivity, this,
                    device.getDeviceID(),
                    channelIndex,
                    2, setChannelID);
        }
    }

    public final void updateStatusText(String statusText, int colorResId, boolean itemEnabled) {
        String tempHumidityStatusText = statusText;
        // colorResId is a colour resource id, resolved against the current context.
        recordPlanItem2.updateRightTv(tempHumidityStatusText, ResourceUtils.getColor(requireContext(), colorResId));
        recordPlanItem2.setClickable(itemEnabled);
    }

    public final GunBallDeviceCalibDialog createCalibDialog() {
        GunBallDeviceCalibDialog dialog = new GunBallDeviceCalibDialog();
        dialog.setListener(new GunBallDeviceCalibDialog.CalibListener() {
            // Confirming does not calibrate directly. It first asks for a second confirmation.
            @Override
            public void onConfirm() {
                // 显示二次确认弹窗
                TipsDialog.newInstance(getString(StringRes.gun_ball_calib_dialog_title), "", true, false)
                        .addButton(1, getString(StringRes.common_cancel))
                        .addButton(2, getString(StringRes.gun_ball_calib_dialog_confirm), ColorRes.dialog_confirm_text)
                        .setOnClickListener((id, clickedDialog) -> onCalibChoice(dialog, id, clickedDialog)).show(getParentFragmentManager(), IPCSettingFragment.getDialogTag());
            }

            @Override
            public void onCancel() {
                // Cancelling re-enables channel hiding and resets the subtitle to the calibration
                // status text.
                dialog.dismiss();
                IPCSettingFragment.setHideChannelEnabled(IPCSettingFragment.this, true);
                TPViewUtils.setText(IPCSettingFragment.getSubTitleTextView(IPCSettingFragment.this), getString(StringRes.gun_ball_calib_status));
            }

            // Only button 2 closes the calibration dialog and requests a refresh. Button 1 closes
            // just the confirmation, leaving the calibration dialog open.
            private void onCalibChoice(GunBallDeviceCalibDialog dialog, final int id, TipsDialog gunDialog) {
                gunDialog.dismiss();
                if (id == 2) {
                    IPCSettingFragment.setHideChannelEnabled(IPCSettingFragment.this, true);
                    dialog.dismiss();
                    IPCSettingFragment.onRefreshRequested(IPCSettingFragment.this);
                }
            }
        });
        return dialog;
    }
}
