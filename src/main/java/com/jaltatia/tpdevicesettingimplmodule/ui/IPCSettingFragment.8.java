package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingWriter;
import app.devicesetting.SettingMsgDetection;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.gson.TPGson;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.AIPlugBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean;
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpnetworkutil.bean.CloudMsgPushLimitConfig;
import com.jaltatia.uifoundation.dialog.PicEditTextDialog;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.utils.CommonHelper;
import app.utils.UtilsKt;
import res.DrawableRes;
import app.filter.codes.IdRes;
import app.filter.codes.LayoutRes;
import res.StringRes;

import app.binding5.DeviceSettingsBinding2;

/**
 * IPC device setting page.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener{
    public static final String TAG;
    public static final String HIDE_CHANNEL_REQ_TAG;
    public static final String REMOTE_PLAY_REQ_TAG;
    public static final String AI_PLUG_REQ_TAG;
    public static final String SETTING_REQ_TAG;
    public static final String KEY_DEVICE_MODE;
    public static final String NOTICE_DIALOG_TAG;
    public boolean alarmEnabled;
    public boolean fishEyeEnabled;
    public int channelId;
    public boolean dataChanged;
    public boolean remotePlayEnabled;
    public boolean needRefresh;
    public boolean supportTimingReboot;
    public boolean callRecordHidden;
    public DoorbellCapabilityBean doorbellCapability;
    public boolean supportMsgNotifySwitch;
    public SettingItemView alarmSettingItem;
    public SettingItemView panelItem;
    public SettingItemView subTypeItem;
    public boolean isFirstShow;
    public int mode;
    public SettingItemView alarmItem;
    public SettingItemView passengerFlowItem;
    public int cachedChannelIndex;
    public SettingItemView peopleRoiItem;
    public SettingItemView storageItem;
    public View rootView;
    public TextView albumActionText;
    public SettingItemView lowPowerItem;
    public SettingItemView doorbellItem;
    public SettingItemView upgradeItem;
    public SettingItemView aiPlugItem;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public FeatureGridAdapter adapter;
    public boolean isChannelOnline;
    public boolean hasPermission;
    public boolean isChannelActive;
    public final SettingManagerContext managerContext = SettingManagerContext.INSTANCE;
    public final SettingMsgDetection appContext = DeviceSettingWriter.INSTANCE;
    public boolean channelListInitialized = false;

    // 隐藏 / 显示无人通道
    public final void refreshHiddenSwitch() {
        ChannelForSetting ipcChannelForSetting = device.getChannelBeanByID(channelId);
        // A channel that cannot be found counts as hidden, so the request below then asks to show
        // it; the request always sends the opposite of the current state.
        boolean isHide = ipcChannelForSetting == null || ipcChannelForSetting.isHidden();
        infoProvider.reqSetChannelHidden(device.getCloudDeviceID(), this.channelIndex, channelId, !isHide, new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    device = settingActivity.refreshDevice();
                    ChannelForSetting ipcChannelForSetting = device.getChannelBeanByID(channelId);
                    // The switch is set from the refreshed device, not from the value just
                    // requested, so it shows whatever state the device now reports.
                    getHideChannelItem(IPCSettingFragment.this).updateSwitchStatus(ipcChannelForSetting != null && ipcChannelForSetting.isHidden());
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading("");
            }
        }, HIDE_CHANNEL_REQ_TAG);
    }

    public final void onShadowSettingClick() {
        // The shadow state is queried only for shadow-capable devices on channel index 0.
        // Everything else opens the sub-setting directly.
        if (!device.isSupportShadow() || channelIndex != 0) {
            openSubSetting13();
            return;
        }
        queryShadowEnabled(enabled -> onShadowEnabledResult(enabled));
    }

    public final void showEnableConfirmDialog(boolean enable) {
        TipsDialog.newInstance(getString(StringRes.enableConfirmTip), null, true, false)
                .addButton(1, getString(StringRes.cancel))
                .addButton(2, getString(StringRes.confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Only button 2 (confirm) acts. Enabling leads to the reboot dialog, and
                        // disabling leads to the Wi-Fi dialog.
                        if (which == 2) {
                            if (enable) {
                                IPCSettingFragment.showRebootDialog(IPCSettingFragment.this);
                            } else {
                                IPCSettingFragment.showWifiDialog(IPCSettingFragment.this);
                            }
                        }
                    }
                })
                .show(getParentFragmentManager(), TAG);
    }

    public int getWifiSignalIconRes(int level) {
        // For example, level 3 looks up the drawable "device_add_wifi3". getIdentifier returns 0
        // when no drawable has that name.
        String iconName = "device_add_wifi" + level;
        return settingActivity.getResources().getIdentifier(iconName, "drawable", settingActivity.getPackageName());
    }

    public final void initLowPowerItem(View view){
        lowPowerItem = view.findViewById(IdRes.lowPowerModeItem);
        // Manual power mode needs an online low-power IPC whose capability supports a mode list
        // and only the night-vision mode.
        boolean manualSupport = device.isOnline() && device.isLowPowerIPC() && device.getLowPowerCapability().getPowerModeListSupport() &&
                device.getLowPowerCapability().isOnlySupportNightVisionMode();
        if (manualSupport) {
            lowPowerItem.setOnItemViewClickListener(this)
                    .setEnable(true)
                    .setSingleLineWithRightTextStyle(getString(SettingManagerContext.INSTANCE.getLowPowerMode() == 7 ? StringRes.textOn : StringRes.textOff))
                    .setVisibility(View.VISIBLE);
        } else {
            lowPowerItem.setVisibility(View.GONE);
        }
    }

    public final void openNotificationWaySetting(){
        Bundle bundle = new Bundle();
        bundle.putInt("setting_notification_way_flag", 5);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.getActivity(), this, device.getDeviceID(), this.channelId, this.channelIndex, 207, bundle);
    }

    public final void confirmDeviceAction() {
        // Only single-load solar controllers must confirm before the modify page opens.
        if (!isSingleLoadSolarController()) {
            startModifyActivity(4801);
        } else {
            TipsDialog.newInstance(getString(StringRes.deviceActionTip), "", false, false)
                    .addButton(1, getString(StringRes.cancel))
                    .addButton(2, getString(StringRes.proceed))
                    .setOnClickListener((which, tipsDialog) -> onDeviceActionDialogClick(which, tipsDialog))
                    .show(getParentFragmentManager(), TAG);
        }
    }

    public final void showChangePwdDialog(){
        ChannelForSetting channelX = device.getChannelBeanByID(channelId);
        DeviceForSetting childDevX = null;
        if (channelX != null) {
            childDevX = infoProvider.getDeviceForSetting(channelX.getDeviceIdUnderChannel(), 0);
        }
        // The verify-code link is offered only when the channel's device was found and supports
        // verification.
        CommonWithPicEditTextDialog editDialog = CommonWithPicEditTextDialog.newWithHelpText(getString(StringRes.changePasswordTitle), true, false, 4, getString(StringRes.changePasswordTitle), getString(StringRes.changePasswordHelp), (childDevX != null) && childDevX.isSupportVerificationChangePwd());
        // An effectively final copy, so the jump listener can capture it.
        DeviceForSetting finalChildDevX = childDevX;
        editDialog.setOnConfirmClickListener(new PicEditTextDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(PicEditTextDialog picEditTextDialog) {
                        picEditTextDialog.dismiss();
                        String newPassword = editDialog.getEditText().getText();
                        applyDeviceName(IPCSettingFragment.this, newPassword);
                    }
                })
                .setOnJumpClickListener(new PicEditTextDialog.OnJumpClickListener() {
                    @Override
                    public void onJumpClick(PicEditTextDialog dialog) {
                        // Without a found device the jump does nothing.
                        if (finalChildDevX != null) {
                            SettingModifyDevPwdByVerifyCodeActivity.start(settingActivity, finalChildDevX.getCloudDeviceID(), finalChildDevX.getChannelID(), 0);
                            onJumpToVerifyCode(IPCSettingFragment.this, dialog);
                        }
                    }
                }).show(getParentFragmentManager(), TAG);
    }

    public final void initAiGrid(View view) {
        // Needs an AI device and an attached activity, because the adapter and layout manager are
        // built from the activity.
        if (device.isAIDevice() && getActivity() != null) {
            RecyclerView supportAIType = view.findViewById(IdRes.aiTypeList);
            adapter = new FeatureGridAdapter(getActivity(), LayoutRes.aiTypeListItem);
            // Detection types are laid out four per row.
            GridLayoutManager aiManage = new GridLayoutManager(getActivity(), 4);
            supportAIType.setLayoutManager(aiManage);
            supportAIType.setAdapter(adapter);
            adapter.setData(collectDetectionTypes());
        }
    }

    public final void initPanelItem(){
        DeviceSettingActivity activity = settingActivity;
        panelItem.setOnItemViewClickListener(this)
                .setEnable(activity != null && activity.getFlagOrDefault(73))
                .setVisibility(hasPermission && device.isSupportPanelCapability() ? View.VISIBLE : View.GONE);
        String mLevelStatus = SettingManagerContext.INSTANCE.getPanelLevel();
        // The right text and mode change only when a level is stored. Otherwise the previous mode
        // value stays.
        if (!TextUtils.isEmpty(mLevelStatus)) {
            mode = SettingUtil.INSTANCE.levelToIndex(mLevelStatus);
            panelItem.updateRightTv(String.valueOf(mode));
        }

    }

    public final void showPushLimitWheel() {
        ArrayList<String> options = SettingUtil.INSTANCE.getDefaultDurationOptions();
        new TPSingleWheelDialog.Builder(settingActivity)
                .add(options, false,
                        options.indexOf(
                                DeviceSettingWriter.INSTANCE.getPushStrategyText(SettingManagerContext.INSTANCE.getPushLimitConfig(channelId))
                        )
                )
                .setOnTitleClickListener(new TPSingleWheelDialog.OnTitleClickListener() {
                    @Override
                    public void onCancelClicked() {
                    }

                    @Override
                    public void onConfirmClicked(String selectedItem) {
                        CloudMsgPushLimitConfig config = new CloudMsgPushLimitConfig(0, null, null);
                        if (!TextUtils.equals(selectedItem, getString(StringRes.noLimit))) {
                            // Strips a fixed suffix from the wheel text and parses the rest. For
                            // example, "30" followed by that suffix gives 30 and a config of (1,
                            // 30, 1).
                            int numberOnly = StringExtensionUtilsKt.toIntSafe(selectedItem.replace("\u5206\u949f", ""));
                            // The default (0, null, null) is kept for the no-limit item and for
                            // any parse that gives zero or less.
                            if (numberOnly > 0) {
                                config = new CloudMsgPushLimitConfig(1, numberOnly, 1);
                            }
                        }
                        setPushLimitConfig(IPCSettingFragment.this, config);
                    }
                })
                .build()
                .showFromBottom();
    }

    public final void openDeviceSettingModify2(){
        DeviceSettingModifyActivity.startFromFragmentWithBundle(this.settingActivity, this, device.getDeviceID(), this.channelId, this.channelIndex, 46, new Bundle());
    }

    public final void showDeleteConfirmDialog2() {
        String btn2Text = getString(StringRes.gotIt);

        TipsDialog dialog = TipsDialog.newInstance(getString(StringRes.noticeTip), "", true, false)
                .addButton(2, btn2Text)
                .setOnClickListener((which, tipsDialog) -> onTipsDialogCancel(which, tipsDialog));
        dialog.show(getParentFragmentManager(), NOTICE_DIALOG_TAG);
    }

    public final void initAiPlugItem(View view){
        aiPlugItem = view.findViewById(IdRes.aiPlugItem);
        aiPlugItem.setOnItemViewClickListener(this);
        aiPlugItem.setVisibility((device.isOnline() && device.isSupportAIPlugUpgrade()) ? View.VISIBLE : View.GONE);
        // The upgrade check runs under the same condition that makes the item visible.
        if(device.isOnline() && device.isSupportAIPlugUpgrade()) {
            checkAiPlugUpgrade();
        }
    }

    public final void initPassengerItem(View view) {
        passengerFlowItem = view.findViewById(IdRes.passengerStatisticsItem);
        if(device.isSupportPassengerStatistics() && hasPermission){
            // Missing passenger statistics count as off.
            boolean open = managerContext.getPassengerStatistics() != null && managerContext.getPassengerStatistics().getEnable();
            passengerFlowItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.getFlagOrDefault(14))
                    .updateRightTv(getString(open ? StringRes.textOn : StringRes.textOff))
                    .setVisibility(View.VISIBLE);
        } else {
            passengerFlowItem.setVisibility(View.GONE);
        }
    }

    public final void toggleDeviceFlag() {
        // Sends the negation of the cached detection flag. On success the cache is flipped locally
        // instead of being re-read from the device.
        appContext.devReqSetDetectionEnable(device.getCloudDeviceID(), channelId, channelIndex, !managerContext.isDetectionEnabled(channelId), new DevCallback() {
            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                // Only negative codes count as failure here, while the other requests in this
                // class treat any non-zero code as failure.
                if (devResponse.getError() < 0) {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                } else {
                    SettingManagerContext settingManagerContext = getSettingManagerContext(IPCSettingFragment.this);
                    settingManagerContext.updateDetectionEnabled(!settingManagerContext.isDetectionEnabled(getChannelId(IPCSettingFragment.this)), device.getCloudDeviceID(), getChannelId(IPCSettingFragment.this), channelIndex);
                    onSecondLayoutClick(IPCSettingFragment.this, getContentView(IPCSettingFragment.this));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final void onCapabilityClick(){
        startModifyActivity(11);
    }

    public final void handleOnlineResult(DevResponse responseData) {
        SuccessResponseBean responseBean = TPGson.fromJson(responseData.getData(), SuccessResponseBean.class);
        // Any missing layer of the response (unparsable body, no result, no online field) counts
        // as online, so the sleeping-doorbell tip is shown only when the device explicitly reports
        // offline and the helper agrees.
        boolean online = responseBean == null || responseBean.getResult() == null || responseBean.getResult().getOnline() == null || responseBean.getResult().getOnline();
        boolean dormantStatus = UtilsKt.isDryDoorbellSleeping(online, device.isSupportShadow(), device.getSubType());
        if (dormantStatus) {
            UtilsKt.showPirDetectTips(getParentFragmentManager(), KEY_DEVICE_MODE, true, null);
        }
    }

    public final void initDoorbellItem(View view) {
        doorbellItem = view.findViewById(IdRes.doorbellItem);
        if(device.isDoorbellDevice()){
            doorbellItem.updateTitleTv(getString(StringRes.doorbellItemTitle));
        }
        ChannelForSetting channelForSetting;
        boolean needVisible;
        // channelId -1 means there is no channel, so the channel subtype is not consulted.
        if (channelId != -1 && (channelForSetting = device.getChannelBeanByID(channelId)) != null) {
            needVisible = CommonHelper.isSpecialSubType(channelForSetting.getChannelBindedDevSubType());

        } else {
            needVisible = false;
        }
        // The doorbell item is hidden for battery doorbells on channel index 1, for single-channel
        // devices, and for channels whose bound device has a special subtype.
        needVisible = callRecordHidden || device.isSingleChannel() || needVisible;
        doorbellItem.setOnItemViewClickListener(this).setVisibility(needVisible ? View.GONE : View.VISIBLE);
    }

    public final void initPeopleRoiItem(View view) {
        peopleRoiItem = view.findViewById(IdRes.peopleRoiItem);
        // The item is shown only with permission and device support for people ROI.
        if(device.isSupportPeopleRoi() && hasPermission){
            TPViewUtils.setVisibility(View.VISIBLE, peopleRoiItem);
            peopleRoiItem.setTwoLineWithSwitchStyle(SettingManagerContext.INSTANCE.isPeopleRoiEnabled())
                    .setSubTitleTvSingleLine(false)
                    .setOnItemViewClickListener(this);
        }else{
            TPViewUtils.setVisibility(View.GONE, peopleRoiItem);
        }
    }

    public final void updateUpgradeIcon(DevResponse response) {
        // Responses can arrive after the activity is gone, so views are left untouched then.
        if(settingActivity.isDestroyed()) return;
        if (response.getError() == 0) {
            device = settingActivity.refreshDevice();
            // Subtype 7 has its own upgrade display and skips the badge below.
            if(device.getSubType() == 7){
                updateControllerUpgrade();
                return;
            }
            ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
            // Channels of a type 1 device use the channel's own upgrade flag, and a missing
            // channel means no upgrade. Everything else uses the device flag.
            boolean needUpgrade = channelId != -1
                ? (device.getType() == 1)
                    ? (channelForSetting != null && channelForSetting.needUpgrade())
                    : device.needUpgrade()
                : device.needUpgrade();
            upgradeItem.updateRightDynamicIvVisibility(needUpgrade);
        }
    }

    public final void toggleSwitchFlag() {
        // Sends the negation of the remotePlayEnabled field, then flips the shared context's value
        // once the request succeeds.
        cloudProvider.reqSetRemotePlayEnable(device.getCloudDeviceID(), channelIndex, channelId, !remotePlayEnabled, new DevCallback(){

            @Override
            public void onResponse(DevResponse devResponse) {
                dismissLoading();
                if (devResponse.getError() == 0) {
                    SettingManagerContext context = SettingManagerContext.INSTANCE;
                    context.setRemotePlayEnabled(!isRemotePlayEnabled(IPCSettingFragment.this));
                    refreshAll(IPCSettingFragment.this);
                } else {
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(devResponse.getError()));
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        }, REMOTE_PLAY_REQ_TAG);
    }

    public final void checkAiPlugUpgrade() {
        infoProvider.reqLoadAIPlugs(device.getCloudDeviceID(), channelIndex, new DevCallback() {
            @Override
            public void onResponse(DevResponse response) {
                // On error the badge keeps its previous state.
                if (response.getError() != 0) {
                    return;
                } else {
                    boolean hasNewVersion = false;
                    // The plug list is read from the shared context after the load returns. The
                    // badge shows when any plug reports a new version.
                    Iterator<AIPlugBean> iterator = SettingManagerContext.INSTANCE.getAIPlugList().iterator();
                    while (iterator.hasNext()) {
                        AIPlugBean plugBean = iterator.next();
                        if (!hasNewVersion && plugBean.getMNewVersion()) {
                            hasNewVersion = true;
                        }
                    }
                    getDetectItem(IPCSettingFragment.this).updateRightDynamicIvVisibility(hasNewVersion)
                            .updateRightDynamicIv(DrawableRes.newVersionIcon);
                }
            }

            @Override
            public void onLoading() {
            }
        }, AI_PLUG_REQ_TAG);
    }

    public final void initData() {
        // settingActivity is assigned before refreshDevice is called, and every later step reads
        // device, channelIndex and channelId, so this line must stay first.
        device = (settingActivity = (DeviceSettingActivity) requireActivity()).refreshDevice();
        channelIndex = settingActivity.getChannelIndex();
        channelId = settingActivity.getChannelId();
        hasPermission = settingActivity.hasPermission();
        SettingManagerContext context = SettingManagerContext.INSTANCE;
        alarmEnabled = context.isAlarmEnabled();
        fishEyeEnabled = context.isFishEyeEnabled();
        dataChanged = false;
        isFirstShow = true;
        needRefresh = true;
        ChannelForSetting channelForSetting = device.getChannelBeanByID(channelId);
        // Counts as online only on channel index 0, with a known, active channel and an online
        // device. isChannelActive below ignores the index and uses the channel's own online flag
        // instead.
        isChannelOnline = channelIndex == 0 && channelForSetting != null && channelForSetting.isActive() && device.isOnline();
        isChannelActive = channelForSetting != null && channelForSetting.isActive() && channelForSetting.isOnline();
        // Wi-Fi info is skipped for the channel of a type 1 device (channelId -1 means no
        // channel), for channel index 2, and for shared channels.
        if (hasPermission && device.isSupportConnectWifi() && (channelId == -1 || device.getType() != 1)
                && channelIndex != 2 && !device.isSharedDevice(channelId)) {
            requestWifiInfo();
        }
        if (infoProvider.isLoggedIn() && !device.isOthers() && device.isSupportCallRecord(channelIndex) && hasPermission) {
            requestCallRecordInfo();
        }
        // The && pairs bind before ||. For type 1 the channel's own capability decides, and a
        // missing channel gives false. For every other type the device-level capability decides.
        supportTimingReboot = device.getType() == 1 && channelForSetting != null && channelForSetting.isSupportTimingReboot()
                || device.getType() != 1 && device.isSupportTimingReboot();
        // Also caches doorbellCapability for later use. The provider must return a non-null bean
        // or this line throws.
        supportMsgNotifySwitch = (doorbellCapability = capabilityProvider.getDoorbellCapability()).isSupportMsgNotifySwitch();
        callRecordHidden = device.isBatteryDoorbell() && channelIndex == 1;
        this.cachedChannelIndex = channelId;
    }

    public final void initView(){
        // Nothing is built until the root view exists. Every item below is looked up inside it.
        if(rootView == null) return;

        initDeviceInfoHeader(rootView);

        // Type 5 on channel index 1 gets this short list and returns early, so none of the shared
        // items from playback quality onward are set up for it.
        if (infoProvider.isLoggedIn() && device.getType() == 5 && channelIndex == 1) {
            initBatteryItem(rootView);
            initPowerItem(rootView);
            initPasswordManageItem(rootView);
            initDevicePasswordItem(rootView);
            initNightVisionItem(rootView);
            initAIDetectAreaItem();
            initPtzCalibrationItem();
            return;
        }

        ChannelForSetting ipcCFS = device.getChannelBeanByID(channelId);
        // The channel of a type 1 device gets the channel-specific items. Every other case falls
        // to the device branch below.
        if(channelId != -1 && device.getType() == 1){
            initChannelHeader();
            initHideDeviceItem(rootView);
            if(!device.isDepositFromOthers()){
                initChannelInfoItem(rootView);
                if(device.getSubType() != 3 && device.isSupportNVR4()) {
                    initNvrChannelItem(rootView);
                    initNvrStorageItem();
                }
            }

            if(device.getSubType() == 3){
                if(!device.isSingleChannel()){
                    initHubChannelListItem();
                }
                initHubItem();
            }

            if (ipcCFS != null && ipcCFS.isActive() && ipcCFS.isOnline() && ipcCFS.isOurOwnDevice()){
                if(device.isSupportNVR4()) {
                    initPromptToneItem(rootView);
                }
                if (ipcCFS.getChannelDevAddType() != 1) {
                    initNightVisionItem(rootView);
                }
                initAlarmSettingItem(rootView);
                initDoorbellItem(rootView);
            }
            if(channelIndex == 0 && !device.isDepositFromOthers()) {
                initRenameItem(rootView);
                initVolumeItem(rootView);
            }

            if(device.getSubType() != 3 && device.isSupportNVR4()) {
                initCloudStorageItem(rootView);
            }
            // The password item appears only when the device found under the channel reports ID
            // -1. The lookup result is dereferenced directly, so getDeviceForSetting must not
            // return null here.
            if(infoProvider.isLoggedIn() && device.getSubType() == 3
                    && ipcCFS != null && ipcCFS.isActive() && infoProvider.getDeviceForSetting(ipcCFS.getDeviceIdUnderChannel(), 0).getDeviceID() == -1L){
                initPasswordManageItem(rootView);
            }

            if(device.getSubType() != 3) {
                initLicensePlateItem(rootView);
                if(channelIndex == 0 && !device.isDepositFromOthers()) {
                    initDeviceInfoItem(rootView);
                }
            }


        }else {
            initSdCardItem(rootView);

            initAutoSwitchItem(rootView);

            if (device.isPanoramaCloseupDevice() || device.isGunBallDevice()) {
                initHdrItem(rootView);
            }

            if(device.getType() != 5) {
                initPromptToneItem(rootView);
            }else {
                initNightVisionItem(rootView);
                initBatteryItem(rootView);
                initPowerItem(rootView);
            }

            if(device.isBatteryDoorbell() && device.isSupportConnectWifi()){
                initDoNotDisturbItem(rootView);
            }

            if (!device.isAIDevice()) {
                initPassengerItem(rootView);
            }

            initPlanItem(rootView);
            initHumanDetectItem(rootView);
            if(device.getType() != 5) {
                initAlarmItem(rootView);

                initDoorbellItem(rootView);

                initNightVisionItem(rootView);

                initAiPlugItem(rootView);
            }

            initLowPowerItem(rootView);

            initPersonLibraryItem(rootView);

            initLinkageItem(rootView);

            initHideDeviceItem(rootView);

            initAiGrid(rootView);

            initLicensePlateItem(rootView);

            initSmartDetectItem(rootView);

            initSmartLightItem(rootView);
            initPtzCruiseItem(rootView);
            initPatrolItem(rootView);

            initMicrophoneItem(rootView);
            initBootVolumeItem(rootView);

            initElectronicFenceItem(rootView);

            initSunriseSunsetItem(rootView);

            initDeviceMessageItem(rootView);

            initDevicePasswordItem(rootView);

            initSleepTimeItem(rootView);

            initLocationItem(rootView);

            initNetworkMaintainItem();

            initPrivacyModeItem(rootView);

            initRotateItem(rootView);

            initPeopleRoiItem(rootView);

            initVoiceVolumeItem(rootView);

            // Index 2 gets NVR and channel management. Index 1 gets password and alarm settings.
            // Any other index gets rename, alarm, volume and device info.
            if(channelIndex == 2){
                initNvrItem(rootView);
                initChannelManageItem(rootView);
            }else if(channelIndex == 1){
                if(infoProvider.isLoggedIn() && !(device.isSupportMultiSensor() && channelId != -1)) {
                    initPasswordManageItem(rootView);
                }
                initAlarmSettingItem(rootView);
            }else{
                initRenameItem(rootView);
                initAlarmSettingItem(rootView);
                initVolumeItem(rootView);
                initDeviceInfoItem(rootView);
            }
        }

        initPlaybackQualityItem(rootView);

        initPtzItem(rootView);

        initAISettingItem();

        initAIDetectAreaItem();

        initSpecialConfigItem();

        initPtzCalibrationItem();

        initUncommonFeatureItem();

        initFriendRequestItem();

        initSentinelLightItem();

        initDeleteDeviceItem(rootView);

        initLowPowerNotifyItem(rootView);

        initShieldChannelItem();
    }

    public final void initSubTypeItem() {
        subTypeItem.setOnItemViewClickListener(this)
                .setVisibility(hasPermission && device.getSubType() == 11 ? View.VISIBLE : View.GONE);
    }

}
