package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding5.DeviceSettingsBinding2;
import app.device.callback.ResultListener;
import callbacks.ResponseHandler;
import deviceadd.ResultCallback;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingWriter;
import app.devicesetting.DoorbellSettingManager;
import app.flowcard3.FlowCardKt;
import settingmodule.R;
import app.filter.codes.ServiceLocator;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.SmartDetectionBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean;
import com.jaltatia.tplibcomm.ui.dialog.GunBallDeviceCalibDialog;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import th.t_2;

public class IPCSettingFragment extends BaseDeviceSettingFragment<DeviceSettingsBinding2> implements View.OnClickListener, SettingItemView.OnItemViewClickListener {
    public static final String dialogTag;
    public static final String KEY_DEVICE_MODE;
    public static final String HIDE_INACTIVE_CHANNELS_REQ_TAG;
    public SettingItemView shareItemView;
    public int channelId;
    public boolean settingFlag;
    public int displayMode;
    public int installMode;
    public SettingItemView displayModeItem;
    public SettingItemView channelHiddenItem;
    public SettingItemView simCardItem;
    public DoorbellCapabilityBean doorbellCapability;
    public boolean callRecordHidden;
    public SettingItemView messagePushItem;
    public SettingItemView pushPlanItem;
    public SettingItemView pushTypeItem;
    public int panelBrightness;
    public SettingItemView pushSettingItem;
    public SettingItemView clientRecordItem;
    public int cachedChannelIndex;
    public SettingItemView alarmAudioItem;
    public SettingItemView targetTrackItem;
    public SettingItemView cloudStorageItem;
    public SettingItemView localStorageItem;
    public Button calibrationButton;
    public View rootView;
    public GunBallDeviceCalibDialog gunBallCalibDialog;
    public FeatureGridAdapter channelAdapter;
    public FeatureGridAdapter adapter;
    public boolean firmwareChecked;
    public boolean isChannelActive;
    public boolean hasPermission;
    public boolean isChannelOnline; // 子通道是否在线
    public final SettingManagerContext managerContext = SettingManagerContext.INSTANCE;
    public boolean channelListInitialized = false;
    public int retryCount = 0;
    public int lastChannelIndex = -1;
    public boolean isMultiSimCard = false;

    // 功能网格
    private static final int MAX_CHANNEL_TABS = 8;

    public final void initCalibrationButton(View view) {
        calibrationButton = (Button) view.findViewById(R.id.setting_calibration_btn);
        // Visible when the device supports calibration for this channel, or when it is a
        // multi-sensor device with at least one calibration channel.
        if (ServiceLocator.INSTANCE.getDeviceManager().isSupportCalibration(device.getCloudDeviceID(), channelId)
                || (device.isMultiSensorStrictIPC() && !getCalibrationChannelList().isEmpty())) {
            calibrationButton.setVisibility(View.VISIBLE);
            calibrationButton.setOnClickListener(this);
        } else {
            calibrationButton.setVisibility(View.GONE);
        }
    }

    public final void initSimCardItem(View simRootView) {
        simCardItem = simRootView.findViewById(R.id.setting_sim_card_item);
        simCardItem.setOnItemViewClickListener(this)
                .setEnable(true)
                .setVisibility(this.isMultiSimCard ? View.VISIBLE : View.GONE);
        // The in-use card text is set even when the item is hidden, so it is ready when the flag
        // changes.
        String str = SettingUtil.INSTANCE.getInUseCardText(R.string.device_setting_iphone_card_using);
        simCardItem.updateRightTv(str);
        updateTitleVisibility();
    }

    public final void openDeviceSettingPage() {
        ServiceLocator.INSTANCE.getDeviceRouter().openDeviceSetting(settingActivity, device.getDeviceID(), channelIndex, true);
    }

    public final void openChannelSettingPage() {
        DeviceSettingModifyActivity.startFromFragment(getActivity(), this, device.getDeviceID(), channelIndex, 78, channelId);
    }

    public final void refreshRecordPlanItem() {
        // The device is read again from the activity so the record plan text reflects its latest
        // state.
        device = settingActivity.getCurrentDevice();
        int c = device.getRecordPlan();
        String tip = SettingUtil.INSTANCE.getRecordPlanText(c);
        localStorageItem.updateRightTv(tip);
    }

