/*
 * Builds and drives the settings screen for one camera device, or for one channel of it, inside
 * DeviceSettingActivity. onCreateView reads the device bean, list type and channel index from the
 * host activity. refreshSettings then shows or hides each setting row and each section group,
 * based on device capabilities, online state and list type. A tap either opens a sub-page directly
 * or sends an asynchronous request through appContext and stores the returned id in a field. The
 * single AppEventHandler matches each incoming event id against those fields and hands the event
 * to a result handler, which dismisses the loading view and then opens a page, refreshes a row or
 * shows an error toast. The handler is registered in onCreate and unregistered in onDestroy.
 */
package com.jaltatia.ipc.ui.deviceSetting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.DeviceWifiConnectionInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.common.BaseRecyclerAdapter;
import com.jaltatia.ipc.common.CommonWithPicEditTextDialog;
import com.jaltatia.ipc.common.RecyclerViewHolder;
import com.jaltatia.ipc.ui.account.AccountModifyActivity;
import com.jaltatia.ipc.ui.cloudStorage.Order.CloudServiceActivity;
import com.jaltatia.ipc.ui.main.MainActivity;
import com.jaltatia.ipc.ui.wifidirect.WiFiDirectDeviceListActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the listener for plain buttons (onClick) and for setting rows (onItemClick for row taps,
 * onSwitchClick for switch taps). Each row that can be tapped gets this fragment as its listener
 * in its init method, so a row whose init method never ran does not report clicks here.
 */
