/*
 * Builds and drives the settings screen for a recorder device: on view creation it reads the
 * device, its list type and online state from the hosting DeviceSettingActivity, then shows or
 * hides each setting row and section from device capabilities, online state and list type. Taps on
 * rows, switches and buttons start asynchronous requests through the shared IPCAppContext, and
 * each request id is stored in a field. One event handler, registered in onCreate and removed in
 * onDestroy, matches incoming event ids against those fields and calls the matching result method.
 * Result methods re-read the device from the activity before updating the views or opening a
 * follow-up page through startModifyActivity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.IPCAppEvent;

import java.util.ArrayList;

/**
 * Listens to both plain button clicks (delete, bind) and SettingItemView row and switch clicks,
 * and routes each to a request or a dialog.
 */
public class NVRSettingFragment extends BaseDeviceSettingFragment implements
        View.OnClickListener, SettingItemView.OnItemViewClickListener {
    private static final String TAG = NVRSettingFragment.class.getSimpleName();

    /**
     * Serves both as the result code that onActivityResult treats as success and as the code the
     * delete flow returns to the activity.
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int QUERY_PIC_RESOLUTION_REQ = 1;
    private static final int QUERY_ALARM_RECORD_DURATION_REQ = 2;
    private static final int MODIFY_LOCAL_DEVICE_ALIAS_REQ = 3;
    private static final int QUERY_VIDEO_RECORD_DURATION_REQ = 4;
    private static final int QUERY_LED_STATUS_REQ = 5;
    private static final int QUERY_LAST_VERSION_REQ = 6;
    private static final int QUERY_ADMIN_PWD = 7;

    private IPCAppContext mAppContext;
    private IPCAppEvent.AppEventHandler mHandler;
    private Button mDeleteDeviceButton;
    private Button mBindDeviceButton;

    /**
     * Gates which rows are shown; it is first taken from the activity's online check and later, in
     * updateContent, from the refreshed device's own online flag.
     */
    private boolean mCanEdit;

    /**
     * Each field holds the id of the latest request of one kind; a new request overwrites it, so
     * only the newest response of that kind still reaches its result method.
     */
    private int hideChannelsRequestId;
    private int checkFirmwareUpgradeRequestId;
    private int getSWVersionRequestId;
    private int getTimingRebootRequestId;
    private int getHardDiskInfoRequestId;
    private int getMessagePushRequestId;
    private int loadStorageAssistantRequestId;

    private int mBindDeviceReqId;
    private int mRemoveDeviceReqId;

    private SettingItemView mHideInactiveChannelSwitch;
    private SettingItemView mMessagePushSwitchItemView;
    private SettingItemView mStoragePushSwitchItemView;
    private SettingItemView mAboutRecorderItemView;
    private SettingItemView mDeviceFirmwareItemView;
    private SettingItemView mRecorderRebootItemView;
    private SettingItemView mHardDiskSwitchItemView;

    private View mRootView;

    /**
     * After a hard disk refresh this holds the last entry of the returned list, or null when the
     * list was null or empty.
     */
    private DeviceStorageInfo mStorageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered here, before any view exists, so responses to requests sent
        // from any later callback are received.
        mAppContext = IPCApplication.instance.getAppContext();
        initEventHandler();
        mAppContext.registerEventListener(mHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_nvr_setting, container, false);
        // Must run before refreshStrategyVisibility, since every setup method reads mDevice,
        // mChildIndex and mCanEdit.
        initDeviceData();
        refreshStrategyVisibility();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already run, so the firmware row exists; the upgrade check is skipped
        // whenever the row is hidden, such as when the device is offline.
        if (mDeviceFirmwareItemView.getVisibility() == View.VISIBLE) {
            checkFirmwareUpgrade();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending upgrade check is cancelled and the listener removed so no result arrives for
        // a destroyed fragment.
        mAppContext.appCancelTask(checkFirmwareUpgradeRequestId);
        mAppContext.unregisterEventListener(mHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The device is re-read only for result code 1, but updateContent runs for every result
        // and re-reads the device itself too, so the rows always reflect the latest stored device.
        if (RESULT_SUCCESS == resultCode) {
            mDevice = mSettingActivity.refreshDevice();
        }
        updateContent();
    }

    private void initDeviceData() {
        mSettingActivity = (DeviceSettingActivity) getActivity();
        mDevice = mSettingActivity.refreshDevice();
        mChildIndex = mSettingActivity.getListType();
        // Online state here comes from the activity, while updateContent later uses
        // mDevice.isOnline() instead.
        mCanEdit = mSettingActivity.isDeviceOnlineNow();
    }

    private void refreshStrategyVisibility() {
        setupHideChannelItem(mRootView);
        setupMessagePushItems(mRootView);
        setupHardDiskItem(mRootView);
        setupAboutRecorderItem(mRootView);
        setupFirmwareItem(mRootView);
        setupRebootItem(mRootView);
        setupDeleteButton(mRootView);
        // The bind button is wired only for list type 1 with a logged-in account; otherwise
        // mBindDeviceButton keeps whatever it held before, which is null on the first pass.
        if (mChildIndex == 1 && mAppContext.appIsLogin()) {
            setupBindButton(mRootView);
        }

        // This overrides the storage group visibility set in setupHardDiskItem, which looked only
        // at local storage support; for example a device with local storage that is offline has
        // its hard disk row hidden, so the whole group is hidden here too.
        if (mHardDiskSwitchItemView.getVisibility() == View.VISIBLE) {
            mRootView.findViewById(R.id.strategy_storage_linearLayout).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.strategy_storage_linearLayout).setVisibility(View.GONE);
        }

        // The general group stays visible as long as at least one of its three rows is visible.
        if (mAboutRecorderItemView.getVisibility() == View.VISIBLE
                || mDeviceFirmwareItemView.getVisibility() == View.VISIBLE
                || mRecorderRebootItemView.getVisibility() == View.VISIBLE) {
            mRootView.findViewById(R.id.strategy_general).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.strategy_general).setVisibility(View.GONE);
        }
    }

    private void initEventHandler() {
        mHandler = new IPCAppEvent.AppEventHandler() {
            @Override
            public void onEventMainThread(IPCAppEvent.AppEvent event) {
                // Events whose id matches none of the stored request ids belong to other listeners
                // and are dropped before logging.
                if (hideChannelsRequestId != event.id
                        && checkFirmwareUpgradeRequestId != event.id
                        && mBindDeviceReqId != event.id
                        && mRemoveDeviceReqId != event.id
                        && getHardDiskInfoRequestId != event.id
                        && getTimingRebootRequestId != event.id
                        && getMessagePushRequestId != event.id
                        && getSWVersionRequestId != event.id
                        && loadStorageAssistantRequestId != event.id) {
                    return;
                }
                Logger.log(TAG, event.toString());
                // The first matching field decides which result method handles the event.
                if (hideChannelsRequestId == event.id) {
                    onHideChannelResult(event);
                } else if (checkFirmwareUpgradeRequestId == event.id) {
                    onFirmwareUpgradeResult(event);
                } else if (mBindDeviceReqId == event.id) {
                    onBindResult(event);
                } else if (mRemoveDeviceReqId == event.id) {
                    onDeleteResult(event);
                } else if (getHardDiskInfoRequestId == event.id) {
                    onHardDiskInfoResult(event);
                } else if (getTimingRebootRequestId == event.id) {
                    onTimingRebootResult(event);
                } else if (getMessagePushRequestId == event.id) {
                    onMessagePushResult(event);
                } else if (getSWVersionRequestId == event.id) {
                    onSwVersionResult(event);
                } else if (loadStorageAssistantRequestId == event.id) {
                    onStorageAssistantResult(event);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Only the delete and bind buttons register this listener; any other id falls to the empty
        // default.
        switch (view.getId()) {
            // Device
            case R.id.delete_device_btn:
                onDeleteDeviceClicked();
                break;
            case R.id.bind_device_to_account_btn:
                onBindDeviceClicked();
                break;
            default:
                break;
        }
    }

    // Device Setting
    @Override
    public void onItemViewClicked(SettingItemView view) {
        // Plain row taps either start a request whose result opens a page, or open a page
        // directly.
        switch (view.getId()) {
            case R.id.setting_firmware_item:
                requestFirmwareVersion();
                break;
            case R.id.setting_reboot_item:
                rebootDevice();
                break;
            case R.id.setting_channel_msg_push_item:
                openChannelMessagePushSetting();
                break;
            case R.id.setting_hard_disk_item:
                requestHardDiskInfo();
                break;
            case R.id.setting_about_recorder_item:
                openAboutRecorder();
                break;
        }
    }

    @Override
    public void onItemSwitchClicked(SettingItemView view) {
        final int id = view.getId();

        // Switch taps start a request for the opposite of the device's current state; the switch
        // itself is only updated when the result event arrives.
        switch (id){
            case R.id.setting_hide_channel_item:
                toggleHideInactiveChannels();
                break;
            case R.id.setting_nvr_msg_push_item:
                setMessagePushForChannels();
                break;
            default:
        }
    }

    @Override
    public void updateContent() {
        // Re-reads the device and reruns every setup method, so each row's visibility, enable
        // state and switch state is rebuilt from the fresh device.
        mDevice = mSettingActivity.refreshDevice();
        mCanEdit = mDevice.isOnline();
        refreshStrategyVisibility();
    }

    private void setupBindButton(View view) {
        // The device is refreshed again so the visibility below uses the newest online and bind
        // state.
        mDevice = mSettingActivity.refreshDevice();
        mBindDeviceButton = (Button) view.findViewById(R.id.bind_device_to_account_btn);
        // Shown only for a device that is online and not yet bound, and hidden otherwise.
        mBindDeviceButton.setVisibility(mDevice.isOnline() && !mDevice.isBind() ? View.VISIBLE
                : View.GONE);
        mBindDeviceButton.setText(getString(R.string.device_setting_bind_to_account));
        mBindDeviceButton.setOnClickListener(this);
    }

    private void onBindDeviceClicked() {
        showBindDeviceDialog();
    }

    private void showBindDeviceDialog() {
        // Button 1 only closes the dialog; button 2 sends the bind request and then closes it.
        TipsDialog.newInstance(getString(R.string.device_setting_sure_to_bind),
                "", false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog host) {
                        switch (which) {
                            case 1:
                                host.dismiss();
                                break;
                            case 2:
                                bindDevice();
                                host.dismiss();
                                break;
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    private void bindDevice() {
        // A positive id means the request was accepted and its result will come through the event
        // handler; any other value is itself passed to getErrorMessage as the error code.
        mBindDeviceReqId = mAppContext.devReqAddDevice(mDevice.getIP(), mDevice.getHttpPort(),
                mDevice.getUserName(), mDevice.getPassword(), mDevice.getDeviceID(),
                mDevice.getType(), 0, 0);
        if (mBindDeviceReqId > 0) {
            showLoading("");
        } else {
            showToast(mAppContext.getErrorMessage(mBindDeviceReqId));
        }
    }

    private void onBindResult(IPCAppEvent event) {
        dismissLoading();
        // param0 of 0 marks success; on failure param1 carries the error code used for the
        // message, while the lparam value -20506 instead gets its own tip through onBindFailTips.
        if (event.param0 == 0) {
            showBindSuccessTips();
            finishWithRefresh();
            mBindDeviceButton.setVisibility(View.GONE);
        } else {
            if (event.lparam == -20506L) {
                onBindFailTips();
            } else {
                showToast(mAppContext.getErrorMessage(event.param1));
            }
        }
        // 无论成功与失败，refresh
        mDevice = mSettingActivity.refreshDevice();
    }

    private void showBindSuccessTips() {
        TipsDialog.newInstance(getString(R.string.bind_success_tips_title),
                getString(R.string.bind_success_tips_content), true, true)
                .addButton(2, getString(R.string.common_known))
                .show(getParentFragmentManager(), TAG);
    }

    private void setupDeleteButton(View view) {
        // The delete button is set up for every list type except 2.
        if (mChildIndex != 2) {
            mDeleteDeviceButton = (Button) view.findViewById(R.id.delete_device_btn);
            mDeleteDeviceButton.setVisibility(View.VISIBLE);
            mDeleteDeviceButton.setText(getString(R.string.setting_delete_device));
            mDeleteDeviceButton.setOnClickListener(this);
        }
    }

    private void onDeleteDeviceClicked() {
        showDeleteDeviceDialog();
    }

    private void showDeleteDeviceDialog() {
        String title;
        String message = "";
        boolean hasOnlineCloudStorageService = false;
        // List type 1 gets a fixed title with an empty message; other list types get the generic
        // title plus a message chosen by the cloud storage check below.
        if (mChildIndex == 1) {
            title = getString(R.string.setting_sure_to_delete_local_device);
        } else {
            if (mDevice.isSupportCloudStorage()) {
                for (ChannelForSetting channel : mDevice.getChannelList()) {
                    // A negative channel id is queried as channel 0, so for example channels with
                    // ids -1 and 2 are checked as 0 and 2.
                    int state = mAppContext.cloudStorageGetCurServiceInfo(mDevice.getCloudDeviceID(),
                            channel.getChannelID() < 0 ? 0 : channel.getChannelID()).getState();
                    // The first channel whose service state is neither 0 nor 3 sets the flag and
                    // ends the loop, since one such channel is enough to pick the cloud storage
                    // warning.
                    if (state != 0 && state != 3) {
                        hasOnlineCloudStorageService = true;
                        break;
                    }
                }
            }
            title = getString(R.string.setting_delete_device);
            // Without such a channel the message is the online device text formatted with the
            // device alias.
            message = hasOnlineCloudStorageService ? getString(
                    R.string.setting_sure_to_delete_online_cloud_storage_service) :
                    String.format(getString(R.string.setting_sure_to_delete_online_device),
                                  mDevice.getAlias());
        }

        TipsDialog.newInstance(title, message, false, false)
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.common_confirm))
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int which, TipsDialog host) {
                        switch (which) {
                            case 1:
                                host.dismiss();
                                break;
                            case 2:
                                removeDevice();
                                host.dismiss();
                                break;
                        }
                    }
                }).show(getFragmentManager(), TAG);
    }

    private void removeDevice() {
        // The device's list type is sent with the removal so the matching list entry is removed.
        mRemoveDeviceReqId = mAppContext.devReqRemoveDevice(mDevice.getDeviceID(), mChildIndex);
        if (mRemoveDeviceReqId > 0) {
            showLoading(getString(R.string.setting_delete_device_now));
        } else {
            showToast(mAppContext.getErrorMessage(mRemoveDeviceReqId));
        }
    }

    private void onDeleteResult(IPCAppEvent event) {
        dismissLoading();
        // On success the activity returns RESULT_SUCCESS with a true "setting_delete_success"
        // extra and closes, so the caller learns the device was removed.
        if (event.param0 == 0) {
            Intent intent = new Intent();
            intent.putExtra("setting_delete_success", true);
            mSettingActivity.setResult(RESULT_SUCCESS, intent);
            mSettingActivity.finish();
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }


    private void setupHideChannelItem(View view) {
        mHideInactiveChannelSwitch = (SettingItemView) view.findViewById(R.id.setting_hide_channel_item);
        // This row is always visible, and its switch starts from the device's stored hide flag.
        mHideInactiveChannelSwitch.setOnItemViewClickListener(this)
                .setTwoLineWithSwitchStyle(mDevice.isHideInactiveChannels())
                .setVisibility(View.VISIBLE);
    }

    private void toggleHideInactiveChannels() {
        // The request asks for the inverse of the stored flag, so repeated taps alternate between
        // true and false.
        hideChannelsRequestId = mAppContext.devReqSetIsHideInactiveChannels(mDevice.getDeviceID(), mChildIndex, !mDevice.isHideInactiveChannels());
        if (hideChannelsRequestId > 0) {
            showLoading("");
        } else {
            showToast(mAppContext.getErrorMessage(hideChannelsRequestId));
        }
    }

    private void onHideChannelResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            mDevice = mSettingActivity.refreshDevice();
            // The switch is set from the refreshed device rather than flipped, so it always
            // matches what the device reports.
            mHideInactiveChannelSwitch.updateSwitchStatus(mDevice.isHideInactiveChannels());
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }

    private void setupMessagePushItems(View view) {
        mMessagePushSwitchItemView = (SettingItemView) view.findViewById(R.id.setting_nvr_msg_push_item);
        // Enabled state comes from activity flag 5, and visibility needs message push support, an
        // online device and list type 0.
        mMessagePushSwitchItemView.setOnItemViewClickListener(this)
                .setEnable(mSettingActivity.getFlagOrDefault(5))
                .setSingleLineWithSwitchStyle(mDevice.isMessagePushOn())
                .setVisibility((mDevice.isSupportMessagePush() && mCanEdit && mChildIndex == 0) ?
                        View.VISIBLE : View.GONE);
        // The container of the push switch mirrors the switch's own visibility, so a hidden switch
        // leaves no empty section.
        view.findViewById(R.id.strategy_nvr_msg_push_linearLayout).setVisibility(mMessagePushSwitchItemView.getVisibility());
        mStoragePushSwitchItemView = (SettingItemView) view.findViewById(R.id.setting_channel_msg_push_item);
        mStoragePushSwitchItemView.setOnItemViewClickListener(this)
                .setEnable(mSettingActivity.getFlagOrDefault(6))
                .setTwoLineWithRightTextStyle("")
                .setVisibility(mMessagePushSwitchItemView.getVisibility() == View.VISIBLE
                        && mDevice.isMessagePushOn() ? View.VISIBLE : View.GONE);
    }

    private void setMessagePushForChannels() {
        // Both arrays hold one slot per channel plus one extra slot, which is given channel id -1.
        int[] channelIdList = new int[mDevice.getChannelList().size() + 1];
        int[] messagePushList = new int[mDevice.getChannelList().size() + 1];
        for (int i = 0; i < mDevice.getChannelList().size() + 1; i++) {
            if (i == mDevice.getChannelList().size()) {
                channelIdList[i] = -1;
            } else {
                channelIdList[i] = mDevice.getChannelList().get(i).getChannelID();
            }
            // Every slot gets the same value, the opposite of the current push state: 0 when push
            // is on and 1 when it is off. For example three channels with ids 0, 1, 2 and push on
            // give channel ids [0, 1, 2, -1], values [0, 0, 0, 0] and a count of 4.
            messagePushList[i] = mDevice.isMessagePushOn() ? 0 : 1;
        }
        // The result of this set request is routed by getMessagePushRequestId to
        // onMessagePushResult.
        getMessagePushRequestId = mAppContext.devReqSetMessagePushForChannels(
                mDevice.getDeviceID(), messagePushList, mChildIndex, channelIdList, channelIdList.length);
        if (getMessagePushRequestId > 0) {
            showLoading("");
        } else {
            showToast(mAppContext.getErrorMessage(getMessagePushRequestId));
        }
    }

    private void openChannelMessagePushSetting() {
        // Opens the per-channel push page directly, with no request first.
        startModifyActivity(204);
    }

    private void onMessagePushResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            mDevice = mSettingActivity.refreshDevice();
            mMessagePushSwitchItemView.updateSwitchStatus(mDevice.isMessagePushOn());
            // The per-channel entry follows the refreshed push state, appearing when push is
            // turned on and disappearing when it is turned off.
            mStoragePushSwitchItemView.setVisibility(mDevice.isMessagePushOn() ? View.VISIBLE : View.GONE);
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }

    private void setupAboutRecorderItem(View view) {
        mAboutRecorderItemView = (SettingItemView) view.findViewById(R.id.setting_about_recorder_item);
        mAboutRecorderItemView.setOnItemViewClickListener(this)
                .setSingleLineWithRightTextStyle("")
                .setVisibility(View.VISIBLE);
    }

    private void openAboutRecorder() {
        startModifyActivity(12);
    }

    private void setupFirmwareItem(View view) {
        mDeviceFirmwareItemView = (SettingItemView) view.findViewById(R.id.setting_firmware_item);
        mDeviceFirmwareItemView.setOnItemViewClickListener(this);

        // The row is shown only for a device that supports the module spec protocol and is online;
        // its badge is shown only when the device reports that an upgrade is needed.
        if (!mDevice.isNotSupportModuleSpecProtocol() && mCanEdit) {
            mDeviceFirmwareItemView.updateRightDynamicIvVisibility(mDevice.needUpgrade())
                    .updateRightDynamicIv(R.drawable.device_setting_badge_view)
                    .setVisibility(View.VISIBLE);
        } else {
            mDeviceFirmwareItemView.setVisibility(View.GONE);
        }
    }

    private void requestFirmwareVersion() {
        // The page opens only after this version query succeeds, so it reads the refreshed device
        // data.
        getSWVersionRequestId = mAppContext.devReqGetSWVersion(mDevice.getDeviceID(), mChildIndex, -1);
        if (getSWVersionRequestId <= 0) {
            showToast(mAppContext.getErrorMessage(getSWVersionRequestId));
        } else {
            showLoading("");
        }
    }

    private void onSwVersionResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            mDevice = mSettingActivity.refreshDevice();
            startModifyActivity(14);
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }

    private void onFirmwareUpgradeResult(IPCAppEvent event) {
        // Unlike the other results no loading indicator is dismissed, since checkFirmwareUpgrade
        // shows none, and a failed result leaves the badge as it was.
        if (event.param0 == 0) {
            mDevice = mSettingActivity.refreshDevice();
            mDeviceFirmwareItemView.updateRightDynamicIvVisibility(mDevice.needUpgrade());
        }
    }

    private void checkFirmwareUpgrade() {
        // Runs on every resume while the firmware row is visible; only a failure to start the
        // request is shown to the user.
        checkFirmwareUpgradeRequestId = mAppContext.devReqCheckFirmwareUpgrade(mDevice.getDeviceID(), mChildIndex, -1);
        if (checkFirmwareUpgradeRequestId <= 0) {
            showToast(mAppContext.getErrorMessage(checkFirmwareUpgradeRequestId));
        }
    }

    private void setupRebootItem(View view) {
        mRecorderRebootItemView = (SettingItemView) view.findViewById(R.id.setting_reboot_item);
        // The reboot row appears only for an online device; its subtitle depends on timing reboot
        // support.
        mRecorderRebootItemView.setOnItemViewClickListener(this)
                .setVisibility(mCanEdit ? View.VISIBLE : View.GONE);

        if (mDevice.isSupportTimingReboot()) {
            mRecorderRebootItemView.setTwoLineWithRightTextStyle(
                    getString(R.string.setting_reboot_nvr_recorder_main_title),
                    getString(R.string.setting_reboot_recorder_sub_title), "",
                    0);
        } else {
            mRecorderRebootItemView
                    .setTwoLineWithRightTextStyle(getString(R.string.setting_reboot_nvr_recorder_main_title),
                                       getString(R.string.device_setting_reboot_button_text), "",
                                       0);
        }
    }

    private void rebootDevice() {
        // With timing reboot support the current timing info is fetched first and the page opens
        // only after it arrives; without it the page opens at once.
        if (mDevice.isSupportTimingReboot()) {
            getTimingRebootRequestId = mAppContext.devReqGetTimingRebootInfo(mDevice.getDeviceID(), mChildIndex);
            if (getTimingRebootRequestId > 0) {
                showLoading("");
            } else {
                showToast(mAppContext.getErrorMessage(getTimingRebootRequestId));
            }
        } else {
            startModifyActivity(13);
        }
    }

    private void onTimingRebootResult(IPCAppEvent event) {
        dismissLoading();
        if (event.param0 == 0) {
            // Both reboot paths end on the same page 13.
            startModifyActivity(13);
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }

    private void setupHardDiskItem(View view) {
        mHardDiskSwitchItemView = (SettingItemView) view.findViewById(R.id.setting_hard_disk_item);
        // Enabled state comes from activity flag 2, and the row needs both local storage support
        // and an online device.
        mHardDiskSwitchItemView.setOnItemViewClickListener(this)
                .setEnable(mSettingActivity.getFlagOrDefault(2))
                .setVisibility(!mDevice.isSupportLocalStorage() || !mCanEdit ? View.GONE : View.VISIBLE);
        // This support-only visibility is later overridden by refreshStrategyVisibility, which
        // also hides the group for an offline device.
        view.findViewById(R.id.strategy_storage_linearLayout).setVisibility(!mDevice.isSupportLocalStorage() ? View.GONE : View.VISIBLE);
        refreshHardDiskStatus();
    }

    private void refreshHardDiskStatus() {
        // A hidden row needs no status text, so the storage query is skipped.
        if (mHardDiskSwitchItemView.getVisibility() != View.VISIBLE) {
            return;
        }

        int hardDiskStatusBit = 0, status;

        // Several disks can be returned, and each one's status adds its bit, so the final value
        // can carry several bits at once.
        ArrayList<DeviceStorageInfo> infoList = mAppContext.devGetHarddiskInfos(mDevice.getDeviceID(), mChildIndex);
        if (infoList != null && !infoList.isEmpty()) {
            for (int i = 0; i < infoList.size(); i++) {
                mStorageInfo = infoList.get(i);
                status = mStorageInfo.getStatus();
                // each storage status sets one bit that showHardDiskStatus turns into a text
                switch (status) {
                    case 0:
                    case 5:
                    case 8:
                        hardDiskStatusBit |= 0x01;
                        break;
                    case 1:
                        hardDiskStatusBit |= 0x02;
                        break;
                    case 2:
                    case 4:
                    case 10:
                        hardDiskStatusBit |= 0x40;
                        break;
                    case 3:
                        hardDiskStatusBit |= 0x20;
                        break;
                    case 6:
                        hardDiskStatusBit |= 0x08;
                        break;
                    case 7:
                        hardDiskStatusBit |= 0x10;
                        break;
                    case 9:
                        hardDiskStatusBit |= 0x04;
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A null or empty list counts as bit 0x04, which shows the data error text; for
            // example a device returning no disks gets that text.
            mStorageInfo = null;
            hardDiskStatusBit = 0x04;
        }

        showHardDiskStatus(hardDiskStatusBit);
    }

    private void showHardDiskStatus(int statusBit) {
        // The none text appears only when bit 0x01 is the only bit set, for example a single disk
        // with status 5; if another bit is also set, as with statuses 0 and 1 giving 0x03, the
        // other bit's text is shown instead. A value of 0, from statuses that match no case, sets
        // no text.
        if (statusBit == 1) {
            showHardDiskStatusText(getString(R.string.setting_hard_disk_status_none), R.color.red, true);
        } else {
            // bits are applied from high to low, so the lowest set bit wins
            for (int bit = 6; bit >= 1; bit--) {
                // For example statuses 2 and 7 give 0x50: bit 6 first sets an empty text, then bit
                // 4 replaces it with the full text.
                if ((statusBit >> bit & 1) != 0) {
                    switch (bit) {
                        case 1:
                            showHardDiskStatusText(getString(R.string.setting_micro_sdcard_status_unformatted), R.color.red, true);
                            break;
                        case 2:
                            showHardDiskStatusText(getString(R.string.setting_micro_sdcard_status_data_error), R.color.red, true);
                            break;
                        case 3:
                            showHardDiskStatusText(getString(R.string.setting_micro_sdcard_status_abnormal), R.color.red, true);
                            break;
                        case 4:
                            showHardDiskStatusText(getString(R.string.setting_storage_card_status_full), R.color.red, true);
                            break;
                        case 5:
                            showHardDiskStatusText(getString(R.string.setting_micro_sdcard_status_not_enough), R.color.red, true);
                            break;
                        case 6:
                            // Bit 6 clears the text and uses the neutral color instead of red.
                            showHardDiskStatusText("", R.color.text_black_54, true);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void showHardDiskStatusText(String descriptionText, int textResource,
                                        boolean isActive) {
        mHardDiskSwitchItemView.updateRightTv(descriptionText,
                                                      getResources().getColor(textResource));
        // Every caller passes true, so the row stays clickable whatever status it shows.
        mHardDiskSwitchItemView.setClickable(isActive);
    }

    private void requestHardDiskInfo() {
        getHardDiskInfoRequestId = mAppContext.devReqGetHardDiskInfo(mDevice.getDeviceID(), mChildIndex);
        // Same id convention as bindDevice: a non-positive id is treated as an error.
        if (getHardDiskInfoRequestId <= 0) {
            showToast(mAppContext.getErrorMessage(getHardDiskInfoRequestId));
        } else {
            showLoading("");
        }
    }

    private void onHardDiskInfoResult(IPCAppEvent event) {
        if (event.param0 == 0) {
            // On success the loading indicator stays up, since the status text is redrawn and the
            // storage assistant request follows before any page opens.
            mDevice = mSettingActivity.refreshDevice();
            refreshHardDiskStatus();
            // The chain is hard disk info, then storage assistant info, then page 9; the loading
            // indicator is dismissed either at a failed step or in onStorageAssistantResult.
            loadStorageAssistantInfo();
        } else {
            dismissLoading();
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }

    private void loadStorageAssistantInfo() {
        loadStorageAssistantRequestId = mAppContext.devReqLoadStorageAssistantInfo(mDevice.getDeviceID(), mChildIndex);
        // A request that fails to start ends the chain here, so the loading shown by
        // requestHardDiskInfo is dismissed at this point.
        if (loadStorageAssistantRequestId <= 0) {
            dismissLoading();
            showToast(mAppContext.getErrorMessage(loadStorageAssistantRequestId));
        }
    }

    private void onStorageAssistantResult(IPCAppEvent event) {
        // Closes the loading indicator opened by requestHardDiskInfo, whether or not the storage
        // assistant request succeeded.
        dismissLoading();
        if (event.param0 == 0) {
            startModifyActivity(9);
        } else {
            showToast(mAppContext.getErrorMessage(event.param1));
        }
    }
}