    public final void initChannelHiddenItem() {
        channelHiddenItem = rootView.findViewById(R.id.setting_channel_hidden_item);
        ChannelForSetting channel = device.getChannelBeanByID(channelId);
        // A channel that cannot be found shows the switch as off. The item is hidden on
        // single-channel devices.
        channelHiddenItem.setOnItemViewClickListener(this)
                .setTwoLineWithSwitchStyle(channel != null && channel.isHidden())
                .setVisibility(device.isSingleChannel() ? View.GONE : View.VISIBLE);
    }

    public final void initShareItem(View rootView) {
        shareItemView = rootView.findViewById(R.id.setting_share_item);
        if (device.isDoorbellDevice()) {
            shareItemView.updateTitleTv(getString(R.string.device_setting_more_share_doorbell));
        }
        // Share is offered only on channelIndex 0, with permission, for non-multi-sensor devices
        // that support sharing and are not marked as others.
        boolean visible = hasPermission
                && !device.isOthers()
                && !device.isMultiSensorStrictIPC()
                && device.isSupportShare()
                && channelIndex == 0;
        shareItemView.setOnItemViewClickListener(this)
        ;
        TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, shareItemView);
    }

    public final void showSettingPage() {
        jumpToSettingPage(72);
    }

    public final void showSettingFragment() {
        jumpToSettingFragment(37, -1);
    }

    public final void notifyChannelItemsChanged(ArrayList<Integer> typesToClose) {
        // Positions come from the same type list the visible adapter was filled from. AI devices
        // use the full list and adapter; other devices use the per-channel list and
        // channelAdapter. If the two lists differed in order, the wrong cells would refresh.
        List<Integer> types = device.isAIDevice() ? collectDetectionTypes() : collectAiDetectionTypes(cachedChannelIndex);
        RecyclerView.Adapter adapter = (device.isAIDevice()) ? this.adapter : this.channelAdapter;
        // 关闭的互斥项，禁止使用
        for (int type : typesToClose.toArray(new Integer[0])) {
            int smartDetectionType = DeviceSettingWriter.INSTANCE.toProtocolEventType(type);
            disableDetectionItem(smartDetectionType);
            int position = types.indexOf(smartDetectionType);
            // The adapter is null until its grid is built, and indexOf gives -1 for types not in
            // the list. In both cases the item is disabled but no cell is notified.
            if (adapter != null && position != -1) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    public final void checkMutexDetection2() {
        DeviceSettingWriter.INSTANCE.loadDeviceName(this.getMainScope(), this.device.getCloudDeviceID(), this.channelId, this.channelIndex, new ResultListener<String>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResult(int code, String response, String errorMsg) {
                // A nonzero code or an empty response ends the check silently, and no detection is
                // switched off.
                if (code != 0 || TextUtils.isEmpty(response)) {
                    return;
                }
                // 解析响应，提取互斥检测类型
                ArrayList<Integer> excludedTypes = DeviceSettingWriter.INSTANCE.getMutexUnsupportedTypes(response);
                // A null or empty mutex list means no detection conflicts, so no save request is
                // sent.
                if (excludedTypes == null || excludedTypes.isEmpty()) {
                    return;
                }
                // 遍历排除列表，找出需要关闭的互斥功能
                ArrayList<Integer> typesToClose = new ArrayList();
                Iterator iterator = excludedTypes.iterator();

                // This outer loop runs exactly once. The inner loop drains the iterator, and the
                // return at the end of the body always leaves the callback, so nothing repeats.
                while (true) {
                    while (iterator.hasNext()) {
                        int type = (Integer) iterator.next();
                        // A mutex type goes into typesToClose only if it is enabled right now.
                        // Type 26 is checked through the passenger flow bean, 39 through the
                        // special detection flag, and every other type through its
                        // SmartDetectionBean in the shared map.
                        switch (type) {
                            case 26:
                                PassengerFlow passengerFlow = SettingManagerContext.INSTANCE.getPassengerFlow();
                                if (passengerFlow != null && passengerFlow.getEnable()) {
                                    typesToClose.add(type);
                                }
                                break;
                            case 39:
                                if (SettingManagerContext.INSTANCE.isSpecialDetectionEnabled()) {
                                    typesToClose.add(type);
                                }
                                break;
                            default:
                                DeviceSettingWriter smartDetectionUtil = DeviceSettingWriter.INSTANCE;
                                String loadKey = smartDetectionUtil.getDetectionKey(device.getDevID(), IPCSettingFragment.channelIdOf(IPCSettingFragment.this), channelIndex, smartDetectionUtil.toProtocolEventType(type));
                                // A missing map or a missing key counts as disabled, so that type
                                // is left alone.
                                SmartDetectionBean bean = SettingManagerContext.INSTANCE.getSmartDetectionMap() != null ? (SmartDetectionBean) SettingManagerContext.INSTANCE.getSmartDetectionMap().get(loadKey) : null;
                                if (bean != null && bean.getEnabled()) {
                                    typesToClose.add(type);
                                }
                        }
                    }

                    // 如果有需要关闭的功能，发送关闭请求
                    if (!typesToClose.isEmpty()) {
                        DeviceSettingWriter.INSTANCE.saveDetectionSettings(device.getCloudDeviceID(), IPCSettingFragment.channelIdOf(IPCSettingFragment.this), channelIndex, typesToClose, false, true, new DevCallback() {
                            @Override
                            public void onResponse(DevResponse devResponse) {
                                // Only a zero error marks the items as closed in the grid. On any
                                // other result the grid stays as it was.
                                if (devResponse.getError() == 0) {
                                    IPCSettingFragment.notifyClosedDetections(IPCSettingFragment.this, typesToClose);
                                }
                            }

                            @Override
                            public void onLoading() {
                            }
                        });
                    }
                    return;
                }

            }
        });
    }

    public final void initMessagePushItems(View view) {
        // Views are bound only while the activity is alive; otherwise none of the push items are
        // touched.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            messagePushItem = (SettingItemView) view.findViewById(R.id.setting_message_push_item);
            pushPlanItem = (SettingItemView) view.findViewById(R.id.setting_message_push_plan_item);
            pushTypeItem = (SettingItemView) view.findViewById(R.id.setting_message_push_type_item);
            pushSettingItem = (SettingItemView) view.findViewById(R.id.setting_message_push_setting_item);
            boolean supportMessagePush = device.isSupportMessagePush();
            if (infoProvider.isCloudConnected() && channelIndex == 0 && supportMessagePush && hasPermission) {
                TPViewUtils.setVisibility(View.VISIBLE, messagePushItem);
                messagePushItem.setOnItemViewClickListener(this)
                        .setEnable(settingActivity.isFunctionEnabled(6))
                        .setSingleLineWithSwitchStyle(managerContext.isMessagePushEnabled(channelId));
                // The plan, type and setting items appear only while message push is enabled for
                // this channel.
                if (managerContext.isMessagePushEnabled(channelId)) {
                    TPViewUtils.setVisibility(View.VISIBLE, pushPlanItem, pushTypeItem, pushSettingItem);
                    pushPlanItem.setOnItemViewClickListener(this)
                            .setEnable(settingActivity.isFunctionEnabled(6))
                            .setSingleLineWithRightTextStyle(managerContext.getMessagePushPlan(channelId).isPlanEnable()
                                    ? getString(R.string.setting_message_push_plan_format,
                                    managerContext.getMessagePushPlan(channelId).getStartTimeString(getActivity()),
                                    managerContext.getMessagePushPlan(channelId).getEndTimeString(getActivity()),
                                    managerContext.getMessagePushPlan(channelId).getWeekdaysString(getActivity()))
                                    : getString(R.string.setting_message_push_plan_disabled));
                    pushTypeItem.setOnItemViewClickListener(this).setSingleLineWithRightTextStyle(getMessagePushTypeText(channelId));
                    pushSettingItem.setOnItemViewClickListener(this);
                    refreshMessagePushItems();
                } else {
                    TPViewUtils.setVisibility(View.GONE, pushPlanItem, pushTypeItem, pushSettingItem);
                }
            } else {
                TPViewUtils.setVisibility(View.GONE, messagePushItem, pushPlanItem, pushTypeItem, pushSettingItem);
            }
            // The section title follows messagePushItem, so it must be set after that item's
            // visibility is decided above.
            if (messagePushItem.getVisibility() == View.VISIBLE) {
                ((TextView) view.findViewById(R.id.setting_message_push_title_tv)).setText(R.string.setting_message_push_title);
                view.findViewById(R.id.setting_message_push_title_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.setting_message_push_title_layout).setVisibility(View.GONE);
            }
        }
    }

    public final void initChannelTabs() {
        SettingChannelTabSelectView tabView = rootView.findViewById(R.id.setting_channel_tab_select_view);
        ArrayList<Integer> onlineChannels = new ArrayList<>();
        List<Integer> channels = device.getChannelIdList();
        for (int ch : channels) {
            // A channel counts as a tab only if it reports at least one AI detection type.
            List<Integer> supports = collectAiDetectionTypes(ch);
            if (!supports.isEmpty()) onlineChannels.add(ch);
        }
        // cachedChannelIndex is recomputed only on the first call or when the number of supporting
        // channels changes. retryCount holds that last count, so a user's tab choice survives
        // refreshes that keep the same count.
        if (!channelListInitialized || retryCount != onlineChannels.size()) {
            retryCount = onlineChannels.size();
            // If the current channel has no AI detection types, the first supporting channel is
            // used instead. Example: channels [1, 2, 3], only 2 and 3 support types, channelId 1
            // gives cachedChannelIndex 2. With an empty list, channelId is kept.
            if (!onlineChannels.isEmpty() && !onlineChannels.contains(channelId)) {
                cachedChannelIndex = onlineChannels.get(0);
            } else {
                cachedChannelIndex = channelId;
            }
            channelListInitialized = true;
        }
        tabView.bindData(device, channelId, onlineChannels);
        tabView.setListener(this::setChannelIndex);
    }

    public final void openPanelBrightnessSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_panel_brightness_num", panelBrightness);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 73, bundle);
    }

    public final void loadLowPowerSetting() {
        // Exactly one path runs: a local low-power request on channelIndex 1, else a shadow status
        // request, else the plain settings load.
        if (device.isSupportLowPower() && channelIndex == 1) {
            infoProvider.sendLocalRequest(getMainScope(), 5, device.getIP(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    // Loading is dismissed on both success and failure, matching the showLoading
                    // in onLoading.
                    dismissLoading();
                    IPCSettingFragment.onLowPowerRequestSuccess(IPCSettingFragment.this);
                }

                @Override
                public void onFailed(int error) {
                    dismissLoading();
                    showToast(TPNetworkContext.INSTANCE.getErrorMessage(error));
                }

                @Override
                public void onLoading() {
                    showLoading("");
                }
            });
        } else if (device.isSupportShadow()) {
            requestShadowStatus(supported -> onShadowStatusResult(supported));
        } else {
            loadDeviceSettings();
        }
    }

    /**
     * 功能网格
     **/
    public final void refreshFunctionGrid() {
        List<Integer> typeList = collectAiDetectionTypes(cachedChannelIndex);
        updateContainerVisibility(false);
        // The adapter and its 4-column grid are created once and then only get new data.
        if (channelAdapter == null) {
            channelAdapter = new FeatureGridAdapter(this.getActivity(), R.layout.device_setting_ipc_switch_function_item_for_recycle_view_layout);
            RecyclerView gridRv = rootView.findViewById(R.id.setting_function_recycler_view);
            gridRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            gridRv.setAdapter(channelAdapter);
        }
        if (this.channelAdapter != null) {
            // With more than MAX_CHANNEL_TABS types and firmwareChecked false, only the first 8
            // are shown and the container switch is shown. Example: 11 types gives 8 cells.
            // Otherwise the full list is set.
            if (typeList.size() > MAX_CHANNEL_TABS) {
                if (!firmwareChecked) {
                    updateContainerVisibility(true);
                    // show only first 8 items
                    List<Integer> shown = typeList.subList(0, MAX_CHANNEL_TABS);
                    channelAdapter.setData(shown);
                } else {
                    channelAdapter.setData(typeList);
                }
            } else {
                channelAdapter.setData(typeList);
            }
        }
    }

    @Override
    public void onDataRefreshed() {

        super.onDataRefreshed();
        // Wi-Fi info is loaded only with permission and Wi-Fi support, on channelIndex other than
        // 2, for a channel that is not shared. It also needs either no specific channel (-1) or a
        // device type other than 1.
        if (hasPermission && device.isSupportConnectWifi() && ((channelId == -1 || device.getType() != 1) && channelIndex != 2 && !device.isSharedDevice(channelId))) {
            loadWifiInfo();
        }
        if (infoProvider.isCloudConnected() && !device.isOthers() && device.isSupportCallRecord(channelIndex) && hasPermission) {
            loadCloudConfig();
            requestDeviceStatus();
            if (DoorbellSettingManager.INSTANCE.isWechatCallSupported()) {
                queryDeviceAttributes();
            }
        }
        if (channelIndex == 0) {
            // At channelIndex 0, multi-sensor devices query every channel's status; other devices
            // query only channelId.
            if (device.isMultiSensorStrictIPC()) {
                for (Integer chId : device.getChannelIdList()) {
                    queryChannelStatus(chId);
                }
            } else {
                queryChannelStatus(channelId);
            }
        }
        if (device.isSupportSecurityBulletin() && channelIndex == 0) {
            loadSecurityBulletin();
        }
        if (device.isSupportMutexDetection()) {
            checkMutexDetection2();
        }
        if (device.isSupportApplicationMarket() && hasPermission) {
            fetchPluginUpdateState();
        }

        if (hasPermission) {
            if (callRecordHidden) {
                fetchDoorbellMsgSwitch();
            }
        }
        // This runs only without permission, and the device must support shadow, low power and a
        // power mode list.
        if (!hasPermission && device.isSupportShadow() && device.isSupportLowPower() && device.getLowPowerCapability().getPowerModeListSupport()) {
            requestSwitchChange();
        }
        if (device.isSupportPackageDetectionFromCloud()) {
            queryPackageDetectionState();
        }

        if (channelIndex == 0 && device.isSupportTimeMiniature()) {
            queryRecordPlanCount();
        }
        if (device.isGunBallDevice() && device.isIPC()) {
            queryCloudDeviceStatus();
        }
        // Recomputed on each refresh. initSimCardItem reads this flag for its visibility, so it
        // must run after this line to show the current value.
        isMultiSimCard = device.isMultipleSIMCardDevice() && device.isSupportGetSIMConfig() && !device.isOthers() && channelIndex == 0;
        if (isMultiSimCard && device.isOnline()) {
            queryChannelHidden();
        }
        // doorbellCapability is dereferenced here without a null check, so it must be set before
        // any data refresh.
        if (doorbellCapability.isSupportVoiceMessage()) {
            queryVoiceMessage();
        }
    }

    public void applySuperDefinitionLayout() {
        if (ServiceLocator.INSTANCE.getDeviceManager().isSuperDefinitionOnly(device.getCloudDeviceID(), channelId) && device.isSupportSuperDefinition()) {
            if (rootView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) rootView;
                // 仅显示指定的设置布局及其中的指定设置项
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    boolean isVideoLayout = child.getId() == R.id.setting_video_layout;
                    if (isVideoLayout && child instanceof ViewGroup) {
                        ViewGroup videoGroup = (ViewGroup) child;
                        for (int j = 0; j < videoGroup.getChildCount(); j++) {
                            View item = videoGroup.getChildAt(j);
                            TPViewUtils.setVisibility(item.getId() == R.id.setting_super_definition_item ? View.VISIBLE : View.GONE, item);
                        }
                    }
                    boolean visible = child.getId() == R.id.setting_top_layout || isVideoLayout;
                    TPViewUtils.setVisibility(visible ? View.VISIBLE : View.GONE, child);
                }
            }
        }
    }

    public final void initClientRecordItem(View rootView) {
        clientRecordItem = rootView.findViewById(R.id.setting_client_record_item);
        if (device.isSupportClientRecord(channelIndex)) {
            clientRecordItem.setVisibility(View.VISIBLE);
            clientRecordItem.setOnItemViewClickListener(this);
        } else {
            clientRecordItem.setVisibility(View.GONE);
        }
    }

    public final void initTargetTrackItem(View rootView) {
        targetTrackItem = rootView.findViewById(R.id.setting_target_track_item);
        targetTrackItem.setSubTitleTvSingleLine(false);

        boolean targetTrackPrivateSupport = device.isSupportTargetTrack() || device.isSupportSoundTrack();
        boolean strictCommonVisibility = hasPermission;
        // NVR channels also need to be online; other devices need permission only.
        if (device.isNVR()) {
            strictCommonVisibility = strictCommonVisibility && isChannelOnline;
        }
        boolean target = strictCommonVisibility && targetTrackPrivateSupport;
        // NVR 关闭出入动目标视频二代增强，入侵检测等，隐藏联动动目标视频
        if (device.isNVR() && !managerContext.isPeopleEnhanceEnabled(channelId) && device.isSupportTargetTrackPeopleEnhance()) {
            target = false;
        }
        if (target) {
            targetTrackItem.setOnItemViewClickListener(this)
                    .setEnable(settingActivity.isFunctionEnabled(43))
                    .setTwoLineWithRightTextStyle(getString(SettingUtil.isTargetTrackEnabled(device, channelId) ? R.string.device_setting_smart_detection_item_desc_on : R.string.device_target_track_close))
                    .setVisibility(View.VISIBLE);
        } else {
            targetTrackItem.setVisibility(View.GONE);
        }
    }

    public final void openPowerModeSetting() {
        Bundle bundle = new Bundle();
        bundle.putInt("setting_power_mode_set_jump_from", 0);
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, device.getDeviceID(), channelId, channelIndex, 6101, bundle);
    }

    public final void submitSetting(String value) {
        infoProvider.setDeviceConfig(device.getCloudDeviceID(), channelId, channelIndex, value, false, new DevCallback() {
            private t_2 retry(String setting) {
                IPCSettingFragment.retryModifySetting(IPCSettingFragment.this, setting);
                return t_2.a;
            }

            @Override
            public void onResponse(DevResponse response) {
                // Loading is dismissed before any branch, so every outcome clears it.
                dismissLoading();
                // Only negative errors count as failures; zero and positive codes go on to
                // refresh.
                if (response.getError() < 0) {
                    // This code marks the feature as unsupported instead of showing an error or
                    // offering a retry.
                    if (response.getError() == -40401) {
                        IPCSettingFragment.setFeatureSupported(IPCSettingFragment.this, false);
                    } else {
                        IPCSettingFragment fragment = IPCSettingFragment.this;
                        if (fragment.device != null) {
                            // The retry resends the same value through retryModifySetting. Without
                            // a device only the error message is shown.
                            IPCSettingFragment.handleRequestError(fragment, response.getError(), () -> retry(value));
                        } else {
                            fragment.showToast(TPNetworkContext.INSTANCE.getErrorMessage(response.getError()));
                        }
                    }
                } else {
                    IPCSettingFragment.refreshAfterModify(IPCSettingFragment.this, false);
                }
            }

            @Override
            public void onLoading() {
                showLoading(null);
            }
        });
    }

    public final void refreshDisplayModeItem(boolean showSwitchState) {
        displayMode = displaySettingManager.getFishEyeDisplayMode();
        // installMode is stored on the field as well, and the local copy picks the mode 0 label.
        int currentInstallMode = installMode = displaySettingManager.getFishEyeInstallMode(device.getDevID(), channelId);
        String text;
        if (showSwitchState) {
            // Devices with fisheye config support read the display mode: 5 means enabled. Other
            // devices read the stretch mode, where 0 means enabled.
            boolean enabled = device.isSupportSetFishEyeConfig()
                    ? displaySettingManager.getFishEyeDisplayMode() == 5
                    : displaySettingManager.getDisplayConfig().getStretchMode() == 0;
            text = getString(enabled ? R.string.setting_display_mode_enabled : R.string.setting_display_mode_disabled);
        } else {
            switch (displayMode) {
                case 0:
                    text = currentInstallMode == 0 ? getString(R.string.setting_display_mode_first) : getString(R.string.setting_display_mode_first_alt);
                    break;
                case 1:
                    text = getString(R.string.setting_display_mode_second);
                    break;
                case 2:
                    text = getString(R.string.setting_display_mode_third);
                    break;
                case 3:
                    text = getString(R.string.setting_display_mode_fourth);
                    break;
                case 4:
                    text = getString(R.string.setting_display_mode_fifth);
                    break;
                case 5:
                    text = getString(R.string.setting_display_mode_sixth);
                    break;
                // An unknown display mode leaves the right-hand text empty rather than failing.
                default:
                    text = "";
                    break;
            }
        }
        displayModeItem.updateRightTv(text);
    }

    /**
     * 加载云设备信息
     */
    public final void loadCloudDeviceState() {
        ArrayList<String> arrayList = new ArrayList<>();
        // The list holds only this device's cloud ID.
        arrayList.add(device.getCloudDeviceID());
        showLoading("");
        ServiceLocator.INSTANCE.getServiceService().requestDeviceList(getMainScope(), arrayList, (error, list) -> this.onChannelListResult(error, list));
    }

    public final void initCloudStorageItem(View rootView) {
        cloudStorageItem = rootView.findViewById(R.id.setting_cloud_storage_item);
        FlowCardInfoBean integratedCardPackage = ServiceLocator.INSTANCE.getServiceService().getFlowCardInfo(device.getCloudDeviceID());
        // Cloud storage is hidden on sub-channels and when the flow card has a lifetime package.
        boolean visible = device.isSupportCloudStorage() && channelIndex == 0 && !FlowCardKt.hasLifetimeCardPackage(integratedCardPackage);
        if (visible) {
            cloudStorageItem.setSingleLineWithRightTextStyle("").setOnItemViewClickListener(this).setVisibility(View.VISIBLE);
            // Multi-sensor devices load cloud info through queryDeviceCloudInfo instead of a
            // single-channel request.
            if (device.isMultiSensorStrictIPC()) {
                queryDeviceCloudInfo();
            } else {
                ServiceLocator.INSTANCE.getServiceService().requestCloudStorageInfo(getMainScope(), device.getCloudDeviceID(), channelId, new ResponseHandler<CloudStorageServiceInfo>() {
                    @Override
                    public void onResponse(int error, CloudStorageServiceInfo data, String msg) {
                        // The response arrives asynchronously, so a destroyed or detached activity
                        // drops it.
                        if (getActivity() == null || getActivity().isDestroyed())
                            return;
                        if (error == 0 && data != null) {
                            IPCSettingFragment.showCallRecordAfter(IPCSettingFragment.this, data);
                            IPCSettingFragment.refreshCloudStorage(IPCSettingFragment.this);
                        }
                    }

                    @Override
                    public void onRequest() {
                    }
                });
            }
        } else {
            TPViewUtils.setVisibility(View.GONE, cloudStorageItem);
        }
    }

    public final void updateEmptyPlaceholder() {
        // The storage section is hidden only when all three storage items are gone. Call this
        // after those items' visibility is set.
        boolean shouldShow = rootView.findViewById(R.id.setting_cloud_storage_item).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_storage_item).getVisibility() == View.VISIBLE ||
                rootView.findViewById(R.id.setting_storage_extra_item).getVisibility() == View.VISIBLE;
        rootView.findViewById(R.id.setting_storage_layout).setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    public final void openDoorbellSetting() {
        // Battery doorbells are checked first. A device that is neither kind opens nothing.
        if (device.isBatteryDoorbell()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 5104, new Bundle());
        } else if (device.isDoorBell()) {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(getActivity(), this, device.getDeviceID(), channelId, channelIndex, 51, new Bundle());
        }
    }

    public final void queryChannelStatus(int channel) {
        // The channel is captured so each async result is matched to the channel it asked about.
        channelStatusManager.requestChannelStatus(getMainScope(), device.getCloudDeviceID(), channel, (status, enabled) -> onChannelStatusResult(channel, status, enabled));
    }

    public final void findRecordPlanChannel() {
        // lastChannelIndex becomes the first channel that supports a record plan. If none does, or
        // the device is not multi-sensor, it keeps its old value, -1 at start.
        if (device.isMultiSensorStrictIPC()) {
            for (Integer ch : device.getChannelIdList()) {
                int channel = ch;
                if (infoProvider.getDeviceCapability(device.getDevID(), channel, channelIndex).isSupportRecordPlan()) {
                    lastChannelIndex = channel;
                    return;
                }
            }
        }
    }
}