public class IPCSettingFragment extends BaseDeviceSettingFragment implements View.OnClickListener,
        SettingItemView.ItemClickListener {

    /**
     * Serves both as the log tag and as the fragment tag passed to every dialog's show call.
     */
    private static final String TAG5 = IPCSettingFragment.class.getSimpleName();

    /**
     * Inflated layout that every init and update method searches with findViewById, so it must be
     * set before refreshSettings runs.
     */
    private View rootView;

    /**
     * Created in onCreate just before it is registered, and the same instance is unregistered in
     * onDestroy.
     */
    private IPCAppEvent.AppEventHandler appEventHandler;
    /**
     * Row views cached by their init methods so later result handlers can update them. A row whose
     * init method never ran stays null, so its result handler is only expected to fire after that
     * init has run.
     */
    private SettingItemView hideChannelItem, devicePwdItem, wifiItem, firmwareItem, cloudStorageItem,
            sdCardRecordItem, rebootItem, fixDevicePwdItem, fixDevicePwdForOldItem,
            msgPushItem, ipcAlarmItem, deviceWifiItem, resetItem, passengerFlowItem, heatMapItem,
            videoMsgItem, greeterItem, aboutDeviceItem, deviceControlItem;
    private Button bindToAccountButton, cancelShareButton, deleteDeviceButton;
    /**
     * Stays null until a successful Wi-Fi info request fills it in handleWifiInfoResult.
     */
    private DeviceWifiConnectionInfo wifiConnectionInfo;
    /**
     * -1 selects the whole-device settings. Any other value is the channel index passed to
     * getChannelBeanByID and selects the channel-level rows.
     */
    private int channelIndex;
    /**
     * Taken first from settingActivity.isOnline(), then re-read from deviceBean.isOnline()
     * whenever the view is rebuilt or a media encryption result arrives.
     */
    private boolean deviceOnline;
    /**
     * Each field holds the id returned by the most recent request of that kind, and the event
     * handler compares it with event.id. A new request of the same kind overwrites the id, so a
     * late reply to an earlier request no longer matches this field.
     */
    private int firmwareCheckRequestId, swVersionRequestId, removeDeviceRequestId,
            cancelShareRequestId, exitDirectRequestId, resetRequestId, addDeviceRequestId,
            hideChannelRequestId, mediaEncryptRequestId, timingRebootRequestId, msgAlarmRequestId,
            heatMapRequestId, wifiInfoRequestId, greeterRequestId, msgPushRequestId,
            faceComparisonRequestId, deviceControlRequestId, detectionInfosRequestId,
            authRequestId, verifyPwdRequestId;
    /**
     * Saved by requestDetectionInfos because handleDetectionInfosResult reads the type from this
     * field rather than from the event.
     */
    private int detectionType;

    /**
     * Views behind the "more" link that expands the detection grid past its first eight entries.
     */
    private TextView detectionListMoreText;
    private View detectionListMoreLayout;
    private DetectionAdapter detectionAdapter;
    /**
     * Once set by the "more" link, later rebuilds of the detection list keep showing every entry
     * instead of collapsing again.
     */
    private boolean detectionListExpanded;

    /**
     * Page codes passed to startModifyActivity to choose which sub-page opens. Other methods in
     * this class pass literal codes directly.
     */
    private static final int PAGE_MSG_ALARM = 4;
    private static final int PAGE_DEVICE_WIFI = 4;
    private static final int PAGE_DEVICE_CONTROL = 8;
    private static final int PAGE_ABOUT_DEVICE = 12;
    private static final int PAGE_REBOOT = 13;
    private static final int PAGE_PASSENGER_FLOW = 16;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here, before onCreateView, means the Wi-Fi info request sent from
        // initArguments already has a listener when its result arrives.
        super.onCreate(savedInstanceState);
        createEventHandler();
        appContext.registerEventListener(appEventHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_ipc_setting, container, false);
        // initArguments has to come first because refreshSettings reads deviceBean, channelId and
        // channelIndex, which only it sets.
        initArguments();
        refreshSettings();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks for firmware upgrades each time the page returns to the foreground, for
        // example after coming back from the firmware page. It only does this while the firmware
        // row is shown, so no check is sent for devices or channels that hide it.
        if (rootView.findViewById(R.id.setting_firmware_item).getVisibility() == View.VISIBLE) {
            checkFirmwareUpgrade();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending firmware check and detaches the handler, so no result handler
        // touches this fragment's views after it is destroyed.
        appContext.appCancelTask(firmwareCheckRequestId);
        appContext.unregisterEventListener(appEventHandler);
    }

    @Override
    public void onActivityResult(int req, int result, Intent data) {
        // A result code of 1 from a sub-page refreshes the bean here. The view is rebuilt whatever
        // the result code, so the rows reflect anything the sub-page changed.
        if (result == 1) {
            deviceBean = settingActivity.refreshDeviceBean();
        }
        initSettingView();
    }

    private void initArguments() {
        // The host must be a DeviceSettingActivity, otherwise this cast throws. The list type is
        // stored in channelId and the channel index in channelIndex, which is the opposite of what
        // the getter names suggest.
        settingActivity = (DeviceSettingActivity) getActivity();
        deviceBean = settingActivity.refreshDeviceBean();
        channelId = settingActivity.getListType();
        channelIndex = settingActivity.getChannelId();
        deviceOnline = settingActivity.isOnline();
        // Wi-Fi status is only requested at device level for an online device that can connect to
        // Wi-Fi. The Wi-Fi row stays as laid out until handleWifiInfoResult fills it.
        if (deviceOnline && deviceBean.isSupportConnectWifi() && channelIndex == -1) {
            wifiInfoRequestId = appContext.devReqGetWifiConnectionInfo(deviceBean.getDeviceID(), channelId);
        }
    }

    @Override
    protected void initSettingView() {
        // Rebuilds the whole screen after a change. Online state is re-read from the fresh bean
        // instead of the activity so an offline transition hides the right rows.
        deviceBean = settingActivity.refreshDeviceBean();
        deviceOnline = deviceBean.isOnline();
        refreshSettings();
        // The Wi-Fi row is only set by initWifiStatus when a Wi-Fi result arrives, so it and its
        // group are hidden explicitly here when the device is offline.
        if (!deviceOnline) {
            rootView.findViewById(R.id.setting_wifi_item).setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_network_group).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "more" link swaps in the full detection list, hides itself and sets the flag so
            // rebuilds from initDetectionList keep the expanded list.
            case R.id.detection_list_more_tv:
                detectionAdapter.setData(getDetectionTypes());
                detectionListMoreLayout.setVisibility(View.GONE);
                detectionListExpanded = true;
                break;
            case R.id.bind_to_account_btn:
                // Binding only applies to list type 1, the same type for which refreshSettings
                // initialises the bind button.
                if (channelId == 1) {
                    onBindClick();
                }
                break;
            case R.id.cancel_share_btn:
                showCancelShareDialog();
                break;
            case R.id.delete_device_btn:
                deleteDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(SettingItemView view) {
        // Row taps are routed by the row's view id. Rows not listed here, such as hide channel and
        // heat map, act only through their switches.
        switch (view.getId()) {
            case R.id.setting_msg_push_item:
                openMsgPush();
                break;
            case R.id.setting_ipc_alarm_item:
                openMsgAlarm();
                break;
            case R.id.setting_device_control_item:
                openDeviceControl();
                break;
            case R.id.setting_cloud_storage_item:
                openCloudStorage();
                break;
            case R.id.setting_sd_card_record_item:
                openSdCardRecord();
                break;
            case R.id.setting_passenger_flow_item:
                openPassengerFlow();
                break;
            case R.id.setting_video_msg_item:
                openVideoMsg();
                break;
            case R.id.setting_greeter_item:
                openGreeter();
                break;
            case R.id.setting_fix_device_pwd_item:
                openModifyAccount();
                break;
            case R.id.setting_fix_device_pwd_for_old_item:
                authenticateDefaultAdmin();
                break;
            case R.id.setting_about_device_item:
                openAboutDevice();
                break;
            case R.id.setting_firmware_item:
                openFirmware();
                break;
            case R.id.setting_device_wifi_item:
                openDeviceWifiSetting();
                break;
            case R.id.setting_reboot_item:
                reboot();
                break;
            case R.id.setting_reset_item:
                showResetDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSwitchClick(SettingItemView view) {
        // The device password switch does not toggle directly. It opens a confirmation dialog, and
        // the switch state is set only when the media encryption result arrives.
        switch (view.getId()) {
            case R.id.setting_hide_channel_item:
                toggleHideChannel();
                break;
            case R.id.setting_heat_map_item:
                toggleHeatMap();
                break;
            case R.id.setting_device_pwd_item:
                showDevicePwdDialog();
                break;
            default:
                break;
        }
    }

    private void createEventHandler() {
        appEventHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // The first field whose id equals event.id wins, so the order of these comparisons
                // decides which handler runs if two fields hold the same value. Events whose id
                // matches no field only produce this debug log.
                Logger.debug(TAG5, event.toString());
                if (firmwareCheckRequestId == event.id) {
                    // Most handlers take IPCAppEvent and get a cast. The Wi-Fi, device control,
                    // auth and password verification handlers take the base AppEvent and need no
                    // cast.
                    handleFirmwareCheckResult((IPCAppEvent) event);
                } else if (removeDeviceRequestId == event.id) {
                    handleRemoveDeviceResult((IPCAppEvent) event);
                } else if (exitDirectRequestId == event.id) {
                    handleExitDirectResult((IPCAppEvent) event);
                } else if (resetRequestId == event.id) {
                    handleResetResult((IPCAppEvent) event);
                } else if (addDeviceRequestId == event.id) {
                    handleUnbindResult((IPCAppEvent) event);
                } else if (hideChannelRequestId == event.id) {
                    handleHideChannelResult((IPCAppEvent) event);
                } else if (mediaEncryptRequestId == event.id) {
                    handleMediaEncryptResult((IPCAppEvent) event);
                } else if (timingRebootRequestId == event.id) {
                    handleTimingRebootResult((IPCAppEvent) event);
                } else if (msgAlarmRequestId == event.id) {
                    handleMsgAlarmResult((IPCAppEvent) event);
                } else if (heatMapRequestId == event.id) {
                    handleHeatMapResult((IPCAppEvent) event);
                } else if (swVersionRequestId == event.id) {
                    handleSwVersionResult((IPCAppEvent) event);
                } else if (wifiInfoRequestId == event.id) {
                    handleWifiInfoResult(event);
                } else if (greeterRequestId == event.id) {
                    handleGreeterResult((IPCAppEvent) event);
                } else if (msgPushRequestId == event.id) {
                    handleMsgPushResult((IPCAppEvent) event);
                } else if (detectionInfosRequestId == event.id) {
                    handleDetectionInfosResult((IPCAppEvent) event);
                } else if (deviceControlRequestId == event.id) {
                    handleDeviceControlLoaded(event);
                } else if (authRequestId == event.id) {
                    handleAuthResult(event);
                } else if (verifyPwdRequestId == event.id) {
                    handleMediaEncryptSwitchResult(event);
                } else if (cancelShareRequestId == event.id) {
                    handleCancelShareResult((IPCAppEvent) event);
                } else if (faceComparisonRequestId == event.id) {
                    handleFaceComparisonResult((IPCAppEvent) event);
                }
            }
        };
    }

    private void refreshSettings() {
        // Channel level (index not -1) initialises only the hide-channel row, the firmware row
        // and, for list type 0, cloud storage and cancel share. Rows not initialised keep the
        // visibility they have in the layout.
        if (channelIndex != -1) {
            initHideChannelItem();
            // The firmware row for a channel is only set up when that channel is active, online
            // and its manufacturer string contains this name. The comparison ignores case because
            // the string is upper-cased first.
            if (deviceBean.getChannelBeanByID(channelIndex).isActive() &&
                    deviceBean.getChannelBeanByID(channelIndex).isOnline() &&
                    deviceBean.getChannelBeanByID(channelIndex).getManufacturers().toUpperCase().contains("MERCURY")) {
                initFirmwareItem(rootView);
            }
            if (channelId == 0) {
                initCloudStorageItem(rootView);
                initCancelShareButton(rootView);
            }
        } else {
            // Device level initialises every device row first. The list-type branch below then
            // adds type-specific rows: reset and Wi-Fi for type 2, bind (when logged in) and
            // firmware for type 1, and cloud storage, firmware and cancel share for any other
            // type.
            initMsgPushAndAlarmItems(rootView);
            initDetectionList(rootView);
            initDeviceControlItem(rootView);
            initPassengerFlowItem(rootView);
            initHeatMapItem(rootView);
            initSecurityItems(rootView);
            initVideoMsgItem(rootView);
            initGreeterItem(rootView);
            initSdCardItem(rootView);
            initAboutItem(rootView);
            initRebootItem(rootView);
            initDeleteButton(rootView);

            if (channelId == 2) {
                initResetItem(rootView);
                initWifiItem(rootView);
            } else if (channelId == 1) {
                // The bind button is only set up for a logged-in user. Otherwise its listener is
                // never attached and it keeps its layout visibility.
                if (appContext.appIsLogin()) {
                    initBindButton(rootView);
                }
                initFirmwareItem(rootView);
            } else {
                initCloudStorageItem(rootView);
                initFirmwareItem(rootView);
                initCancelShareButton(rootView);
            }
        }
        // The group updaters run last because they decide each section's visibility from the
        // visibility the init methods just gave to their rows.
        updateDeviceControlGroup();
        updateStorageGroup();
        updateDataStatisticsGroup();
        updateGeneralGroup();
    }

    private void updateDeviceControlGroup() {
        // Always hidden for a channel. For a device it is hidden only when the device is offline
        // and also lacks voice call mode, which is the same condition initDeviceControlItem uses
        // for its row.
        if (channelIndex != -1) {
            rootView.findViewById(R.id.setting_device_control_group).setVisibility(View.GONE);
        } else if (!deviceOnline && !deviceBean.isSupportVoiceCallMode()) {
            rootView.findViewById(R.id.setting_device_control_group).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.setting_device_control_group).setVisibility(View.VISIBLE);
        }
    }

    private void updateStorageGroup() {
        // The storage section stays visible while at least one of its two rows, cloud storage or
        // SD card recording, is visible.
        if (rootView.findViewById(R.id.setting_cloud_storage_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_sd_card_record_item).getVisibility() != View.VISIBLE) {
            rootView.findViewById(R.id.strategy_storage_linearLayout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.strategy_storage_linearLayout).setVisibility(View.VISIBLE);
        }
    }

    private void updateDataStatisticsGroup() {
        // Channels never show statistics. For a device, the section is hidden only when all four
        // of its rows are hidden.
        if (channelIndex != -1) {
            rootView.findViewById(R.id.data_statistics_linearLayout).setVisibility(View.GONE);
            return;
        }
        if (rootView.findViewById(R.id.setting_passenger_flow_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_heat_map_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_video_msg_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_greeter_item).getVisibility() != View.VISIBLE) {
            rootView.findViewById(R.id.data_statistics_linearLayout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.data_statistics_linearLayout).setVisibility(View.VISIBLE);
        }
    }

    private void updateGeneralGroup() {
        // The general section is hidden only when all five of its rows are hidden. Otherwise its
        // title reads "other" for list type 2 and "general" for any other list type.
        if (rootView.findViewById(R.id.setting_reboot_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_firmware_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_about_device_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_device_wifi_item).getVisibility() != View.VISIBLE
                && rootView.findViewById(R.id.setting_reset_item).getVisibility() != View.VISIBLE) {
            rootView.findViewById(R.id.setting_general_group).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.setting_general_group).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.general_setting_title_tv)).setText(channelId == 2
                    ? getString(R.string.setting_other) : getString(R.string.setting_general));
        }
    }

    //------------------------------------------------------------------------------
    // hide channel
    //------------------------------------------------------------------------------
    private void initHideChannelItem() {
        // The switch starts from the channel's current hidden flag, and the row is made visible
        // only here, in channel mode.
        hideChannelItem = (SettingItemView) rootView.findViewById(R.id.setting_hide_channel_item);
        hideChannelItem.setOnItemClickListener(this).setDetailSwitch(
                deviceBean.getChannelBeanByID(channelIndex).isHidden()).setVisibility(View.VISIBLE);
    }

    private void toggleHideChannel() {
        // 调用接口，设置屏蔽通道
        hideChannelRequestId = appContext.devReqSetIsHideChannel(
                deviceBean.getDeviceID(), channelId, channelIndex, !deviceBean.getChannelBeanByID(channelIndex).isHidden());
        // A positive id means the request was queued and its result will arrive as an event. Zero
        // or a negative value is an error code that getErrorMessage turns into toast text.
        if (hideChannelRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(hideChannelRequestId));
        }
    }

    private void handleHideChannelResult(IPCAppEvent event) {
        dismissLoading();
        // On success the bean is re-read so the switch shows the hidden flag now stored for the
        // channel, not the value that was requested.
        if (event.param0 == 0) {
            deviceBean = settingActivity.refreshDeviceBean();
            hideChannelItem.setSwitchChecked(deviceBean.getChannelBeanByID(channelIndex).isHidden());
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // device password
    //------------------------------------------------------------------------------
    private void initSecurityItems(View rootView) {
        devicePwdItem = (SettingItemView) rootView.findViewById(R.id.setting_device_pwd_item);
        fixDevicePwdItem = (SettingItemView) rootView.findViewById(R.id.setting_fix_device_pwd_item);
        fixDevicePwdForOldItem = (SettingItemView) rootView.findViewById(R.id.setting_fix_device_pwd_for_old_item);
        // When the device is offline, the whole safety section and all three password rows are
        // hidden, whatever the device supports.
        if (!deviceOnline) {
            rootView.findViewById(R.id.device_safety_linearLayout).setVisibility(View.GONE);
            devicePwdItem.setVisibility(View.GONE);
            fixDevicePwdItem.setVisibility(View.GONE);
            fixDevicePwdForOldItem.setVisibility(View.GONE);
        } else {
            boolean isSupportMediaEncrypt = deviceBean.isSupportMediaEncrypt();
            // The verification row appears only when media encryption is not supported, and then
            // either for list type 0 with verification-change support, or for list types 1 and 2
            // unconditionally. For example, type 1 without encryption shows it, while type 0
            // without verification-change support shows no password row at all.
            boolean isSupportVerification =
                    !deviceBean.isSupportMediaEncrypt()
                            && ((channelId == 0
                            && deviceBean.isSupportVerificationChangePwd())
                            || (channelId == 1 || channelId == 2));
            boolean isSupport = isSupportMediaEncrypt || isSupportVerification;
            // The change-password row only makes sense once encryption is both supported and
            // switched on, so it follows this flag.
            boolean isChange = isSupportMediaEncrypt && deviceBean.getMediaEncryptStatus();

            rootView.findViewById(R.id.device_safety_linearLayout).setVisibility(isSupport ? View.VISIBLE : View.GONE);
            // Feature flag 19 decides whether both encryption rows can be used. The switch starts
            // from the device's current encryption status.
            devicePwdItem.setOnItemClickListener(this).setEnabledState(settingActivity.isFeatureEnabled(19)).setDetailSwitch(deviceBean.getMediaEncryptStatus()).setVisibility(isSupportMediaEncrypt ? View.VISIBLE : View.GONE);
            fixDevicePwdItem.setOnItemClickListener(this).setEnabledState(settingActivity.isFeatureEnabled(19)).setLeftTopText("").setVisibility(isChange ? View.VISIBLE : View.GONE);
            fixDevicePwdForOldItem.setOnItemClickListener(this).setLeftTopText("").setVisibility(isSupportVerification ? View.VISIBLE : View.GONE);
        }
    }

    private void showDevicePwdDialog() {
        // The dialog text and confirm label depend on the current status, offering "close" when
        // encryption is on and "open" when it is off.
        String content = deviceBean.getMediaEncryptStatus() ? getString(R.string.setting_device_pwd_close_content)
                : getString(R.string.setting_device_pwd_open_content);
        String rightText = deviceBean.getMediaEncryptStatus() ? getString(R.string.common_close)
                : getString(R.string.common_open);

        final TipsDialog tipsDialog = TipsDialog.newInstance(content, null, true, false);
        tipsDialog.addButton(1, getString(R.string.common_cancel))
                .addButton(2, rightText)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonTag, TipsDialog tag) {
                        tipsDialog.dismiss();
                        // Turning encryption off first asks for the password, through
                        // showInputPwdDialog and then handleMediaEncryptSwitchResult. Turning it
                        // on sends the switch request straight away.
                        if (buttonTag == 2) {
                            if (deviceBean.getMediaEncryptStatus()) {
                                showInputPwdDialog();
                            } else {
                                mediaEncryptRequestId = appContext.devReqSetMediaEncryptSwitch(
                                        deviceBean.getDeviceID(), channelId, true);
                                if (mediaEncryptRequestId > 0) {
                                    showLoading(null);
                                }
                            }
                        }
                    }
                })
                .show(getFragmentManager(), TAG5);
    }

    private void openModifyAccount() {
        // Opens the account page for changing the device password. This row is only shown while
        // media encryption is on.
        AccountModifyActivity.startForDevice(settingActivity, true, deviceBean.getDeviceID(), channelId);
    }

    private void authenticateDefaultAdmin() {
        // Authenticates the default admin name with an empty password. handleAuthResult then uses
        // the result code to choose which variant of the old-password page to open.
        authRequestId = appContext.devReqAuthenticate(deviceBean.getDeviceID(),
                channelId, getString(R.string.default_admin), "");
        if (authRequestId > 0) {
            showLoading(null);
        }
    }

    private void showInputPwdDialog() {
        final CommonWithPicEditTextDialog dialog =
                CommonWithPicEditTextDialog.newInstance(getString(R.string.setting_device_pwd_close),
                        true, false, 4, null);
        // On confirm, the typed text is checked as the default admin password. The dialog closes
        // only when the request is queued, so the user can retry if queuing fails.
        dialog.setListener(new CommonWithPicEditTextDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonWithPicEditTextDialog dialog) {
                verifyPwdRequestId = appContext.devReqAuthenticate(deviceBean.getDeviceID(),
                        channelId, getResources().getString(R.string.default_admin),
                        dialog.getEditText().getText().toString());
                if (verifyPwdRequestId > 0) {
                    showLoading(null);
                    dialog.dismiss();
                }
            }
        }).show(getFragmentManager(), TAG5);
    }

    private void showPwdErrorDialog() {
        TipsDialog dialog = TipsDialog.newInstance(getString(
                R.string.setting_device_pwd_error), null, true, false);
        dialog.addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_retry))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonTag, TipsDialog tag) {
                        tag.dismiss();
                        // Retry reopens the password input dialog, restarting the encryption
                        // turn-off flow. Cancel just closes the dialog.
                        if (buttonTag == 2) {
                            showInputPwdDialog();
                        }
                    }
                });
        dialog.show(getFragmentManager(), TAG5);
    }

    private void handleMediaEncryptResult(IPCAppEvent event) {
        dismissLoading();
        // The switch and the change-password row are updated from the refreshed bean whatever the
        // outcome, so the rows match the device even after a failure.
        deviceBean = settingActivity.refreshDeviceBean();
        deviceOnline = deviceBean.isOnline();

        boolean isChecked = deviceBean.getMediaEncryptStatus();
        devicePwdItem.setSwitchChecked(isChecked);
        fixDevicePwdItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        // This specific lparam code is checked before param0. It opens DeviceAddPwdActivity in
        // mode 1 instead of showing a toast.
        if (event.lparam == -66802L) {
            DeviceAddPwdActivity.start(settingActivity, 1,
                    deviceBean.getDeviceID(), channelId);
        } else if (event.param0 == 0) {
            if (isChecked) {
                showToast(getString(R.string.setting_opened));
            } else {
                showToast(getString(R.string.setting_closed));
            }
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // bind device to account
    //------------------------------------------------------------------------------
    private void initBindButton(View rootView) {
        // The button shows only when the device is online and not yet bound.
        deviceBean = settingActivity.refreshDeviceBean();
        bindToAccountButton = (Button) rootView.findViewById(R.id.bind_to_account_btn);
        bindToAccountButton.setVisibility(deviceBean.isOnline() && !deviceBean.isBind() ? View.VISIBLE : View.GONE);
        // The label is set only for list type 1, which is also the only list type whose branch
        // calls this method.
        if (channelId == 1) {
            bindToAccountButton.setText(getString(R.string.device_setting_bind_to_account));
        }
        bindToAccountButton.setOnClickListener(this);
    }

    private void onBindClick() {
        showBindDialog();
    }

    private void showBindDialog() {
        TipsDialog.newInstance(getString(R.string.device_setting_sure_to_bind), "",
                false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnTag, TipsDialog tag) {
                        // Button tag 2 is the confirm button added above. Its request is sent
                        // before the dialog is dismissed.
                        switch (btnTag) {
                            case 1:
                                tag.dismiss();
                                break;
                            case 2:
                                requestAddDevice();
                                tag.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), TAG5);
    }

    private void requestAddDevice() {
        // Adds the device to the account using the connection details stored in its bean. The
        // result arrives under addDeviceRequestId and is handled by handleUnbindResult.
        addDeviceRequestId = appContext.devReqAddDevice(
                deviceBean.getIP(),
                deviceBean.getHttpPort(),
                deviceBean.getUserName(),
                deviceBean.getPassword(),
                deviceBean.getDeviceID(),
                deviceBean.getType(),
                0,
                0
        );
        if (addDeviceRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(addDeviceRequestId));
        }
    }

    private void handleUnbindResult(IPCAppEvent event) {
        dismissLoading();
        // On success the bind tips are shown, finishWithRefresh is called and the button is
        // hidden. lparam -20506 gets its own bound-by-other tips instead of the generic error
        // toast.
        if (event.param0 == 0) {
            showBindSuccessTips();
            finishWithRefresh();
            bindToAccountButton.setVisibility(View.GONE);
        } else if(event.lparam == -20506L) {
            showBoundByOtherTips();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
        // The bean is re-read on every outcome so later reads reflect the device's current bind
        // state.
        deviceBean = settingActivity.refreshDeviceBean();
    }

    //------------------------------------------------------------------------------
    // cancel share
    //------------------------------------------------------------------------------
    private void initCancelShareButton(View rootView) {
        cancelShareButton = (Button) rootView.findViewById(R.id.cancel_share_btn);
        // Device level checks the device's sharing flag and channel level checks the channel's
        // flag. The click listener is attached only when the button is shown.
        if (channelIndex < 0 && !deviceBean.isSharing()) {
            cancelShareButton.setVisibility(View.GONE);
        } else if (channelIndex >= 0 && !deviceBean.getChannelBeanByID(channelIndex).isSharing()) {
            cancelShareButton.setVisibility(View.GONE);
        } else {
            cancelShareButton.setVisibility(View.VISIBLE);
            cancelShareButton.setOnClickListener(this);
        }
    }

    private void showCancelShareDialog() {
        TipsDialog.newInstance(getString(R.string.setting_cancel_share),
                getString(R.string.setting_cancel_share_tips), false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.setting_cancel_share),
                        R.color.cancel_share_confirm_text_color)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnTag, TipsDialog tag) {
                        switch (btnTag) {
                            case 1:
                                tag.dismiss();
                                break;
                            case 2:
                                requestCancelShare();
                                tag.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), TAG5);
    }

    private void requestCancelShare() {
        cancelShareRequestId = appContext.shareReqCancelShareInfoByDevice(true,
                deviceBean.getDeviceID(), channelIndex < 0 ? 0 : channelIndex);
        if (cancelShareRequestId > 0) {
            showLoading(null);
        } else {
            showToast(appContext.getErrorMessage(cancelShareRequestId));
        }
    }

    private void handleCancelShareResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // On success the whole screen is rebuilt, so initCancelShareButton re-reads the
            // sharing flag and can hide the button.
            initSettingView();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // delete device
    //------------------------------------------------------------------------------
    private void initDeleteButton(View rootView) {
        deleteDeviceButton = (Button) rootView.findViewById(R.id.delete_device_btn);
        // The same button either deletes the device or leaves Wi-Fi direct mode, depending on the
        // list type. The view tag records which of the two it currently does.
        deleteDeviceButton.setVisibility(View.VISIBLE);
        if (channelIndex != -1) {
            deleteDeviceButton.setVisibility(View.GONE);
        } else if(channelId != 2) {
            deleteDeviceButton.setText(getString(R.string.setting_delete_device));
            deleteDeviceButton.setTag(getString(R.string.operands_delete_device));
            deleteDeviceButton.setTextColor(getResources().getColor(R.color.delete_device_text_color));
            deleteDeviceButton.setVisibility(View.VISIBLE);
        } else {
            deleteDeviceButton.setText(getString(R.string.setting_logout_wifi_direct_mode));
            deleteDeviceButton.setTag(getString(R.string.operands_exit_direct));
            deleteDeviceButton.setTextColor(getResources().getColor(R.color.black_87));
            // For list type 2, the exit-direct-mode button appears only while the device is
            // online.
            deleteDeviceButton.setVisibility(deviceBean.isOnline() ? View.VISIBLE : View.GONE);
        }
        deleteDeviceButton.setOnClickListener(this);
    }

    private void deleteDevice() {
        // The action follows the same list-type split as initDeleteButton, so the dialog always
        // matches the button's label.
        if (channelId != 2) {
            showDeleteDeviceDialog();
        } else {
            showExitDirectDialog();
        }
    }

    private void showDeleteDeviceDialog() {
        String title, message;
        // List type 1 gets only a title. Other types build a message that warns when a paid
        // service exists on the device.
        if (channelId == 1) {
            title = getString(R.string.setting_sure_to_delete_local_device);
            message = "";
        } else {
            title = getString(R.string.setting_delete_device);
            boolean isPaidCloudStorageService = false;
            if (deviceBean.isSupportCloudStorage()) {
                CloudStorageServiceInfo info = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(),
                        channelIndex < 0 ? 0 : channelIndex);
                int mealState = info.getState();
                // States 0 and 3 count as not paid. Every other state, for example 1, triggers the
                // paid-service warning. updateCloudStorageState labels state 0 with the trial tip
                // and state 3 as expired.
                isPaidCloudStorageService = (mealState != 0 && mealState != 3);
            }
            // The paid-share state is looked up for every device in this branch, even when cloud
            // storage is not supported. The two checks are joined with OR.
            int shareState = appContext.paidShareGetCurServiceInfo(deviceBean.getCloudDeviceID(),
                    channelIndex < 0 ? 0 : channelIndex).getState();
            boolean isPaidShareService = (shareState != 0 && shareState != 3);
            if (isPaidCloudStorageService || isPaidShareService) {
                message = getString(R.string.setting_sure_to_delete_online_cloud_storage_service);
            } else {
                message = String.format(getString(R.string.setting_sure_to_delete_online_device),
                        deviceBean.getAlias());
            }
        }
        TipsDialog.newInstance(title, message, false,
                false).addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnTag, TipsDialog tag) {
                        switch (btnTag) {
                            case 1:
                                tag.dismiss();
                                break;
                            case 2:
                                requestRemoveDevice();
                                tag.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), TAG5);
    }

    private void requestRemoveDevice() {
        // A positive id shows a loading text specific to deletion. A non-positive id is shown as
        // an error toast.
        removeDeviceRequestId = appContext.devReqRemoveDevice(deviceBean.getDeviceID(), channelId);
        if (removeDeviceRequestId > 0) {
            showLoading(getString(R.string.setting_delete_device_now));
        } else {
            showToast(appContext.getErrorMessage(removeDeviceRequestId));
        }
    }

    private void handleRemoveDeviceResult(IPCAppEvent event) {
        dismissLoading();
        // On success the activity finishes with result code 1 and a delete flag, which its caller
        // can use to refresh its device list.
        if (event.param0 == 0) {
            Intent intent = new Intent();
            intent.putExtra("setting_delete_success", true);
            settingActivity.setResult(1, intent);
            settingActivity.finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void showExitDirectDialog() {
        TipsDialog.newInstance(getString(R.string.setting_logout_wifi_direct_mode_warning),
                "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnTag, TipsDialog tag) {
                        switch (btnTag) {
                            case 1:
                                tag.dismiss();
                                break;
                            case 2:
                                requestExitDirectMode();
                                tag.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), TAG5);
    }

    private void requestExitDirectMode() {
        // Sent only from the exit-direct dialog, which appears only for list type 2.
        exitDirectRequestId = appContext.devReqExitWiFiDirectMode(deviceBean.getDeviceID(), channelId);
        if (exitDirectRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(exitDirectRequestId));
        }
    }

    private void handleExitDirectResult(IPCAppEvent event) {
        dismissLoading();
        Logger.debug(TAG5, event.toString());
        // param0 values 0, -15 and -2 are all treated as success. The user is sent to the Wi-Fi
        // direct device list and the settings activity is closed.
        if (event.param0 == 0 || event.param0 == -15
                || event.param0 == -2) {
            WiFiDirectDeviceListActivity.launch(settingActivity);
            settingActivity.finish();
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // device wifi
    //------------------------------------------------------------------------------
    private void initWifiItem(View rootView) {
        deviceWifiItem = (SettingItemView) rootView.findViewById(R.id.setting_device_wifi_item);
        // Only shown when the device is online. Feature flag 4 decides whether it can be tapped.
        if (deviceOnline) {
            deviceWifiItem.setOnItemClickListener(this)
                    .setEnabledState(settingActivity.isFeatureEnabled(4)).setVisibility(View.VISIBLE);
        } else {
            deviceWifiItem.setVisibility(View.GONE);
        }
    }

    private void openDeviceWifiSetting() {
        // Opens sub-page 11 directly, without loading any data first.
        startModifyActivity(11);
    }

    //------------------------------------------------------------------------------
    // reset
    //------------------------------------------------------------------------------
    private void initResetItem(View rootView) {
        resetItem = (SettingItemView) rootView.findViewById(R.id.setting_reset_item);
        // Reset is only offered for list type 2 while the device is online.
        if (deviceOnline) {
            resetItem.setOnItemClickListener(this).setVisibility(View.VISIBLE);
        } else {
            resetItem.setVisibility(View.GONE);
        }
    }

    private void showResetDialog() {
        TipsDialog.newInstance(getString(R.string.setting_reset_warrning),
                "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm),
                        R.color.red)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int btnTag, TipsDialog tag) {
                        switch (btnTag) {
                            case 1:
                                tag.dismiss();
                                break;
                            case 2:
                                requestReset();
                                tag.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show(getFragmentManager(), TAG5);
    }

    private void requestReset() {
        resetRequestId = appContext.devReqReset(deviceBean.getDeviceID(), channelId);
        if (resetRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(resetRequestId));
        }
    }

    private void handleResetResult(IPCAppEvent event) {
        dismissLoading();
        // Uses the same three success codes as exiting direct mode. On success the main activity
        // opens on tab 2 and this activity finishes.
        if (event.param0 == 0 || event.param0 == -15
                || event.param0 == -2) {
            MainActivity.startWithTab(settingActivity, 2);
            settingActivity.finish();
        } else {
            // On failure the dialog shows the error text and offers a retry, which sends the reset
            // request again.
            TipsDialog.newInstance(appContext.getErrorMessage(event.param1), "", false, false)
                    .addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(R.string.setting_reset_retry))
                    .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                        @Override
                        public void onButtonClickListener(int btnTag, TipsDialog tag) {
                            switch (btnTag) {
                                case 1:
                                    tag.dismiss();
                                    break;
                                case 2:
                                    requestReset();
                                    tag.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .show(getFragmentManager(), TAG5);
        }
    }

    //------------------------------------------------------------------------------
    // msg push & msg alarm
    //------------------------------------------------------------------------------
    private void initMsgPushAndAlarmItems(View rootView) {
        msgPushItem = (SettingItemView) rootView.findViewById(R.id.setting_msg_push_item);
        // Message push needs all four: a logged-in user, list type 0, device support and an online
        // device. If any one is missing the row is hidden.
        if (!IPCApplication.instance.getAppContext().appIsLogin() ||
                channelId != 0 ||
                !deviceBean.isSupportMessagePush() ||
                !deviceOnline) {
            msgPushItem.setVisibility(View.GONE);
        } else {
            // The right-hand text shows whether push is on. Feature flag 5 decides whether the row
            // can be tapped.
            msgPushItem.setOnItemClickListener(this)
                    .setRightText(deviceBean.isMessagePushOn() ? getString(R.string.common_open)
                            : getString(R.string.common_close))
                    .setEnabledState(settingActivity.isFeatureEnabled(5))
                    .setVisibility(View.VISIBLE);
        }

        ipcAlarmItem = (SettingItemView) rootView.findViewById(R.id.setting_ipc_alarm_item);

        // The alarm row shows for an online device that supports at least one of the four alarm
        // kinds.
        if (!deviceOnline ||
                (!deviceBean.isSupportLightAlarm() &&
                        !deviceBean.isSupportDeviceAlarm() &&
                        !deviceBean.isSupportSeparateSoundAlarm() &&
                        !deviceBean.isSupportSeparateLightAlarm())) {
            ipcAlarmItem.setVisibility(View.GONE);
        } else {
            ipcAlarmItem.setOnItemClickListener(this)
                    .setEnabledState(settingActivity.isFeatureEnabled(7))
                    .setVisibility(View.VISIBLE);
            updateIntelligentDetectionLabel();
        }

        // The shared section is hidden only when both the push row and the alarm row are hidden.
        if (msgPushItem.getVisibility() != View.VISIBLE && ipcAlarmItem.getVisibility() != View.VISIBLE) {
            rootView.findViewById(R.id.setting_msg_alarm_group).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.setting_msg_alarm_group).setVisibility(View.VISIBLE);
        }
    }

    private void updateIntelligentDetectionLabel() {
        // Support for a separate sound or light alarm takes priority over the general alarm
        // status. The label reads "open" when any supported separate alarm is enabled. For
        // example, with only sound supported and disabled, a set light flag is ignored because
        // light is not supported, so the label reads "close".
        if (deviceBean.isSupportSeparateSoundAlarm() || deviceBean.isSupportSeparateLightAlarm()) {
            boolean isSoundOn = deviceBean.isSupportSeparateSoundAlarm() && deviceBean.isSoundAlarmEnable();
            boolean isLightOn = deviceBean.isSupportSeparateLightAlarm() && deviceBean.isLightAlarmEnable();
            if (isSoundOn || isLightOn) {
                ipcAlarmItem.setRightText(getString(R.string.common_open));
            } else {
                ipcAlarmItem.setRightText(getString(R.string.common_close));
            }
        } else {
            // Devices without separate sound or light alarms fall back to the single device alarm
            // status.
            if (deviceBean.getDeviceAlarmStatus()) {
                ipcAlarmItem.setRightText(getString(R.string.common_open));
            } else {
                ipcAlarmItem.setRightText(getString(R.string.common_close));
            }
        }
    }

    private void openMsgPush() {
        // Push settings are loaded first, and page 2 opens only after that request succeeds.
        msgPushRequestId = appContext.devReqGetMsgPushInfos(deviceBean.getDeviceID(), channelId);
        if (msgPushRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(msgPushRequestId));
        }
    }

    private void handleMsgPushResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            startModifyActivity(2);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void openMsgAlarm() {
        // Alarm plan and event enables are loaded first, and the alarm page opens only from
        // handleMsgAlarmResult on success.
        msgAlarmRequestId = appContext.devReqGetMsgAlarmPlanAndEventEnablesNative(deviceBean.getDeviceID(), channelId);
        if (msgAlarmRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(msgAlarmRequestId));
        }
    }

    private void handleMsgAlarmResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            startModifyActivity(PAGE_MSG_ALARM);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // firmware
    //------------------------------------------------------------------------------
    private void initFirmwareItem(View rootView) {
        firmwareItem = (SettingItemView) rootView.findViewById(R.id.setting_firmware_item);
        // The listener is attached before the visibility decision, so a hidden row already has it
        // if a later rebuild shows it.
        firmwareItem.setOnItemClickListener(this);
        if (channelIndex == -1) {
            // At device level the row is hidden when the device lacks the module spec protocol or
            // is offline. Otherwise the upgrade badge follows needUpgrade.
            if (deviceBean.isNotSupportModuleSpecProtocol() || !deviceOnline) {
                firmwareItem.setVisibility(View.GONE);
            } else {
                firmwareItem.setDynamicIconVisible(deviceBean.needUpgrade())
                        .setDynamicIcon(R.drawable.device_setting_badge_view)
                        .setVisibility(View.VISIBLE);
            }
        } else {
            // At channel level only the channel's online state matters, and the badge follows the
            // channel's own needUpgrade.
            if (deviceBean.getChannelBeanByID(channelIndex).isOnline()) {
                firmwareItem.setDynamicIconVisible(deviceBean.getChannelBeanByID(channelIndex).needUpgrade())
                        .setDynamicIcon(R.drawable.device_setting_badge_view)
                        .setVisibility(View.VISIBLE);
            } else {
                firmwareItem.setVisibility(View.GONE);
            }
        }
    }

    private void openFirmware() {
        // The software version is read before the firmware page opens. Its result handler
        // refreshes the bean so page 14 starts from current version data.
        swVersionRequestId = appContext.devReqGetSWVersion(deviceBean.getDeviceID(), channelId, channelIndex);
        if (swVersionRequestId <= 0) {
            showToast(appContext.getErrorMessage(swVersionRequestId));
        } else {
            showLoading("");
        }
    }

    private void handleSwVersionResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            deviceBean = settingActivity.refreshDeviceBean();
            startModifyActivity(14);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void handleFirmwareCheckResult(IPCAppEvent event) {
        // This result comes from the silent check started in onResume, so no loading view is
        // dismissed and a failed check changes nothing.
        if (event.param0 == 0) {
            deviceBean = settingActivity.refreshDeviceBean();
            // Device level reads the device's upgrade flag and channel level the channel's. The
            // badge is shown exactly when that flag is set.
            if (channelIndex == -1 ? !deviceBean.needUpgrade() :
                    !deviceBean.getChannelBeanByID(channelIndex).needUpgrade()) {
                firmwareItem.setDynamicIconVisible(false);
            } else {
                firmwareItem.setDynamicIconVisible(true);
            }
        }
    }

    private void checkFirmwareUpgrade() {
        firmwareCheckRequestId = appContext.devReqCheckFirmwareUpgrade(deviceBean.getDeviceID(), channelId, channelIndex);
        // Only a request that cannot be queued is reported. A queued check gives no visible
        // feedback until its result updates the badge.
        if (firmwareCheckRequestId <= 0) {
            showToast(appContext.getErrorMessage(firmwareCheckRequestId));
        }
    }

    //------------------------------------------------------------------------------
    // about device
    //------------------------------------------------------------------------------
    private void initAboutItem(View rootView) {
        aboutDeviceItem = (SettingItemView) rootView.findViewById(R.id.setting_about_device_item);
        // Whenever refreshSettings runs at device level, this row is shown with no conditions.
        aboutDeviceItem.setOnItemClickListener(this).setVisibility(View.VISIBLE);
    }

    private void openAboutDevice() {
        startModifyActivity(PAGE_ABOUT_DEVICE);
    }

    private void handleAuthResult(IPCAppEvent.AppEvent event) {
        dismissLoading();
        // Success, or lparam -40407, opens the old-password page with its last flag false. lparam
        // -40401 opens it with the flag true. Any other failure shows a toast.
        if (event.param0 == 0 || event.lparam == -40407L) {
            AccountModifyActivity.startForDeviceWithOldPwd(settingActivity, true, deviceBean.getDeviceID(), channelId, false);
        } else if (event.lparam == -40401L) {
            AccountModifyActivity.startForDeviceWithOldPwd(settingActivity, true, deviceBean.getDeviceID(), channelId, true);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void handleMediaEncryptSwitchResult(IPCAppEvent.AppEvent event) {
        // Second step of turning encryption off: once the password is verified, the switch-off
        // request is sent. The loading view stays up across both requests and
        // handleMediaEncryptResult dismisses it.
        if (event.param0 == 0) {
            mediaEncryptRequestId = appContext.devReqSetMediaEncryptSwitch(
                    deviceBean.getDeviceID(), channelId, false);
            // If the switch-off request cannot be queued, no result will ever arrive, so the
            // loading view is dismissed here instead.
            if (mediaEncryptRequestId <= 0) {
                dismissLoading();
            }
        } else {
            // A failed verification closes the loading view and offers a retry through the
            // password error dialog.
            dismissLoading();
            showPwdErrorDialog();
        }
    }

    //------------------------------------------------------------------------------
    // sd card
    //------------------------------------------------------------------------------
    private void initSdCardItem(View rootView) {
        sdCardRecordItem = (SettingItemView) rootView.findViewById(R.id.setting_sd_card_record_item);
        // Shown only for an online device with local storage. The top-left text shows whether the
        // record plan is enabled.
        if (!deviceBean.isSupportLocalStorage() || !deviceOnline) {
            sdCardRecordItem.setVisibility(View.GONE);
        } else {
            sdCardRecordItem.setLeftTopText(getString(deviceBean.isRecordPlanEnable() ?
                    R.string.common_open : R.string.common_close)).setOnItemClickListener(this)
                    .setVisibility(View.VISIBLE);
        }
    }

    private void openSdCardRecord() {
        // Opens page 26 directly, with no request first. The bundle carries feature flags 2, 14
        // and 35 so the storage page can enable or disable its own controls.
        Bundle storageData = new Bundle();
        storageData.putBoolean("setting_sdcard_enable_status",
                settingActivity.isFeatureEnabled(2));
        storageData.putBoolean("setting_sdcard_record_enable_status",
                settingActivity.isFeatureEnabled(14));
        storageData.putBoolean("setting_face_gallery_enable_status",
                settingActivity.isFeatureEnabled(35));
        DeviceSettingModifyActivity.startModifyActivity(getActivity(),
                this, deviceBean.getDeviceID(), channelId, 26, storageData);
    }

    //------------------------------------------------------------------------------
    // cloud storage
    //------------------------------------------------------------------------------
    private void initCloudStorageItem(View rootView) {
        // The service info is fetched before the row is found. A device-level index of -1 is
        // clamped to 0 for this lookup.
        CloudStorageServiceInfo info = appContext.cloudStorageGetCurServiceInfo(deviceBean.getCloudDeviceID(),
                channelIndex < 0 ? 0 : channelIndex);
        cloudStorageItem = (SettingItemView) rootView.findViewById(R.id.setting_cloud_storage_item);
        // The row is shown only for list type 0 with cloud storage support, but its state label is
        // still computed when hidden.
        cloudStorageItem.setLeftTopText("").setOnItemClickListener(this)
                .setVisibility(!deviceBean.isSupportCloudStorage()
                        || channelId != 0 ? View.GONE : View.VISIBLE);
        updateCloudStorageState(info);
    }

    private void updateCloudStorageState(CloudStorageServiceInfo info) {
        // Resets the text size and background before choosing a state. Otherwise a trial badge
        // drawn earlier would stay when a rebuild shows a different state.
        cloudStorageItem.setRightTextSize(16).setRightTextBackground("", getResources().getColor(R.color.black_60), 0, 0, null);
        // Without fetched info the label stays in this reset, empty state. The same happens for
        // any state not handled below.
        if (info.hasGetInfo()) {
            switch (info.getState()) {
                case 5:
                    // State 5 shows an unpaid label in grey.
                    cloudStorageItem.setRightTextWithColor(getString(R.string.cloud_storage_state_unpaid),
                            getResources().getColor(R.color.black_60));
                    break;
                case 0:
                    // State 0 shows the trial tip as white text on a rounded drawable built from
                    // 12dp and the trial background color, with a smaller 13sp text size.
                    GradientDrawable tipBackground = ScreenUtils.createRoundRectDrawable(
                            ScreenUtils.dp2px(12, getActivity()), getResources().getColor(R.color.devicelist_listitem_more_cloud_free_trial_bg_color));
                    cloudStorageItem.setRightTextBackground(getString(R.string.service_meal_try_tip), getResources().getColor(R.color.white), ScreenUtils.dp2px(12, getActivity()),
                            ScreenUtils.dp2px(4, getActivity()), tipBackground).setRightTextSize(13);
                    break;
                case 1:
                    // More than 7 days left shows "in use", as trial when origin is 0 and as paid
                    // otherwise. 7 or fewer days shows a red countdown, for example "5" days left
                    // with remainDay 5.
                    if (info.getRemainDay() > 7L) {
                        if (info.getOrigin() == 0) {
                            //试用
                            cloudStorageItem.setRightTextWithColor(getString(R.string.cloud_storage_state_probation_in_using),
                                    getResources().getColor(R.color.black_60));
                        } else {
                            //付费
                            cloudStorageItem.setRightTextWithColor(getString(R.string.cloud_storage_state_paid_in_using),
                                    getResources().getColor(R.color.black_60));
                        }
                    } else {
                        cloudStorageItem.setRightTextWithColor(String.format(getString(
                                R.string.cloud_storage_state_remain_n_days_format), info.getRemainDay()),
                                getResources().getColor(R.color.red));
                    }
                    break;
                case 2:
                    // A paused service (state 2) shows a red paused label while more than 7 days
                    // remain. With 7 or fewer days left it switches to the same red countdown as
                    // state 1.
                    if (info.getRemainDay() > 7L) {
                        cloudStorageItem.setRightTextWithColor(getString(R.string.cloud_storage_state_paused),
                                getResources().getColor(R.color.red));
                    } else {
                        cloudStorageItem.setRightTextWithColor(String.format(getString(
                                R.string.cloud_storage_state_remain_n_days_format), info.getRemainDay()),
                                getResources().getColor(R.color.red));
                    }
                    break;
                case 3:
                    // State 3 shows an expired label in red.
                    cloudStorageItem.setRightTextWithColor(getString(R.string.cloud_storage_state_expired),
                            getResources().getColor(R.color.red));
                    break;
                default:
                    break;
            }
        }

    }

    private void openCloudStorage() {
        // Unlike the service info lookup, channelIndex is passed here as it is, so the device
        // level passes -1.
        CloudServiceActivity.startFromFragment(getActivity(), this,
                deviceBean.getDeviceID(), channelIndex, false);
    }

    //------------------------------------------------------------------------------
    // reboot
    //------------------------------------------------------------------------------
    private void initRebootItem(View rootView) {
        rebootItem = (SettingItemView) rootView.findViewById(R.id.setting_reboot_item);
        // Shown whenever the device is online. The subtitle depends on whether timing reboot is
        // supported.
        rebootItem.setOnItemClickListener(this).setVisibility(deviceOnline ? View.VISIBLE : View.GONE);
        if (deviceBean.isSupportTimingReboot()) {
            rebootItem.setLeftBottomText(getString(R.string.setting_reboot_recorder_sub_title));
        } else {
            rebootItem.setLeftBottomText(getString(R.string.device_setting_reboot_button_text));
        }
    }

    private void reboot() {
        // When timing reboot is supported, its schedule is loaded before the reboot page opens.
        // Otherwise the reboot page opens directly.
        if (deviceBean.isSupportTimingReboot()) {
            timingRebootRequestId = appContext.devReqGetTimingRebootInfo(deviceBean.getDeviceID(), channelId);
            if (timingRebootRequestId > 0) {
                showLoading(null);
            } else {
                showToast(appContext.getErrorMessage(timingRebootRequestId));
            }
        } else {
            startModifyActivity(PAGE_REBOOT);
        }
    }

    private void handleTimingRebootResult(IPCAppEvent event) {
        // The reboot page opens only after the schedule loads. On failure only a toast is shown.
        dismissLoading();
        if (event.param0 == 0) {
            startModifyActivity(PAGE_REBOOT);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // wifi connection
    //------------------------------------------------------------------------------
    private void initWifiStatus(View rootView) {
        wifiItem = (SettingItemView) rootView.findViewById(R.id.setting_wifi_item);
        // The row shows only for network type 1 on an online device. It shows the SSID and an icon
        // chosen from the RSSI value.
        if (wifiConnectionInfo.getNetworkType() == 1 && deviceOnline) {
            wifiItem.setRightText(wifiConnectionInfo.getSsid().isEmpty() ? "" :
                            wifiConnectionInfo.getSsid())
                    .setNextArrowIcon(getWifiSignalIcon(wifiConnectionInfo.getRssi()))
                    .setVisibility(View.VISIBLE);
        } else {
            wifiItem.setVisibility(View.GONE);
        }
        // The network group simply follows the Wi-Fi row, because that row is its only member
        // handled here.
        rootView.findViewById(R.id.setting_network_group).setVisibility(wifiItem.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public
    @DrawableRes
    int getWifiSignalIcon(int level) {
        // Builds a drawable name from the level, for example level 3 gives device_add_wifi3.
        // getIdentifier returns 0 when no drawable has that name.
        return settingActivity.getResources().getIdentifier(
                "device_add_wifi" + level, "drawable", settingActivity.getPackageName());
    }

    private void handleWifiInfoResult(IPCAppEvent.AppEvent event) {
        // No loading view was shown for this request, so none is dismissed. The row is filled only
        // when the cached info is non-null.
        if (event.param0 == 0) {
            wifiConnectionInfo = appContext.devGetWifiConnectionInfo(deviceBean.getDeviceID(), channelId);
            if (wifiConnectionInfo != null) {
                initWifiStatus(rootView);
            }
        }
    }

    //------------------------------------------------------------------------------
    // heat map
    //------------------------------------------------------------------------------
    private void initHeatMapItem(View rootView) {
        heatMapItem = (SettingItemView) rootView.findViewById(R.id.setting_heat_map_item);
        // Shown only for an online device with heat map support. The switch starts from the
        // current heat map state, and feature flag 16 decides whether it can be used.
        if (!deviceBean.isSupportHeatMap() || !deviceOnline) {
            heatMapItem.setVisibility(View.GONE);
        } else {
            heatMapItem.setOnItemClickListener(this)
                    .setDetailSwitch(deviceBean.isHeatMapEnabled())
                    .setEnabledState(settingActivity.isFeatureEnabled(16))
                    .setVisibility(View.VISIBLE);
        }
    }

    private void toggleHeatMap() {
        // Requests the opposite of the current stored state. The switch is updated only from the
        // result.
        heatMapRequestId = appContext.devReqSetHeatMapSwitchStatus(
                deviceBean.getDeviceID(), channelId, !deviceBean.isHeatMapEnabled());
        if (heatMapRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(heatMapRequestId));
        }
    }

    private void handleHeatMapResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // On success the bean is re-read so the switch shows the state the device now stores.
            deviceBean = settingActivity.refreshDeviceBean();
            heatMapItem.setSwitchChecked(deviceBean.isHeatMapEnabled());
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // passenger flow
    //------------------------------------------------------------------------------
    private void initPassengerFlowItem(View rootView) {
        passengerFlowItem = (SettingItemView) rootView.findViewById(R.id.setting_passenger_flow_item);
        // The right-hand text reads the cached passenger flow setting at build time, so it
        // reflects that setting as it was when the row was built.
        if (!deviceBean.isSupportPassengerStatistics() || !deviceOnline) {
            passengerFlowItem.setVisibility(View.GONE);
        } else {
            passengerFlowItem.setOnItemClickListener(this)
                    .setEnabledState(settingActivity.isFeatureEnabled(15))
                    .setRightText(appContext.devGetPassengerFlowSetting(deviceBean.getDeviceID(), channelId).isEnabled()
                            ? getString(R.string.setting_opened) : getString(R.string.setting_closed))
                    .setVisibility(View.VISIBLE);
        }
    }

    private void openPassengerFlow() {
        // Opens the passenger flow page directly, with no request first.
        startModifyActivity(PAGE_PASSENGER_FLOW);
    }

    //------------------------------------------------------------------------------
    // video message
    //------------------------------------------------------------------------------
    private void initVideoMsgItem(View rootView) {
        videoMsgItem = (SettingItemView) rootView.findViewById(R.id.setting_video_msg_item);
        // Shown only for an online device that supports video messages. Feature flag 17 decides
        // whether it can be tapped.
        if (!deviceBean.isSupportVideoMsg() || !deviceOnline) {
            videoMsgItem.setVisibility(View.GONE);
        } else {
            videoMsgItem.setOnItemClickListener(this)
                    .setEnabledState(settingActivity.isFeatureEnabled(17))
                    .setRightText(deviceBean.isVideoMsgEnable() ? getString(R.string.setting_opened)
                            : getString(R.string.setting_closed))
                    .setVisibility(View.VISIBLE);
        }
    }

    private void openVideoMsg() {
        // Opens page 23 directly, with no request first.
        startModifyActivity(23);
    }

    //------------------------------------------------------------------------------
    // greeter
    //------------------------------------------------------------------------------
    private void initGreeterItem(View rootView) {
        greeterItem = (SettingItemView) rootView.findViewById(R.id.setting_greeter_item);
        // Shown only for an online device that supports the greeter. Feature flag 18 decides
        // whether it can be tapped.
        if (!deviceBean.isSupportGreeter() || !deviceOnline) {
            greeterItem.setVisibility(View.GONE);
        } else {
            greeterItem.setOnItemClickListener(this)
                    .setEnabledState(settingActivity.isFeatureEnabled(18))
                    .setRightText(deviceBean.isGreeterEnable() ? getString(R.string.setting_opened)
                            : getString(R.string.setting_closed))
                    .setVisibility(View.VISIBLE);
        }
    }

    private void openGreeter() {
        // The greeter configuration is loaded first, and page 24 opens only from
        // handleGreeterResult on success.
        greeterRequestId = appContext.devReqLoadGreeterConfig(deviceBean.getDeviceID(), channelId);
        if (greeterRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(greeterRequestId));
        }
    }

    private void handleGreeterResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            startModifyActivity(24);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // detection list
    //------------------------------------------------------------------------------
    private void initDetectionList(View rootView) {
        detectionListMoreLayout = rootView.findViewById(R.id.detection_list_more_layout);
        detectionListMoreText = (TextView) rootView.findViewById(R.id.detection_list_more_tv);
        // The "more" listener is attached on every rebuild, even when the list turns out to be
        // empty and the link stays hidden.
        detectionListMoreText.setOnClickListener(this);

        List<Integer> detectionList = getDetectionTypes();
        RecyclerView detectionListRv = (RecyclerView) rootView.findViewById(R.id.detection_list_rv);
        View detectionLayout = rootView.findViewById(R.id.setting_intelligent_detection_linearLayout);
        // An empty list, which includes every offline device, hides the whole intelligent
        // detection section.
        if (detectionList.isEmpty()) {
            detectionLayout.setVisibility(View.GONE);
            detectionListRv.setVisibility(View.GONE);
            detectionListMoreLayout.setVisibility(View.GONE);
        } else {
            detectionLayout.setVisibility(View.VISIBLE);
            detectionListRv.setVisibility(View.VISIBLE);
            detectionListMoreLayout.setVisibility(View.GONE);
            // A new adapter is created on each rebuild, so the grid always starts from the current
            // detection types.
            detectionAdapter = new DetectionAdapter(getActivity(), R.layout.listitem_ipcsetting_detection);
            // Four columns means the collapsed eight items fill exactly two rows. For example, 11
            // types show the first 8 plus the "more" link until it is tapped.
            detectionListRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            detectionListRv.setAdapter(detectionAdapter);
            // show at most 8 items until the list is expanded
            if (detectionList.size() > 8) {
                if (detectionListExpanded) {
                    detectionAdapter.setData(detectionList);
                } else {
                    detectionListExpanded = false;
                    detectionListMoreLayout.setVisibility(View.VISIBLE);
                    detectionAdapter.setData(detectionList.subList(0, 8));
                }
            } else {
                detectionAdapter.setData(detectionList);
            }
        }
    }

    private List<Integer> getDetectionTypes() {
        // The order of the add calls below is the display order in the grid, not numeric order.
        // bindViewHolder switches on the same codes, so a new type needs a case in both places.
        List<Integer> detectionList = new LinkedList<>();
        // Offline devices get an empty list, which hides the section in initDetectionList.
        if (!deviceOnline) {
            return detectionList;
        }
        DetectionInfoBean info = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);

        if (info.isSupportPeopleDet()) {
            detectionList.add(3);
        }
        if (info.isSupportFd()) {
            detectionList.add(17);
        }
        // Code 100 is decided from deviceBean, not from the detection info. It is also the code
        // the adapter's click handler sends to the face comparison flow.
        if (deviceBean.isSupportFaceComparison()) {
            detectionList.add(100);
        }
        if (info.isSupportMd()) {
            detectionList.add(0);
        }
        if (info.isSupportOd()) {
            detectionList.add(1);
        }
        if (info.isSupportLcd()) {
            detectionList.add(4);
        }
        if (info.isSupportId()) {
            detectionList.add(2);
        }
        if (info.isSupportEr()) {
            detectionList.add(5);
        }
        if (info.isSupportLr()) {
            detectionList.add(6);
        }
        if (info.isSupportWd()) {
            detectionList.add(7);
        }
        if (info.isSupportPg()) {
            detectionList.add(8);
        }
        if (info.isSupportFm()) {
            detectionList.add(9);
        }
        if (info.isSupportPd()) {
            detectionList.add(10);
        }
        if (info.isSupportCd()) {
            detectionList.add(18);
        }
        if (info.isSupportTlt()) {
            detectionList.add(13);
        }
        if (info.isSupportTl()) {
            detectionList.add(11);
        }
        if (info.isSupportTt()) {
            detectionList.add(12);
        }
        if (info.isSupportAe()) {
            detectionList.add(16);
        }
        if (info.isSupportWfd()) {
            detectionList.add(14);
        }
        if (info.isSupportSc()) {
            detectionList.add(15);
        }

        return detectionList;
    }

    private void requestFaceComparisonModes() {
        // Loads the current face comparison mode group, passing the bean's white-mode flag.
        faceComparisonRequestId = appContext.devReqGetFaceComparisonCurrentModeGroupInfo(
                deviceBean.getDeviceID(), channelId, deviceBean.isFaceComparisonWhiteMode());
        if (faceComparisonRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(faceComparisonRequestId));
        }
    }

    private void handleFaceComparisonResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // Opens page 27 through an overload that also takes the bean's channel id, followed by
            // the list type held in channelId.
            DeviceSettingModifyActivity.startModifyActivity(getActivity(), this, deviceBean.getDeviceID(), deviceBean.getChannelID(),
                    channelId, 27, null);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    private void requestDetectionInfos(int type) {
        // The type is stored before the request so the result handler can pass it to the detection
        // page.
        detectionType = type;
        detectionInfosRequestId = appContext.devReqGetDetectionInfos(type, deviceBean.getDeviceID(),
                channelId);
        if (detectionInfosRequestId > 0) {
            showLoading("");
        } else {
            showToast(appContext.getErrorMessage(detectionInfosRequestId));
        }
    }

    private void handleDetectionInfosResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // The detection page receives the selected type and the host activity's snapshot URI.
            Bundle typeData = new Bundle();
            typeData.putInt("setting_detection_type", detectionType);
            typeData.putString("setting_snapshot_uri",
                    settingActivity.getSnapshotUri());
            DeviceSettingModifyActivity.startModifyActivity(getActivity(), this, deviceBean.getDeviceID(),
                    channelId, 15, typeData);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // device control
    //------------------------------------------------------------------------------
    private void initDeviceControlItem(View rootView) {
        deviceControlItem = (SettingItemView) rootView.findViewById(R.id.setting_device_control_item);
        // The row shows when the device is online or supports voice call mode, which matches
        // updateDeviceControlGroup.
        if (!deviceOnline && !deviceBean.isSupportVoiceCallMode()) {
            deviceControlItem.setVisibility(View.GONE);
        } else {
            deviceControlItem.setOnItemClickListener(this).setVisibility(View.VISIBLE);
        }
    }

    private void openDeviceControl() {
        // An online device loads its control info first. An offline device opens the page
        // directly, which can only happen when voice call mode is supported, since otherwise the
        // row is hidden.
        if (deviceOnline) {
            deviceControlRequestId = appContext.devReqLoadDeviceControlInfo(deviceBean.getDeviceID(), channelId);
            if (deviceControlRequestId > 0) {
                showLoading("");
            } else {
                showToast(appContext.getErrorMessage(deviceControlRequestId));
            }
        } else {
            startModifyActivity(PAGE_DEVICE_CONTROL);
        }
    }

    private void handleDeviceControlLoaded(IPCAppEvent.AppEvent event) {
        // The device control page opens only after its info loads. On failure only a toast is
        // shown.
        dismissLoading();
        if (event.param0 == 0) {
            startModifyActivity(PAGE_DEVICE_CONTROL);
        } else {
            showToast(appContext.getErrorMessage(event.param1));
        }
    }

    //------------------------------------------------------------------------------
    // detection adapter
    //------------------------------------------------------------------------------
    public class DetectionAdapter extends BaseRecyclerAdapter<Integer> {

        /**
         * Holds detection type codes as its data. Each cell looks up its own on/off state when it
         * is bound.
         */
        public DetectionAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindViewHolder(RecyclerViewHolder holder, int position) {
            // dataList is the list last passed to setData, either the first eight types or the
            // full list.
            final int type = dataList.get(position);
            // The detection info is fetched again on every bind, so icons reflect the latest
            // on/off state whenever the grid is rebuilt.
            DetectionInfoBean info = appContext.devGetDetectionInfo(deviceBean.getDeviceID(), channelId);

            int pic = 0;
            int stringId = 0;
            // Defaults that the switch below overwrites for every code that getDetectionTypes can
            // produce.
            int maskVisibility = View.GONE;

            View rootView = holder.itemView;
            TextView titleTv = (TextView) holder.findViewById(R.id.ipcsetting_detect_tv);
            ImageView iconIv = (ImageView) holder.findViewById(R.id.ipcsetting_detect_iv);
            View disableView = holder.findViewById(R.id.ipcsetting_detect_disable_view);

            // For each type, the icon follows the feature's on state. A disabled feature flag
            // shows the mask and disables the cell, and the tag and title come from the type.
            switch (type) {
                case 3:
                    pic = info.isPeopleDetOn() ? R.drawable.smart_detect_human_detect_on :
                            R.drawable.smart_detect_human_detect_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(12) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(12));
                    rootView.setTag(getString(R.string.operands_human_recognition));
                    stringId = R.string.setting_human_shape_detection;
                    break;
                case 17:
                    pic = info.isFdOn() ? R.drawable.smart_detect_face_detect_on :
                            R.drawable.smart_detect_face_detect_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(30) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(30));
                    rootView.setTag(getString(R.string.operands_face_detection));
                    stringId = R.string.setting_face_detect;
                    break;
                case 100:
                    pic = deviceBean.isFaceComparisonEnabled() ? R.drawable.smart_detect_face_compare_on :
                            R.drawable.smart_detect_face_compare_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(20) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(20));
                    rootView.setTag(getString(R.string.operands_face_compare));
                    stringId = R.string.setting_face_compare;
                    break;
                case 0:
                    pic = info.isMdOn() ? R.drawable.smart_detect_move_on :
                            R.drawable.smart_detect_move_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(10) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(10));
                    rootView.setTag(getString(R.string.operands_motion_detection));
                    stringId = R.string.setting_movement_detecting;
                    break;
                case 1:
                    pic = info.isOdOn() ? R.drawable.smart_detect_shelter_on :
                            R.drawable.smart_detect_shelter_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(36) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(36));
                    stringId = R.string.message_type_tamper;
                    break;
                case 2:
                    pic = info.isIdOn() ? R.drawable.smart_detect_region_on :
                            R.drawable.smart_detect_region_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(11) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(11));
                    rootView.setTag(getString(R.string.operands_region_intrusion));
                    stringId = R.string.setting_regional_invasion_detection;
                    break;
                case 4:
                    pic = info.isLcdOn() ? R.drawable.smart_detect_line_detect_on :
                            R.drawable.smart_detect_line_detect_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(13) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(13));
                    rootView.setTag(getString(R.string.operands_line_crossing));
                    stringId = R.string.setting_line_crossing_detection;
                    break;
                case 5:
                    pic = info.isErOn() ? R.drawable.smart_detect_region_enter_on :
                            R.drawable.smart_detect_region_enter_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(21) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(21));
                    rootView.setTag(getString(R.string.operands_enter_region));
                    stringId = R.string.setting_enter_region;
                    break;
                case 6:
                    pic = info.isLrOn() ? R.drawable.smart_detect_region_exit_on :
                            R.drawable.smart_detect_region_exit_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(22) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(22));
                    rootView.setTag(getString(R.string.operands_leave_region));
                    stringId = R.string.setting_leave_region;
                    break;
                case 7:
                    pic = info.isWdOn() ? R.drawable.smart_detect_human_hovering_on :
                            R.drawable.smart_detect_human_hovering_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(23) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(23));
                    rootView.setTag(getString(R.string.operands_wander_detection));
                    stringId = R.string.setting_wander_detect;
                    break;
                case 8:
                    pic = info.isPgOn() ? R.drawable.smart_detect_human_crowd_on :
                            R.drawable.smart_detect_human_crowd_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(24) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(24));
                    rootView.setTag(getString(R.string.operands_people_gather));
                    stringId = R.string.setting_people_gather;
                    break;
                case 9:
                    pic = info.isFmOn() ? R.drawable.smart_detect_move_quick_on :
                            R.drawable.smart_detect_move_quick_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(25) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(25));
                    rootView.setTag(getString(R.string.operands_fast_move));
                    stringId = R.string.setting_fast_move;
                    break;
                case 10:
                    pic = info.isPdOn() ? R.drawable.smart_detect_car_park_on :
                            R.drawable.smart_detect_car_park_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(26) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(26));
                    rootView.setTag(getString(R.string.operands_park_detection));
                    stringId = R.string.setting_park_detect;
                    break;
                case 18:
                    pic = info.isCdOn() ? R.drawable.smart_detect_car_detect_on :
                            R.drawable.smart_detect_car_detect_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(34) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(34));
                    rootView.setTag(getString(R.string.operands_car_detection));
                    stringId = R.string.setting_car_detect;
                    break;
                case 11:
                    pic = info.isTlOn() ? R.drawable.smart_detect_thing_left_on :
                            R.drawable.smart_detect_thing_left_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(27) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(27));
                    rootView.setTag(getString(R.string.operands_things_leave));
                    stringId = R.string.setting_things_leave;
                    break;
                case 13:
                    pic = info.isTltOn() ? R.drawable.smart_detect_thing_lefttake_on :
                            R.drawable.smart_detect_thing_lefttake_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(28) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(28));
                    rootView.setTag(getString(R.string.operands_things_leave_take));
                    stringId = R.string.setting_things_leave_take;
                    break;
                case 12:
                    pic = info.isTtOn() ? R.drawable.smart_detect_thing_take_on :
                            R.drawable.smart_detect_thing_take_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(29) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(29));
                    rootView.setTag(getString(R.string.operands_things_take));
                    stringId = R.string.setting_things_take;
                    break;
                case 16:
                    pic = info.isAeOn() ? R.drawable.smart_detect_sounderror_on :
                            R.drawable.smart_detect_sounderror_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(33) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(33));
                    rootView.setTag(getString(R.string.operands_audio_exception));
                    stringId = R.string.setting_audio_exception;
                    break;
                case 14:
                    pic = info.isWfdOn() ? R.drawable.smart_detect_lens_blur_on :
                            R.drawable.smart_detect_lens_blur_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(32) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(32));
                    rootView.setTag(getString(R.string.operands_weak_focus_detection));
                    stringId = R.string.setting_weak_focus_detect;
                    break;
                case 15:
                    pic = info.isScOn() ? R.drawable.smart_detect_scene_change_on :
                            R.drawable.smart_detect_scene_change_off;
                    maskVisibility = !settingActivity.isFeatureEnabled(31) ? View.VISIBLE : View.GONE;
                    rootView.setEnabled(settingActivity.isFeatureEnabled(31));
                    rootView.setTag(getString(R.string.operands_scene_change));
                    stringId = R.string.setting_scene_change;
                    break;
                default:
                    break;
            }

            // The title, icon and mask are applied after the switch so every case shares one path
            // to the views.
            titleTv.setText(stringId);
            iconIv.setImageResource(pic);
            disableView.setVisibility(maskVisibility);

            // The listener is set on each bind and captures this cell's type. Code 100 goes to the
            // face comparison flow and every other code to the detection info flow. Android does
            // not deliver taps to a disabled view's click listener, so masked cells do not start
            // either flow.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 100) {
                        requestFaceComparisonModes();
                    } else {
                        requestDetectionInfos(type);
                    }
                }
            });
        }
    }
}
