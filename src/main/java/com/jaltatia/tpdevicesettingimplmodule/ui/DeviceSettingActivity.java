/*
 * Android screen that shows the settings of one device, or of one channel of a device, and
 * rebuilds the settings list fragment as device responses arrive. initViews reads the device from
 * the launching intent. When the device supports wake-up, loading waits until the wake-up
 * ViewModel reports success; otherwise initViews calls loadDeviceSettings at once. The status, SIM
 * card and message-push loads each clear their own busy flag and call refreshIfReady, which goes
 * on only when all three flags are clear. Channel setting responses enter requestDeviceSettingLoad
 * with a request id: most ids below 82 go to an apply method that writes a value into
 * SettingManagerContext or another holder and marks the id in mSettingFlags or mChannelFlagsMap,
 * and a final response redraws the fragment. Shared devices also get a share panel with owner,
 * permissions, time periods, a message-push row and a shortcut row.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import app.audio.ShareInfoAdapter;
import app.audio.ShareInfoAdapter2;

import callbacks.ResponseHandler;

import app.binding5.DeviceDetailBinding;

import app.devicesetting.AlarmTimeState;
import app.devicesetting.AudioAlarmClockPlanStore;
import app.devicesetting.AudioFlagStore;
import app.devicesetting.BroadcastAssistantHolder;
import app.devicesetting.DevCallback;
import app.devicesetting.DeviceSettingManagerImpl;
import app.devicesetting.DeviceSettingHelper;
import app.devicesetting.DeviceSettingWriter;
import app.devicesetting.GreeterConfig;
import app.devicesetting.SharedMsgNotificationCloud;

import androidx.core.content.ContextCompat;

import app.filter.codes.LampSettings;
import com.melsaro.ipc.R;
import app.filter.codes.ServiceLocator;

import shareentry.ShareEntryType;

import kotlin.Unit;

import app.track.TrackProxy;

import app.utils.AppRecoveryUtils;
import app.utils.CommonHelper;
import app.utils.UtilsKt;

import app.devicesetting.pwd.DeviceWakeUpViewModel;

import com.jaltatia.deviceinfoliststorage.DevResponse;
import com.jaltatia.deviceinfoliststorage.LoadDevSettingCallback;
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext;
import com.jaltatia.gson.TPGson;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.system.TPSystemUtils;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.text.string.StringExtensionUtilsKt;
import com.jaltatia.tpdatastatistics.annotation.PageRecord;
import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceAddStatus;
import com.jaltatia.tpdevicesettingexportmodule.bean.ChannelForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting;
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo;
import com.jaltatia.tpdevicesettingexportmodule.bean.GreeterFile;
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil;
import com.jaltatia.tpdevicesettingimplmodule.bean.BlueToothInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.SIMCardInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.TargetTrackInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AudioCommandWrapper;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BasicInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantEnable;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CameraDisplayerAudio;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CetBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChannelFaceStrategyAlarmInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChnGreeterCtrl;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonEnableBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DevSysBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DisplayConfigInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ECOMode;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HeatMapInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageCommonBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LensMaskStatusInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LightUpEvent;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowpowerStatusBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MediaEncryptBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlan;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgPushPlanBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MultiSensorLinkage;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PanelConfigBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PassengerFlow;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PollingConfig;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PowerModeBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RawAudioAlarmPlanListBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespAudioDevPreListBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Ring;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingtoneBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RingtoneInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ScreenParam;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ScreenSaver;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SettingInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartAwake;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartDet;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartRoiInfoBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SystemAudio;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackBackendFrameDisplayInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.TargetTrackInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VideoMessage;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VoiceControl;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VoiceControlInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WanStatus;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WeatherForecast;
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.WlanBean;
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.ChannelForCover;
import com.jaltatia.tplibcomm.ui.view.devicecover.MultiSensorDeviceCover;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean;
import com.jaltatia.tpserviceexportmodule.service.ServiceService;
import com.jaltatia.tpshareexportmodule.DevInfoServiceForShare;
import com.jaltatia.tpshareexportmodule.ShareReqCallback;
import com.jaltatia.tpshareexportmodule.ShareService;
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare;
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo;
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForSetting;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.view.SettingItemView;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPTransformUtils;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The screen is the click listener for the shared message-push row and the shortcut row, which
 * initData registers only in the share section. Three busy booleans, two flag stores and two
 * counters decide when the settings list fragment is rebuilt or refreshed.
 */
@PageRecord(name = "Setting")
public class DeviceSettingActivity extends BaseSettingActivity<DeviceDetailBinding> implements SettingItemView.OnItemViewClickListener {
    public TextView mOwnerTV;
    public TextView mAliasTV;
    public TextView mTvDeviceSerial;
    /**
     * In its device-level branch, initData binds mMultiSensorDeviceCover when isSupportMultiSensor
     * holds and otherwise draws mCoverIV through setCover; in its channel branch it always draws
     * mCoverIV.
     */
    public ImageView mCoverIV;
    public MultiSensorDeviceCover mMultiSensorDeviceCover;
    public TitleBar mTitleBar;
    /**
     * Set in loadDeviceStatus's onRequest and cleared in its onResponse. While it is true,
     * refreshIfReady does nothing.
     */
    public boolean mSettingsLoading;
    /**
     * Set just before the flow-card request in loadDeviceSettings and cleared first thing in
     * onSimCardsLoaded, whatever error code comes back.
     */
    public boolean mSimLoading;
    /**
     * Covers the channel region load that requestMsgPushState starts, and is cleared in that
     * load's onResponse. Because refreshIfReady waits on it, a load that never answers would keep
     * the settings list from being rebuilt through that path.
     */
    public boolean mRequestingMsgPush;
    /**
     * True only for a battery doorbell opened with list type 1 (mChannelId == 1). In that case
     * loadOrRefreshSettings skips the channel settings load even when the device is online and
     * only refreshes the fragment.
     */
    public boolean mDeviceBatteryDoorbellFlag;
    /**
     * Obtained through ARouter in initViews. loadDeviceSettings uses it for the flow-card request,
     * so it has to be set before that method runs.
     */
    public ServiceService mServiceService;
    /**
     * Taken from SettingManagerContext in onCreate for mDeviceIndex. applyGestureRecognition and
     * applyDetection read support flags from it without a null check.
     */
    public DetectionInfoBean mDetectionInfoBean;
    public ArrayList<DeviceStorageInfo> mStorageList;
    /**
     * Stores the result of tryRecoverActivity from onCreate so that onDestroy can hand the same
     * value to restoreActivityState.
     */
    public boolean mSkipCreate;
    /**
     * Snapshot of the device's online state, taken in initViews and again in every onResume.
     * canShowShortcut and isDeviceOnlineNow read this snapshot instead of a freshly fetched
     * device.
     */
    public boolean mFlagIsOnline;
    /**
     * One slot per load request id from 0 to 81, created with length 82 in onCreate. Most apply
     * methods set slot N to true once response N carried usable data. The applySettingN methods
     * and applyMsgAlarm store a computed boolean instead. Ids of 82 and above are final responses
     * and have no slot.
     */
    public boolean[] mSettingFlags;
    /**
     * Keyed by channel id, with one 82-slot array per channel in the device's channel list.
     * onCreate builds it only for multi-sensor strict IPC devices, which is the same test
     * isChannelFlagSupported applies, so for other devices it stays null and is never read.
     */
    public SparseArray<boolean[]> mChannelFlagsMap;
    public boolean mIsBellRingEnable;
    /**
     * Number of final load responses received since loadChannelSettings last reset it. Only the
     * multi-sensor strict IPC path compares it, against the channel list size plus one.
     */
    public int mCount;
    /**
     * Last nonzero error code from a final load response. loadChannelSettings resets it to 0, and
     * it is shown as a toast once all final responses of a round are in.
     */
    public int mResultErrorCode;
    /**
     * These adapters back the start and end time ListViews in the share panel. setupShareInfo
     * creates them in the single-sensor path, and togglePeriod later refills them in place, so the
     * period switch relies on setupShareInfo having run first.
     */
    public ArrayAdapter<String> mBArrayAdapter;
    public ArrayAdapter<String> mEArrayAdapter;
    public List<String> mEndTimeList;
    public List<String> mStartTimeList;
    /**
     * Loaded in initViews only for a shared device, for channel 0 when mDeviceIndex is -1.
     * togglePeriod reads its time period string again on every tap.
     */
    public ShareInfoForSetting mShareInfo;
    public RelativeLayout mBaseDeviceInfoRL;
    /**
     * Assigned only when initData shows the shared message-push row. requestMsgPushChannel and
     * onActivityResult null-check it before updating its status text.
     */
    public SettingItemView mMultipleMessageItem;
    public SettingItemView mShortcutMessageItem;
    public ListView mStartTimeLv;
    public ListView mEndTimeLv;
    public TextView mTVPeriodSwitch;
    public TextView mPermissionTV;
    public final String TAG = getClass().getSimpleName();
    public final String TAG_DIALOG = getClass().getSimpleName() + "_dialog";
    /**
     * The same tag is used to add the settings fragment and to find it again, so
     * getSettingFragment returns only a fragment that setChannelFlagsAndRefresh placed under it.
     */
    public final String TAG_SETTING_FRAGMENT = TAG + "_settingFragment";
    public final String TAG_SHORTCUT_DIALOG = TAG + "_addShortcutDialog";
    /**
     * Every settings load request is sent under this tag. initView puts it into getStringList so
     * that onDestroy's cancelJobs covers it.
     */
    public final String TAG_LOAD_SETTINGS = TAG + "_reqLoadSetting";
    /**
     * Lets only the first onLoading of a settings load show the loading text. Nothing in this
     * class sets the field back to true once it has been cleared.
     */
    public boolean mIsShowLoading = true;
    /**
     * True while the share time lists show the expanded form. initData sets it to false before
     * setupShareInfo, and togglePeriod flips it on each tap.
     */
    public boolean mExpandTimePeriodFlag = false;
    /**
     * Filled from setting_snapshot_uri in initViews. It stays null when the caller used a launcher
     * that does not put that extra.
     */
    public String mSnapShotUri = null;
    /**
     * The response count and last error for one round of shared-device message-push requests.
     * loadOrRefreshSettings zeroes both before it sends the round.
     */
    public int mMsgPushCount = 0;
    public int mMsgPushErrorCode = 0;

    /**
     * Opens the screen with request code 402. initViews turns extra_device_id into
     * mLastRequestTime, extra_list_type into mChannelId and extra_channel_id into mDeviceIndex,
     * reading -1 for any extra that is missing.
     */
    public static void start(Activity activity, long deviceID, int listType, int channelID) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelID);
        activity.startActivityForResult(intent, 402);
    }

    /**
     * Same as start, plus the snapshot uri that initViews keeps in mSnapShotUri and getSnapshotUri
     * returns.
     */
    public static void startWithSnapshot(Activity activity, long deviceID, int listType, int channelID, String snapshot) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("setting_snapshot_uri", snapshot);
        activity.startActivityForResult(intent, 402);
    }

    /**
     * Adds setting_is_bell_ring_enable, which initViews reads into mIsBellRingEnable with false as
     * the default, alongside the snapshot uri.
     */
    public static void startWithBellRing(Activity activity, long deviceID, int listType, int channelID, boolean bellRing, String snapshot) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelID);
        intent.putExtra("setting_is_bell_ring_enable", bellRing);
        intent.putExtra("setting_snapshot_uri", snapshot);
        activity.startActivityForResult(intent, 402);
    }

    /**
     * Passed as the loading callback of queryDeviceAddStatus in startDeviceAddByQRCode.
     */
    private void showLoadingDialog() {
        showLoadingText(null);
    }

    /**
     * Started through the fragment, so the result with request code 402 comes back to that
     * fragment rather than to an activity.
     */
    public static void startFromFragment(Fragment fragment, long deviceID, int listType, int channelID) {
        Intent intent = new Intent(fragment.getActivity(), DeviceSettingActivity.class);
        intent.putExtra("extra_device_id", deviceID);
        intent.putExtra("extra_list_type", listType);
        intent.putExtra("extra_channel_id", channelID);
        fragment.startActivityForResult(intent, 402);
    }

    /**
     * Handles the result of queryDeviceAddStatus: loading is dismissed first, then one add flow is
     * started with the model from addStatus. scanResult is not read.
     */
    private void onDeviceAddResult(int scanResult, DeviceAddStatus addStatus) {
        dismissLoading();
        // SubType 7, or support for soft-AP offline re-onboarding, goes to the titled add flow.
        // Otherwise subType 10 and 11 use the labelled flow with label arguments 0 and 6, and
        // every other subtype goes to smart config.
        if (this.mDevice.getSubType() != 7 && !this.mDevice.isSupportSoftApOfflineReonboarding()) {
            if (this.mDevice.getSubType() == 10) {
                ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddWithLabel(this, 0, this.mDevice.getDeviceID(), addStatus.getDeviceModel());
            } else if (this.mDevice.getSubType() == 11) {
                ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddWithLabel(this, 6, this.mDevice.getDeviceID(), addStatus.getDeviceModel());
            } else {
                ServiceLocator.INSTANCE.getStartDeviceAddActivity().startSmartConfig(this, this.mDevice.getDeviceID(), this.mChannelId, addStatus.getDeviceModel());
            }
        } else {
            ServiceLocator.INSTANCE.getStartDeviceAddActivity().startDeviceAddWithTitle(this, true, this.mChannelId, this.mDevice.getDeviceID(), addStatus.getDeviceModel());
        }
    }

    /**
     * These launchers carry no device ids. A new instance created from them reads -1 for each id
     * in initViews, so they are meant for an instance that already exists.
     */
    public static void startWithTransferFail(Activity activity) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.setFlags(603979776);
        // onNewIntent reads both extras. The refresh extra reloads the device and the fragment and
        // sets the refresh result; the failure extra shows the transfer-failure dialog.
        intent.putExtra("setting_need_refresh", true);
        intent.putExtra("setting_transfer_device_fail", true);
        activity.startActivity(intent);
    }

    /**
     * Listener of the transfer-failure dialog, which has only button 2, so a click on that button
     * dismisses it and other choice values leave it open.
     */
    public static void dismissOnRetry(int choice, TipsDialog dialog) {
        if (choice == 2) {
            dialog.dismiss();
        }
    }

    /**
     * Asks for a result with request code 402 but puts no extras. onNewIntent therefore finds
     * neither of its flags and only stores the new intent.
     */
    public static void startForResultClearTop(Activity activity) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.setFlags(603979776);
        activity.startActivityForResult(intent, 402);
    }

    /**
     * Button 2 is the red cancel-share button that showCancelShareDialog adds, and it starts
     * requestUnshareDevice. The dialog is dismissed whichever button was pressed.
     */
    private void onDeleteDialogResult(int choice, TipsDialog dialog) {
        if (choice == 2) {
            requestUnshareDevice();
        }
        dialog.dismiss();
    }

    /**
     * needRefresh goes into setting_need_refresh. onNewIntent acts on it only when it is true.
     */
    public static void startWithRefresh(Activity activity, boolean needRefresh) {
        Intent intent = new Intent(activity, DeviceSettingActivity.class);
        intent.setFlags(603979776);
        intent.putExtra("setting_need_refresh", needRefresh);
        activity.startActivity(intent);
    }

    /**
     * Merges flow-card data into the SIM card map that SettingManagerContext holds, keyed by card
     * number, and then retries refreshIfReady. For example, with card 1 already in the map and
     * cards 1 and 2 in the list, card 1's bean gets its flow info and card 2 is added as a new
     * bean.
     */
    private Unit onSimCardsLoaded(Integer errCode, ArrayList flowCardInfoList) {
        // Cleared before anything else, even on error, so that a failed request does not keep
        // refreshIfReady blocked.
        this.mSimLoading = false;
        if (errCode.intValue() == 0 && this.mDevice.isMultipleSIMCardDevice()) {
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            // The merge happens only for multiple-SIM devices on success and only when the map
            // exists; otherwise the flow data is dropped and refreshIfReady still runs.
            if (settingManagerContext.getSimCardMap() != null) {
                Map<Integer, SIMCardInfoBean> simInfoBeanList = settingManagerContext.getSimCardMap();
                for (FlowCardInfoBean flowCardInfoBean : (ArrayList<FlowCardInfoBean>) flowCardInfoList) {
                    int cardNum = flowCardInfoBean.getCardNum();
                    SIMCardInfoBean simCardInfoBean = simInfoBeanList.get(cardNum);
                    if (simCardInfoBean != null) {
                        simCardInfoBean.setFlowCardInfoBean(flowCardInfoBean);
                        simInfoBeanList.put(cardNum, simCardInfoBean);
                        continue;
                    }
                    simInfoBeanList.put(cardNum, new SIMCardInfoBean(cardNum, "", true, false, flowCardInfoBean));
                }
            }
        }
        refreshIfReady();
        // The callback is a Kotlin function type, so it has to return Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    /**
     * dialog is the shortcut tip captured when it was built and is used to read its checkbox;
     * dialogRef is the instance the click listener passes in, and it is dismissed first. Button 2
     * opens the app settings. A checked box stores false under
     * permission_tips_known_create_shortcut, which addDeviceShortcut reads with true as the
     * default, so the tip stops appearing.
     */
    private void onPermissionTipResult(TipsDialog dialog, int actionIndex, TipsDialog dialogRef) {
        dialogRef.dismiss();
        if (actionIndex == 2) {
            openAppSettings();
        }
        if (dialog.getCheckBoxStatus()) {
            SPUtils.putBoolean(this, "permission_tips_known_create_shortcut", false);
        }
    }

    /**
     * Handles response 66. "on" turns ECO mode on and any other value turns it off. The flag is
     * set only when a display config already exists in SettingManagerContext.
     */
    public final void applyEcoMode(SettingInfoBean requestFuc) {
        DisplayConfigInfo data = requestFuc.getDisplay();
        if (data != null) {
            ECOMode eco = data.getEcoMode();
            if (eco != null && eco.getEnable() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    boolean enable = "on".equals(eco.getEnable());
                    settingManagerContext.getDisplayConfigInfo().setECOModeEnable(enable);
                    this.mSettingFlags[66] = true;
                }
            }
        }
    }

    /**
     * Returns true only when it started a channel settings load, whose final response then
     * refreshes the screen. On false, refreshIfReady rebuilds the fragment and dismisses loading
     * itself. Owned devices that are offline, or battery doorbells with list type 1, only get a
     * fragment refresh. Shared devices get message-push requests when a channel supports push, and
     * nothing otherwise.
     */
    public final boolean loadOrRefreshSettings() {
        if (!isSharedDevice(this.mDevice)) {
            if (this.mDevice.isOnline() && !this.mDeviceBatteryDoorbellFlag) {
                loadChannelSettings();
                return true;
            }
            refreshSettingFragment();
        } else if (hasMsgPushChannel()) {
            // Zeroed so that requestMsgPushChannel counts responses and keeps errors for this
            // round only.
            this.mMsgPushCount = 0;
            this.mMsgPushErrorCode = 0;
            // A multi-sensor strict IPC device gets one request per channel that supports push.
            // requestMsgPushChannel finishes after getSupportMsgPushChannelNum responses, so that
            // number has to match the channels requested here.
            if (this.mDevice.isMultiSensorStrictIPC()) {
                for (ChannelForSetting channel : this.mDevice.getChannelList()) {
                    if (channel.isSupportMessagePush()) {
                        requestMsgPushChannel(channel.getChannelID());
                    }
                }
            } else {
                // mDeviceIndex is -1 at device level, and it is passed on unchanged.
                requestMsgPushChannel(this.mDeviceIndex);
            }
        }
        return false;
    }

    /**
     * Switches the share time lists between their expanded and collapsed forms, rebuilding both
     * from mShareInfo's period string and refilling the existing adapters so that the ListViews
     * update without new adapters.
     */
    public final void togglePeriod() {
        if (this.mExpandTimePeriodFlag) {
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            this.mStartTimeList = settingUtil.getStartTimeList(this.mShareInfo.getShareTimePeriodString(), false);
            this.mEndTimeList = settingUtil.getEndTimeList(this.mShareInfo.getShareTimePeriodString(), false);
            this.mBArrayAdapter.clear();
            this.mBArrayAdapter.addAll(this.mStartTimeList);
            this.mEArrayAdapter.clear();
            this.mEArrayAdapter.addAll(this.mEndTimeList);
            // The label names the action the next tap will perform: "open" after collapsing,
            // "close" after expanding.
            this.mTVPeriodSwitch.setText(R.string.device_setting_share_time_period_open);
            this.mExpandTimePeriodFlag = false;
        } else {
            SettingUtil settingUtil = SettingUtil.INSTANCE;
            this.mStartTimeList = settingUtil.getStartTimeList(this.mShareInfo.getShareTimePeriodString(), true);
            this.mEndTimeList = settingUtil.getEndTimeList(this.mShareInfo.getShareTimePeriodString(), true);
            this.mBArrayAdapter.clear();
            this.mBArrayAdapter.addAll(this.mStartTimeList);
            this.mEArrayAdapter.clear();
            this.mEArrayAdapter.addAll(this.mEndTimeList);
            this.mTVPeriodSwitch.setText(R.string.device_setting_share_time_period_close);
            this.mExpandTimePeriodFlag = true;
        }
    }

    /**
     * Like every applySettingN method, this passes the response to SettingUtil.parseSettingInfo
     * with id N and stores the returned boolean through setChannelFlag. The value lands in the
     * channel's array for a multi-sensor strict IPC channel with an id of 0 or more, and in
     * mSettingFlags[N] otherwise.
     */
    public final void applySetting56(SettingInfoBean data, int channelId) {
        setChannelFlag(56, channelId, SettingUtil.INSTANCE.parseSettingInfo(56, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 37. The switch is stored as 1 for "on" and 0 for anything else. Flag 37 is
     * set whenever the display block is present, even when the smart-awake part is missing.
     */
    public final void applySmartAwake(SettingInfoBean requestFuc) {
        DisplayConfigInfo data = requestFuc.getDisplay();
        if (data != null) {
            SmartAwake smartAwake = data.getSmartAwake();
            if (smartAwake != null && smartAwake.getEnable() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setSmartAwakeSwitch("on".equals(smartAwake.getEnable()) ? 1 : 0);
                }
            }
            this.mSettingFlags[37] = true;
        }
    }

    /**
     * Deletes the share through ShareService. On success it refreshes the device list, and only a
     * list result of 1 finishes the screen with setting_delete_success and result code 1. A failed
     * delete dismisses loading and shows the network error text for errCode.
     */
    public final void requestUnshareDevice() {
        ((ShareService) ARouter.getInstance().build("/Share/ShareService").navigation())
                .reqDeleteShareDevice(false, this.mDevice.getCloudDeviceID(), this.mDeviceIndex, new ShareReqCallback() {
            @Override
            public void onFinish(int errCode) {
                if (errCode == 0) {
                    ServiceLocator.INSTANCE.getDeviceListService().refreshDeviceList(true, new ResponseHandler<Integer>() {
                        @Override
                        public void onResponse(int errorCode, Integer result, String message) {
                            // A negative refresh error only dismisses the loading started in
                            // onLoading below.
                            if (errorCode < 0) {
                                DeviceSettingActivity.this.dismissLoading();
                            } else if (result.intValue() == 1) {
                                DeviceSettingActivity.this.dismissLoading();
                                Intent intent = new Intent();
                                intent.putExtra("setting_delete_success", true);
                                DeviceSettingActivity.this.setResult(1, intent);
                                DeviceSettingActivity.this.showToast2(DeviceSettingActivity.this.getString(R.string.group_management_delete_success));
                                DeviceSettingActivity.this.finish();
                            }
                        }

                        @Override
                        public void onRequest() {
                        }
                    });
                } else {
                    DeviceSettingActivity.this.dismissLoading();
                    DeviceSettingActivity.this.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
                }
            }

            @Override
            public void onLoading() {
                // Loading shown here is dismissed on the delete failure path, on a negative
                // refresh error and on a list result of 1.
                DeviceSettingActivity.this.showLoadingText(null);
            }
        });
    }

    /**
     * Handles response 78 only for devices that support exposure optimisation. It stores the
     * switch ("on" means true), the type string and the face exposure level, using 0 when the
     * level is missing.
     */
    public final void applyExposeOptimize(SettingInfoBean requestFuc) {
        if (this.mDevice.isSupportExposeOptimize() && requestFuc.getImage() != null) {
            ImageCommonBean imageCommonBean = requestFuc.getImage().getCommon();
            if (imageCommonBean != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                settingManagerContext.setStoredFlag(TextUtils.equals(imageCommonBean.getExposeOptimizeSwitch(), "on"));
                settingManagerContext.setStoredString(imageCommonBean.getExposeOptimizeType());
                Integer smartFaceExposeLevel = imageCommonBean.getSmartFaceExposeLevel();
                settingManagerContext.setSmartFaceExposeLevel(smartFaceExposeLevel != null ? smartFaceExposeLevel.intValue() : 0);
                this.mSettingFlags[78] = true;
            }
        }
    }

    /**
     * Handles response 64. A present alias is passed through decodeToUTF8 and written to the
     * provider's device record. No flag is set for this id.
     */
    public final void applyDeviceAlias(SettingInfoBean requestFuc) {
        DevSysBean devSysBean = requestFuc.getSystem();
        if (devSysBean != null && devSysBean.getSys() != null && devSysBean.getSys().getDevAlias() != null) {
            this.mRequestProvider.updateDeviceAlias(this.mCloudDeviceId, "", this.mDeviceIndex, this.mChannelId, StringExtensionUtilsKt.decodeToUTF8(devSysBean.getSys().getDevAlias()));
        }
    }

    /**
     * Builds a launcher shortcut that reopens this device. The tip dialog appears afterwards only
     * while the user has not opted out.
     */
    public void addDeviceShortcut() {
        Intent launcherIntent = BaseApplication.Companion.getLauncherIntent();
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        String accountID = serviceLocator.getAccountService().getAccountId();
        launcherIntent.setAction("android.intent.action.MAIN");
        launcherIntent.addCategory("android.intent.category.LAUNCHER");
        launcherIntent.setFlags(872415232);
        launcherIntent.putExtra("extra_list_type", getListType());
        // The extras mirror those of start: list type from getListType (mChannelId), device id
        // from getLastRequestTime and channel from getChannelId (mDeviceIndex), plus the account
        // id and is_device_shortcut.
        launcherIntent.putExtra("extra_device_id", getLastRequestTime());
        launcherIntent.putExtra("extra_channel_id", getChannelId());
        launcherIntent.putExtra("account_id", accountID);
        launcherIntent.putExtra("is_device_shortcut", true);
        // Looked up with channel -1 to get the device-level record. The factory model is preferred
        // when it is not empty, and the chosen model is used to fetch the shortcut image
        // description.
        DeviceForSetting device = this.mRequestProvider.getDeviceForSettingById(this.mLastRequestTime, this.mChannelId, -1);
        String deviceModel = !device.getFactoryDeviceModel().isEmpty() ? device.getFactoryDeviceModel() : device.getModel();
        String imageKey = serviceLocator.getDeviceAddService().getDeviceDescription(deviceModel, 32);
        int coverID = CommonHelper.getCoverNameRes(device);
        // The shortcut id joins device id, channel index and account id as text. For example,
        // 1234, 0 and "abc" give "12340abc", so each device, channel and account gets its own
        // shortcut.
        TPSystemUtils.createShortcut(this, launcherIntent, String.valueOf(this.mLastRequestTime) + this.mDeviceIndex + accountID, this.mAliasTV.getText().toString(), imageKey, coverID);
        if (SPUtils.getBoolean(this, "permission_tips_known_create_shortcut", true)) {
            showShortcutDialog();
        }
    }

    /**
     * Example: on a multi-sensor strict IPC device, a response for channel 2 sets
     * mChannelFlagsMap.get(2)[19], and the same id for channel -1 sets mSettingFlags[19].
     */
    public final void applySetting19(SettingInfoBean data, int channelId) {
        setChannelFlag(19, channelId, SettingUtil.INSTANCE.parseSettingInfo(19, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 69. It stores the system volume into the display config and sets the flag
     * only when both the volume and the config exist.
     */
    public final void applyCameraAudio(SettingInfoBean requestFuc) {
        CameraDisplayerAudio cameraDisplayerAudio = requestFuc.getCameraDisplayerAudio();
        if (cameraDisplayerAudio != null) {
            SystemAudio systemAudio = cameraDisplayerAudio.getSystemAudio();
            if (systemAudio != null && systemAudio.getVolume() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setSystemVolume(systemAudio.getVolume());
                    this.mSettingFlags[69] = true;
                }
            }
        }
    }

    /**
     * Returns mDeviceIndex, the value read from extra_channel_id. addDeviceShortcut puts it back
     * under the same extra.
     */
    public int getChannelId() {
        return this.mDeviceIndex;
    }

    public final void applySetting29(SettingInfoBean data, int channelId) {
        setChannelFlag(29, channelId, SettingUtil.INSTANCE.parseSettingInfo(29, data, this.mDevice, channelId, this.mChannelId));
    }

    public final void applySetting35(SettingInfoBean data, int channelId) {
        setChannelFlag(35, channelId, SettingUtil.INSTANCE.parseSettingInfo(35, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Returns the current mDevice object. refreshDevice replaces it, so a caller holding an older
     * reference does not see later refreshes.
     */
    public DeviceForSetting getDevice() {
        return this.mDevice;
    }

    public final void applySetting72(SettingInfoBean data, int channelId) {
        setChannelFlag(72, channelId, SettingUtil.INSTANCE.parseSettingInfo(72, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 43 for non-NVR devices. It reads three entries, each keyed by
     * buildMultiSensorName with a different base name, and turns each into a typed bean by writing
     * it to JSON and reading that back. Only the track info entry sets flag 43; the schedule and
     * backend frame entries are stored silently.
     */
    public final void applyTargetTrack(SettingInfoBean requestFuc, int deviceIndex) {
        if (requestFuc.getTargetTrack() != null) {
            TPDeviceInfoStorageContext storageContext = TPDeviceInfoStorageContext.INSTANCE;
            String trackInfoKey = storageContext.buildMultiSensorName(this.mDevice.getCloudDeviceID(), deviceIndex, this.mChannelId, false, "target_track_info");
            String trackInfoJson = TPGson.toJson(requestFuc.getTargetTrack().get(trackInfoKey));
            if (trackInfoJson != null) {
                TargetTrackInfo targetTrackInfo = TPGson.fromJson(trackInfoJson, TargetTrackInfo.class);
                if (targetTrackInfo != null) {
                    SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                    // People tracking counts as available when the field is present at all,
                    // whatever its value; the bean below holds whether it is "on".
                    settingManagerContext.setTargetTrackPeopleEnabled(deviceIndex, targetTrackInfo.getPeopleEnabled() != null);
                    // Each switch is true only for "on". Numbers come from strings, with 0 when a
                    // field is missing: for example, a back_time of "10" gives 10, and a missing
                    // track_scale gives 0.0f.
                    TargetTrackInfoBean targetTrackInfoBean = new TargetTrackInfoBean(TextUtils.equals(targetTrackInfo.getEnabled(), "on"),
                            TextUtils.equals(targetTrackInfo.getPeopleEnabled(), "on"),
                            TextUtils.equals(targetTrackInfo.getVehicleEnabled(), "on"),
                            TextUtils.equals(targetTrackInfo.getSoundEnable(), "on"),
                            TextUtils.equals(targetTrackInfo.getPeopleZoomTrackEnable(), "on"),
                            targetTrackInfo.getBackTime() != null ? TPTransformUtils.stringToInt(targetTrackInfo.getBackTime()) : 0,
                            targetTrackInfo.getTrackTime() != null ? TPTransformUtils.stringToInt(targetTrackInfo.getTrackTime()) : 0,
                            targetTrackInfo.getTrackScale() != null ? TPTransformUtils.stringToFloat(targetTrackInfo.getTrackScale()) : 0.0f,
                            TextUtils.equals(targetTrackInfo.getNonVehicleEnabled(), "on"));
                    settingManagerContext.updateTargetTrackInfo(deviceIndex, targetTrackInfoBean);
                    this.mSettingFlags[43] = true;
                }
            }
            String scheduleKey = storageContext.buildMultiSensorName(this.mDevice.getCloudDeviceID(), deviceIndex, this.mChannelId, false, "arming_schedule");
            String scheduleJson = TPGson.toJson(requestFuc.getTargetTrack().get(scheduleKey));
            if (scheduleJson != null) {
                CommonSchedule commonSchedule = TPGson.fromJson(scheduleJson, CommonSchedule.class);
                if (commonSchedule != null) {
                    ArrayList<RecordPlanBean> recordPlanList = SettingUtil.INSTANCE.parseRecordPlanList(commonSchedule);
                    SettingManagerContext.INSTANCE.setRecordPlanList(deviceIndex, recordPlanList);
                }
            }
            String backendFrameDisplayInfoKey = storageContext.buildMultiSensorName(this.mDevice.getCloudDeviceID(), deviceIndex, this.mChannelId, false, "backend_frame_display_info");
            String backendFrameDisplayInfoJson = TPGson.toJson(requestFuc.getTargetTrack().get(backendFrameDisplayInfoKey));
            if (backendFrameDisplayInfoJson != null) {
                TargetTrackBackendFrameDisplayInfo backendFrameDisplayInfo = TPGson.fromJson(backendFrameDisplayInfoJson, TargetTrackBackendFrameDisplayInfo.class);
                if (backendFrameDisplayInfo != null) {
                    SettingManagerContext.INSTANCE.updateTargetTrackBackendBoxDisplay(deviceIndex, TextUtils.equals(backendFrameDisplayInfo.getBoxDisplayEnabled(), "on"));
                }
            }
        }
    }

    /**
     * Looks the fragment up by TAG_SETTING_FRAGMENT. It returns null when there is no fragment
     * under that tag or when the fragment is of another type, and every caller here checks for
     * null.
     */
    public BaseDeviceSettingFragment getSettingFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(this.TAG_SETTING_FRAGMENT);
        if (fragment instanceof BaseDeviceSettingFragment) {
            return (BaseDeviceSettingFragment) fragment;
        }
        return null;
    }

    public final void applySetting24(SettingInfoBean data, int channelId) {
        setChannelFlag(24, channelId, SettingUtil.INSTANCE.parseSettingInfo(24, data, this.mDevice, channelId, this.mChannelId));
    }

    public final void applySetting26(SettingInfoBean data, int channelId) {
        setChannelFlag(26, channelId, SettingUtil.INSTANCE.parseSettingInfo(26, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Returns mChannelId, the value read from extra_list_type.
     */
    public int getListType() {
        return this.mChannelId;
    }

    /**
     * Handles response 52, and only for camera display devices that report a type.
     */
    public final void applyCameraType(SettingInfoBean requestFuc) {
        if (this.mDevice.isCameraDisplay() && requestFuc.getType() != null) {
            int type = requestFuc.getType();
            SettingManagerContext.INSTANCE.setDeviceType(type);
            this.mSettingFlags[52] = true;
        }
    }

    public final void applySetting33(SettingInfoBean data, int channelId) {
        setChannelFlag(33, channelId, SettingUtil.INSTANCE.parseSettingInfo(33, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Returns the live array, so fragments read each value as the apply methods write it.
     */
    public boolean[] getSettingFlags() {
        return this.mSettingFlags;
    }

    public final void applySetting23(SettingInfoBean data, int channelId) {
        setChannelFlag(23, channelId, SettingUtil.INSTANCE.parseSettingInfo(23, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 16. Enabled is true only for "on". The duration is parsed only when the
     * string holds digits only, and a non-digit duration leaves the stored value as it was. Flag
     * 16 is set whenever the video_message entry exists.
     */
    public final void applyVideoMessage(SettingInfoBean requestFuc) {
        Map<String, VideoMessage> videoMessageMap = requestFuc.getVideoMessage();
        if (videoMessageMap != null) {
            VideoMessage videoMessage = videoMessageMap.get("video_message");
            if (videoMessage != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                settingManagerContext.setVideoMessageEnabled("on".equals(videoMessage.getEnabled()));
                if (videoMessage.getDuration() != null && TextUtils.isDigitsOnly(videoMessage.getDuration())) {
                    settingManagerContext.setVideoMessageDuration(Integer.parseInt(videoMessage.getDuration()));
                }
                this.mSettingFlags[16] = true;
            }
        }
    }

    /**
     * For a channel this is that channel's ratio, or 0.5625 when the channel is missing; at device
     * level it is the device's own ratio. setCover treats 0.5625 as the ratio that needs no extra
     * styling.
     */
    public final float getPlayerRatio() {
        int deviceIndex = this.mDeviceIndex;
        if (deviceIndex != -1) {
            ChannelForCover cameraBean = this.mDevice.getChannelBeanByID(deviceIndex);
            return cameraBean != null ? cameraBean.getPlayerHeightWidthRatio() : 0.5625f;
        }
        return this.mDevice.getPlayerHeightWidthRatio();
    }

    /**
     * Handles response 74. The key is built with true as the fourth argument, as applyDetection
     * does, while the other lookups here pass false. It uses mDeviceIndex rather than the
     * response's channel index.
     */
    public final void applyGestureRecognition(SettingInfoBean requestFuc) {
        String alias = TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(this.mDevice.getCloudDeviceID(), this.mDeviceIndex, this.mChannelId, true, "gesture_recognition");
        if (this.mDetectionInfoBean.isSupportGestureRecognition() && requestFuc.getGestureRecognition() != null) {
            GestureRecognitionInfoBean gestureRecognitionInfoBean = requestFuc.getGestureRecognition().get(alias);
            if (gestureRecognitionInfoBean != null) {
                SettingManagerContext.INSTANCE.setGestureRecognitionInfo(gestureRecognitionInfoBean);
                this.mSettingFlags[74] = true;
            }
        }
    }

    /**
     * Handles response 39. The switch is stored as 1 for "on" and 0 otherwise. Flag 39 is set
     * whenever a voice control block is present, even when its enabled field is missing.
     */
    public final void applyVoiceControl(SettingInfoBean requestFuc) {
        VoiceControl voiceControl = requestFuc.getVoiceControl();
        if (voiceControl != null) {
            VoiceControlInfo voiceControlInfo = voiceControl.getInfo();
            if (voiceControlInfo.getEnabled() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setVoiceControlSwitch("on".equals(voiceControlInfo.getEnabled()) ? 1 : 0);
                }
            }
            this.mSettingFlags[39] = true;
        }
    }

    /**
     * Collects share info for each channel id for which checkShareLimit returns true.
     * setupShareInfo feeds the result to both multi-sensor adapters.
     */
    public final List<ShareInfoForSetting> getShareChannelList() {
        List<ShareInfoForSetting> shareInfos = new ArrayList<>();
        for (Integer num : this.mDevice.getChannelIdList()) {
            int id = num;
            ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
            if (serviceLocator.getShareService().checkShareLimit(this.mCloudDeviceId, id)) {
                shareInfos.add(serviceLocator.getShareService().getShareInfoForSetting(this.mCloudDeviceId, id, false));
            }
        }
        return shareInfos;
    }

    /**
     * Handles response 17 using only the first greeter entry. Flag 17 is set as soon as one entry
     * exists. Devices without the audio library get a built-in file list in which entry i pairs
     * greeter_file_ids[i] with greeter_file_names[i]; the ids array sets the length, so the names
     * array must be at least as long. The enabled state is stored under the response's channel
     * index, which can be -1.
     */
    public final void applyGreeter(SettingInfoBean requestFuc, int channelInfoListIndex) {
        Map<String, ChnGreeterCtrl> greeterInfoItem = requestFuc.getGreeter();
        if (greeterInfoItem != null && !greeterInfoItem.isEmpty()) {
            Iterator<Map.Entry<String, ChnGreeterCtrl>> iterator = greeterInfoItem.entrySet().iterator();
            if (iterator.hasNext()) {
                this.mSettingFlags[17] = true;
                if (!this.mDevice.isSupportAudioLib()) {
                    int[] intGreeterFiles = getResources().getIntArray(R.array.greeter_file_ids);
                    String[] strGreeterFiles = getResources().getStringArray(R.array.greeter_file_names);
                    ArrayList<GreeterFile> greeterList = new ArrayList<>();
                    for (int i = 0; i < intGreeterFiles.length; i++) {
                        greeterList.add(new GreeterFile(1, 3, String.valueOf(intGreeterFiles[i]), strGreeterFiles[i]));
                    }
                    // Cleared before the list is added, so repeated responses do not duplicate the
                    // built-in files.
                    GreeterConfig.Companion.getInstance().getGreeterFiles().clear();
                    GreeterConfig.Companion.getInstance().getGreeterFiles().addAll(greeterList);
                }
                Map.Entry<String, ChnGreeterCtrl> iterType = iterator.next();
                if (iterType.getValue().getEnabled() != null) {
                    GreeterConfig.Companion.getInstance().getEnabledStates().put(channelInfoListIndex, "on".equals(iterType.getValue().getEnabled()));
                }
            }
        }
    }

    /**
     * Handles response 45. The forecast is converted with transTo into AlarmTimeState, which
     * onDestroy clears.
     */
    public final void applyWeatherForecast(SettingInfoBean requestFuc) {
        WeatherForecast wfInfo = requestFuc.getWeatherForecast();
        if (wfInfo != null && wfInfo.getWeatherForecastInfo() != null) {
            AlarmTimeState.Companion.getInstance().setWeatherInfo(wfInfo.transTo());
            this.mSettingFlags[45] = true;
        }
    }

    /**
     * Returns the channel ids for which checkShareLimit returns true. hasMultipleChannels counts
     * them.
     */
    public final ArrayList<Integer> getChannelIdsWithShare() {
        ArrayList<Integer> channelIds = new ArrayList<>();
        for (Integer num : this.mDevice.getChannelIdList()) {
            int channelId = num;
            if (ServiceLocator.INSTANCE.getShareService().checkShareLimit(this.mDevice.getCloudDeviceID(), channelId)) {
                channelIds.add(Integer.valueOf(channelId));
            }
        }
        return channelIds;
    }

    /**
     * Handles response 2. NVRs and devices with hard disk management take the hard disk list, and
     * other devices take the SD list. Flag 2 is set only when the chosen list exists, so an NVR
     * response carrying only SD data sets nothing.
     */
    public final void applyStorageInfo(SettingInfoBean requestFuc, int deviceIndex) {
        if (requestFuc.getHardDiskManage() == null && requestFuc.getSdManage() == null) {
            return;
        }
        // Fetched for the response's channel index, so the storage type is decided by that
        // record's capabilities.
        DeviceForSetting deviceInfo = this.mRequestProvider.getDeviceForSettingById(this.mLastRequestTime, this.mChannelId, deviceIndex);
        List<Map<String, HardDiskInfo>> storageInfo;
        if (!deviceInfo.isNVR() && !deviceInfo.isSupportHardDiskManager()) {
            if (requestFuc.getSdManage() != null) {
                storageInfo = requestFuc.getSdManage().getSdInfo();
            } else {
                storageInfo = null;
            }
        } else if (requestFuc.getHardDiskManage() != null) {
            storageInfo = requestFuc.getHardDiskManage().getHardDiskInfo();
        } else {
            storageInfo = null;
        }
        if (storageInfo != null) {
            DeviceSettingManagerImpl.INSTANCE.updateStorageInfo(deviceInfo, storageInfo, this.mChannelId);
            this.mSettingFlags[2] = true;
        }
    }

    /**
     * Handles response 4. It stores the SSID and the Wi-Fi channel of the default access point.
     */
    public final void applyWlan(SettingInfoBean requestFuc) {
        WlanBean wlanBean = requestFuc.getWlan();
        if (wlanBean != null && wlanBean.getDefaultAp() != null) {
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            settingManagerContext.setWifiSsid(wlanBean.getDefaultAp().getSsid());
            settingManagerContext.setWifiChannel(wlanBean.getDefaultAp().getChannel());
            this.mSettingFlags[4] = true;
        }
    }

    /**
     * Null unless the screen was launched with a snapshot uri.
     */
    public String getSnapshotUri() {
        return this.mSnapShotUri;
    }

    /**
     * Handles response 3. A hard disk block takes precedence over an SD block. Devices with SD
     * quota store separate video and picture loop switches. With neither block holding a disk or
     * SD entry, nothing is stored and flag 3 stays unset.
     */
    public final void applyRecordStorageLoop(SettingInfoBean requestFuc, int deviceIndex) {
        if (requestFuc.getHardDiskManage() == null && requestFuc.getSdManage() == null) {
            return;
        }
        DeviceForSetting deviceInfo = this.mRequestProvider.getDeviceForSettingById(this.mLastRequestTime, this.mChannelId, deviceIndex);
        String loop;
        if (requestFuc.getHardDiskManage() != null && requestFuc.getHardDiskManage().getHardDisk() != null) {
            if (deviceInfo.isSupportSdQuota()) {
                String videoLoopFlag = requestFuc.getHardDiskManage().getHardDisk().getVideoLoop();
                String pictureLoopFlag = requestFuc.getHardDiskManage().getHardDisk().getPictureLoop();
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                settingManagerContext.setVideoLoopEnabled("on".equals(videoLoopFlag), this.mCloudDeviceId, deviceIndex, this.mChannelId);
                settingManagerContext.setPictureLoopEnabled("on".equals(pictureLoopFlag), this.mCloudDeviceId, deviceIndex, this.mChannelId);
                // With quota the single loop value is left empty, so updateSdLoopRecord below
                // stores it as off.
                loop = "";
            } else {
                loop = requestFuc.getHardDiskManage().getHardDisk().getLoop();
            }
        } else {
            if (requestFuc.getSdManage() == null || requestFuc.getSdManage().getSd() == null) {
                return;
            }
            loop = requestFuc.getSdManage().getSd().getLoop();
        }
        SettingManagerContext.INSTANCE.updateSdLoopRecord("on".equals(loop), this.mCloudDeviceId, deviceIndex, this.mChannelId);
        this.mSettingFlags[3] = true;
    }

    /**
     * Handles response 8. It stores the WAN IP address keyed by cloud id and list type.
     */
    public final void applyWanStatus(SettingInfoBean requestFuc) {
        if (requestFuc != null && requestFuc.getNetWork() != null) {
            WanStatus wanStatus = requestFuc.getNetWork().getWanStatus();
            if (wanStatus != null) {
                SettingManagerContext.INSTANCE.setWanIpAddress(this.mDevice.getCloudDeviceID(), this.mChannelId, wanStatus.getIpAddr());
                this.mSettingFlags[8] = true;
            }
        }
    }

    /**
     * Stores the code in the add service, then queries the device's add status. The first lambda
     * shows loading, and the second passes the result to onDeviceAddResult.
     */
    public final void startDeviceAddByQRCode(String qrCode) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        serviceLocator.getDeviceAddService().setQRCode(qrCode);
        serviceLocator.getDeviceAddService().queryDeviceAddStatus(this.mChannelId, () -> showLoadingDialog(), (scanResult, addStatus) -> onDeviceAddResult(scanResult, addStatus));
    }

    /**
     * Handles response 15. A multi-sensor, non-NVR device opened on a channel uses that channel's
     * key, so mDeviceIndex 2 reads "chn3_heatmap_info"; every other case reads
     * "chn1_heatmap_info".
     */
    public final void applyHeatMap(SettingInfoBean requestFuc) {
        Map<String, HeatMapInfo> heatMapInfoMap = requestFuc.getHeatMapInfoMap();
        if (heatMapInfoMap != null) {
            HeatMapInfo heatMapInfo = heatMapInfoMap.get(this.mDevice.isSupportMultiSensor() && this.mDeviceIndex != -1 && !this.mDevice.isNVR()
                    ? String.format(Locale.US, "chn%d_heatmap_info", Integer.valueOf(this.mDeviceIndex + 1))
                    : "chn1_heatmap_info");
            if (heatMapInfo != null) {
                SettingManagerContext.INSTANCE.setHeatMapEnable(heatMapInfo.getEnable());
                this.mSettingFlags[15] = true;
            }
        }
    }

    /**
     * Builds the share record from DevInfoServiceForShare and starts the cancel-share flow. The
     * channel is mDeviceIndex only for NVRs and -1 otherwise. needRefreshListFlag is passed on
     * unchanged.
     */
    public void requestCancelShare(boolean needRefreshListFlag) {
        DeviceForShare shareBean = ((DevInfoServiceForShare) ARouter.getInstance().build("/DevInfoManager/DevInfoForShare").navigation())
                .getShareDevice(this.mDevice.getCloudDeviceID(), this.mChannelId);
        ShareDeviceBeanInfo deviceInfo = new ShareDeviceBeanInfo(shareBean.getCloudDeviceID(), shareBean.getDeviceID(),
                this.mDevice.isNVR() ? this.mDeviceIndex : -1, shareBean.getAlias(), shareBean.getDeviceShare(), shareBean.isSupportFishEye(),
                shareBean.isSupportMultiSensor(), shareBean.isDoorbellDualDevice(), shareBean.isSupportLTE(), shareBean.getSubType());
        ((ShareService) ARouter.getInstance().build("/Share/ShareService").navigation())
                .startSharePlay(this, ShareEntryType.SHARE_DEVICE_SETTING_CANCEL_SHARE, 1, false, deviceInfo, true, needRefreshListFlag);
    }

    /**
     * Single meeting point of the status, SIM and message-push loads. Each of them calls this when
     * it finishes, and only the last one to finish gets past the three flag checks.
     */
    public final void refreshIfReady() {
        // The checks short-circuit, so loadOrRefreshSettings, which can send requests, runs only
        // after all three busy flags are clear. When it returns true, the channel load's final
        // response does the refresh instead.
        if (!this.mSettingsLoading && !this.mSimLoading && !this.mRequestingMsgPush && !loadOrRefreshSettings()) {
            setChannelFlagsAndRefresh(this.mDevice.getType(), this.mDeviceIndex, false);
            dismissLoading();
        }
    }

    public final void applySetting62(SettingInfoBean data, int channelId) {
        setChannelFlag(62, channelId, SettingUtil.INSTANCE.parseSettingInfo(62, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Tells the fragment that its data changed. Without a fragment it does nothing.
     */
    public final void refreshSettingFragment() {
        BaseDeviceSettingFragment settingFragment = getSettingFragment();
        if (settingFragment != null) {
            settingFragment.onDataRefreshed();
        }
    }

    /**
     * Example: a multi-sensor strict IPC device with three channels, two of which pass
     * checkShareLimit, returns true, and showCancelShareDialog then skips its confirmation dialog.
     */
    public boolean hasMultipleChannels() {
        return this.mDevice.isMultiSensorStrictIPC() && getChannelIdsWithShare().size() > 1;
    }

    /**
     * Handles response 5 for non-NVR devices. Support is checked on the channel when channelID is
     * 0 or more, and on the device otherwise. A missing entry for the channel's key stores false.
     */
    public final void applyMsgPush(SettingInfoBean requestFuc, int channelID) {
        boolean hasSupport;
        if (channelID >= 0) {
            ChannelForSetting channel = this.mDevice.getChannelBeanByID(channelID);
            hasSupport = channel != null && channel.isSupportMessagePush();
        } else {
            hasSupport = this.mDevice.isSupportMessagePush();
        }
        if (requestFuc != null && requestFuc.getMsgPush() != null && hasSupport) {
            String channelAlias = TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(this.mDevice.getCloudDeviceID(), channelID, this.mChannelId, false, "chn1_msg_push_info");
            CommonEnableBean msgPush = requestFuc.getMsgPush().get(channelAlias);
            SettingManagerContext.INSTANCE.updateChannelMsgPushEnable(msgPush != null && TextUtils.equals(msgPush.getEnabled(), "on"),
                    this.mDevice.getCloudDeviceID(), channelID, this.mChannelId);
            this.mSettingFlags[5] = true;
        }
    }

    /**
     * With several shared channels the cancel-share flow starts straight away. Otherwise a
     * confirmation dialog appears, whose text differs for multi-sensor strict IPC devices, and
     * button 2 starts requestUnshareDevice.
     */
    public final void showCancelShareDialog() {
        if (hasMultipleChannels()) {
            requestCancelShare(false);
        } else {
            int contentRes = this.mDevice.isMultiSensorStrictIPC() ? R.string.device_setting_cancel_share_tip_multi_sensor : R.string.device_setting_cancel_share_tip;
            int titleRes = R.string.device_setting_cancel_share;
            TipsDialog.newInstance(getString(titleRes), getString(contentRes), false, false).addButton(1, getString(R.string.common_cancel))
                    .addButton(2, getString(titleRes), R.color.warning_red).setOnClickListener((choice, dialog) -> onDeleteDialogResult(choice, dialog))
                    .show(getSupportFragmentManager(), this.TAG_DIALOG);
        }
    }

    /**
     * Rebuilds the per-channel flag arrays from the current channel list. Clearing first drops
     * channels that have disappeared, and the length of 82 matches mSettingFlags.
     */
    public final void initChannelFlags() {
        if (this.mChannelFlagsMap == null) {
            this.mChannelFlagsMap = new SparseArray<>();
        }
        this.mChannelFlagsMap.clear();
        for (int i = 0; i < this.mDevice.getChannelList().size(); i++) {
            boolean[] channelFlags = new boolean[82];
            this.mChannelFlagsMap.put(((ChannelForSetting) this.mDevice.getChannelList().get(i)).getChannelID(), channelFlags);
        }
    }

    /**
     * Handles response 75. The night-vision mode string becomes an int through nightVisionModeOf,
     * and the mode, people enhancement and intensity level are stored per channel in LampSettings,
     * while flag 75 is kept at device level.
     */
    public final void applyNightVision(SettingInfoBean requestFuc, int channelId) {
        if (requestFuc.getImage() != null) {
            ImageSwitchBean imageSwitchBean = requestFuc.getImage().getSwitch();
            if (imageSwitchBean != null && imageSwitchBean.getNightVisionMode() != null) {
                int nightVisionMode = UtilsKt.nightVisionModeOf(imageSwitchBean.getNightVisionMode());
                LampSettings lampSettings = LampSettings.INSTANCE;
                lampSettings.setNightVisionMode(channelId, nightVisionMode);
                lampSettings.setFullColorPeopleEnhance(channelId, imageSwitchBean.isFullColorPeopleEnhance());
                lampSettings.setWtlIntensityLevel(channelId, imageSwitchBean.getWtlIntensityLevelInt());
                this.mSettingFlags[75] = true;
            }
        }
    }

    /**
     * Re-onboards the device through the add flow. Without a stored QR code it fetches one from
     * the cloud first; a fetch error dismisses loading and shows the error text.
     */
    public void startDeviceReonboarding() {
        if (TextUtils.isEmpty(this.mDevice.getQRCode())) {
            ServiceLocator.INSTANCE.getDeviceListService().reqGetDeviceQRCode(this.mDevice.getCloudDeviceID(), new ResponseHandler<String>() {
                @Override
                public void onResponse(int errorCode, String qrCode, String message) {
                    if (errorCode == 0) {
                        // The fetched code is passed through buildMeCode with the device subtype
                        // before the add status query.
                        String formattedQRCode = CommonHelper.buildMeCode(qrCode, DeviceSettingActivity.this.mDevice.getSubType());
                        DeviceSettingActivity.this.startDeviceAddByQRCode(formattedQRCode);
                    } else {
                        DeviceSettingActivity.this.dismissLoading();
                        DeviceSettingActivity.this.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errorCode));
                    }
                }

                @Override
                public void onRequest() {
                    DeviceSettingActivity.this.showLoadingText(null);
                }
            });
        } else {
            startDeviceAddByQRCode(this.mDevice.getQRCode());
        }
    }

    /**
     * Puts the right settings fragment in place, or updates the existing one. The first call in
     * initData uses forceReplace to always replace.
     */
    public final void setChannelFlagsAndRefresh(int type, int channelId, boolean forceReplace) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A fragment commit after the state has been saved throws IllegalStateException, so this
        // skips the update entirely.
        if (supportFragmentManager.isStateSaved()) {
            return;
        }
        int containerId = R.id.setting_hd_btn;
        // initData hides the container for shared devices without super definition support, and
        // then no fragment is placed.
        if (findViewById(containerId).getVisibility() == 8) {
            return;
        }
        // Without forceReplace, an existing fragment only updates its content, keeping its scroll
        // and view state.
        if (getSettingFragment() != null && !forceReplace) {
            getSettingFragment().updateContent();
            return;
        }
        // Any channel gets IPCSettingFragment whatever the device type. At device level, type 1
        // gets NVRSettingFragment, types 0 and 5 get IPCSettingFragment, and other types get none.
        if (channelId != -1) {
            supportFragmentManager.beginTransaction().replace(containerId, new IPCSettingFragment(), this.TAG_SETTING_FRAGMENT).commit();
        } else {
            if (type != 0) {
                if (type == 1) {
                    supportFragmentManager.beginTransaction().replace(containerId, new NVRSettingFragment(), this.TAG_SETTING_FRAGMENT).commit();
                    return;
                }
                if (type != 5) {
                    return;
                }
            }
            supportFragmentManager.beginTransaction().replace(containerId, new IPCSettingFragment(), this.TAG_SETTING_FRAGMENT).commit();
        }
    }

    public final void applySetting10(SettingInfoBean data, int channelId) {
        setChannelFlag(10, channelId, SettingUtil.INSTANCE.parseSettingInfo(10, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Starting load for list type 0. Shared devices go straight to refreshIfReady, and owned
     * devices load their status first. SIM data and the message-push state are then requested as
     * needed. Other list types skip all of this and go to loadOrRefreshSettings.
     */
    public void loadDeviceSettings() {
        if (this.mChannelId == 0) {
            if (isSharedDevice(this.mDevice)) {
                refreshIfReady();
            } else {
                loadDeviceStatus(true, true);
            }
            // The SIM request starts after the shared-device refreshIfReady call, so that call
            // does not wait for it; onSimCardsLoaded calls refreshIfReady again when the data
            // arrives.
            if (!this.mDevice.isOnline() || this.mDevice.isSupportLTE()) {
                this.mSimLoading = true;
                showLoadingText("");
                this.mServiceService.cloudReqGetFlowCardInfo(getScope(), this.mDevice.getCloudDeviceID(), (errCode, flowCardInfoList) -> onSimCardsLoaded(errCode, flowCardInfoList));
            }
            // Only sends a request for an owned, online type 1 device opened on a channel with
            // push support; otherwise nothing is loaded here.
            requestMsgPushState(false);
        } else {
            loadOrRefreshSettings();
        }
    }

    /**
     * The first argument is the subtype that initData passes. For a channel, 3 gives the
     * detection-point title and anything else the message-setting title. At device level, 0, 1, 3
     * and 5 each get their own title, other values keep the bar's existing text, and a doorbell
     * device always ends up with the message-setting title.
     */
    public final void setupTitleBar(int type, int channelId) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.setting_title);
        this.mTitleBar = titleBar;
        titleBar.updateDividerVisibility(8);
        this.mTitleBar.getLeftIv().setTag(getString(R.string.talkback_title_back));
        int titleColor = ContextCompat.getColor(this, R.color.colorPrimary);
        if (channelId != -1) {
            if (type == 3) {
                this.mTitleBar.updateCenterText(getString(R.string.device_setting_detection_point), titleColor);
            } else {
                this.mTitleBar.updateCenterText(getString(R.string.titlebar_message_setting), titleColor);
            }
        } else {
            if (type == 0) {
                this.mTitleBar.updateCenterText(getString(R.string.titlebar_message_setting), titleColor);
            } else if (type == 1) {
                this.mTitleBar.updateCenterText(getString(R.string.device_setting_title_nvr), titleColor);
            } else if (type == 3) {
                this.mTitleBar.updateCenterText(getString(R.string.device_setting_detection_point), titleColor);
            } else if (type == 5) {
                this.mTitleBar.updateCenterText(getString(R.string.intelligent_mode_awaken_doorbell_setting), titleColor);
            }
            // Checked last so that it wins over the title picked from the subtype.
            if (this.mDevice.isDoorbellDevice()) {
                this.mTitleBar.updateCenterText(getString(R.string.titlebar_message_setting), titleColor);
            }
        }
        // The back arrow goes through onBackPressed so that it sets the same result code 1 as the
        // system back key.
        this.mTitleBar.updateLeftImage(R.drawable.titlebar_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackProxy.INSTANCE.trackClick(v);
                DeviceSettingActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Handles response 65. The schedule switch is stored per channel ("on" means true), and flag
     * 65 is kept at device level.
     */
    public final void applyLensMask(SettingInfoBean requestFuc, int channelId) {
        Map<String, LensMaskStatusInfo> lensMaskStatusInfoMap = requestFuc.getLensMaskStatusInfo();
        if (lensMaskStatusInfoMap != null) {
            LensMaskStatusInfo lensMaskStatusInfo = lensMaskStatusInfoMap.get(TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(this.mDevice.getCloudDeviceID(), channelId,
                    this.mChannelId, false, "lens_mask_info"));
            if (lensMaskStatusInfo != null) {
                SettingManagerContext.INSTANCE.setLensMaskScheduleEnable(channelId, "on".equals(lensMaskStatusInfo.getScheduleEnable()));
                this.mSettingFlags[65] = true;
            }
        }
    }

    /**
     * Loads channel regions for the current channel to learn its message-push state. With
     * noLoadingAnimation true, as onRefreshData passes, no loading is shown and refreshIfReady is
     * not called, but the busy flag is still set and cleared.
     */
    public final void requestMsgPushState(final boolean noLoadingAnimation) {
        // Only an owned, online type 1 device opened on a channel, with push support, is
        // requested. Otherwise mRequestingMsgPush stays false and refreshIfReady is not blocked.
        boolean needRequest = this.mDeviceIndex != -1 && this.mDevice.getType() == 1 && this.mDevice.isSupportMessagePush() && this.mDevice.isOnline() && !isSharedDevice(this.mDevice);
        if (needRequest) {
            this.mRequestingMsgPush = true;
            DeviceSettingWriter.INSTANCE.loadChannelRegions(getScope(), this.mCloudDeviceId, new ArrayList<>(Collections.singletonList(Integer.valueOf(this.mDeviceIndex))), this.mChannelId, new DevCallback() {
                @Override
                public void onResponse(DevResponse response) {
                    DeviceSettingActivity.this.mRequestingMsgPush = false;
                    if (!noLoadingAnimation) {
                        DeviceSettingActivity.this.refreshIfReady();
                    }
                }

                @Override
                public void onLoading() {
                    if (!noLoadingAnimation) {
                        DeviceSettingActivity.this.showLoadingText("");
                    }
                }
            });
        }
    }

    @Override
    public DeviceDetailBinding createBinding() {
        return DeviceDetailBinding.inflate(getLayoutInflater());
    }

    /**
     * Handles response 67. It stores the list of events that light the screen into the display
     * config, and only when that config exists.
     */
    public final void applyLightUpEvent(SettingInfoBean requestFuc) {
        DisplayConfigInfo data = requestFuc.getDisplay();
        if (data != null) {
            LightUpEvent lightUpEvent = data.getLightUpEvent();
            if (lightUpEvent != null && lightUpEvent.getEvent() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    ArrayList<String> events = lightUpEvent.getEvent();
                    settingManagerContext.getDisplayConfigInfo().setLightUpEventList(events);
                    this.mSettingFlags[67] = true;
                }
            }
        }
    }

    /**
     * Sends one settings load for channelIndex (-1 for device level). The device then answers with
     * one callback per request id and one or more final responses with ids of 82 and above.
     */
    public final void requestDeviceSettingLoad(final int channelIndex) {
        // Reset at the start of every load so that applyFaceStrategy, which skips once this is
        // true, checks again. Across the parallel loads of a multi-sensor device, the first
        // channel reporting "on" sets it.
        SettingManagerContext.INSTANCE.setFaceStrategyEnabled(false);
        this.mRequestProvider.reqLoadDevSetting(this.mDevice.getCloudDeviceID(), this.mChannelId, channelIndex, new DevCallback() {
            // Left empty because the results arrive through the LoadDevSettingCallback below.
            @Override
            public void onResponse(DevResponse response) {
            }

            @Override
            public void onLoading() {
                if (DeviceSettingActivity.this.mIsShowLoading) {
                    DeviceSettingActivity.this.showLoadingText(null);
                    DeviceSettingActivity.this.mIsShowLoading = false;
                }
            }
        }, new LoadDevSettingCallback() {
            // Called once per request id. Everything after the error handling is routed by
            // requestId, and the id also names the flag slot that the matching apply method sets.
            @Override
            public void onLoadDevSettingStatusFinish(int requestId, int errCode, String settingInfo) {
                // These two codes are not reported for cheap battery doorbells
                boolean isDoorbellSleepError = errCode == -20571 || errCode == -20573;
                SettingInfoBean settingInfoBean;
                // On success the JSON is parsed into SettingInfoBean. Ids 5, 6 and 70 also read
                // the raw string later on.
                if (errCode == 0) {
                    settingInfoBean = TPGson.fromJson(settingInfo, SettingInfoBean.class);
                    // A non-empty string that cannot be parsed becomes a final response with error
                    // -1. For example, id 12 with unreadable text is handled as id 82, counted in
                    // mCount and shown as an error toast. An empty string that parses to null is
                    // dropped at the check below.
                    if (settingInfoBean == null && !settingInfo.isEmpty()) {
                        requestId = 82;
                        errCode = -1;
                    }
                } else {
                    // These error codes dismiss loading and show the error text, except that the
                    // two sleep codes are not shown for cheap battery doorbells. Loading stays up
                    // for other codes until a final response.
                    if (errCode == -20002 || errCode == -600103 || isDoorbellSleepError) {
                        DeviceSettingActivity.this.dismissLoading();
                        if (!DeviceSettingActivity.this.mDevice.isCheapBatteryDoorbell() || !isDoorbellSleepError) {
                            DeviceSettingActivity.this.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(errCode));
                        }
                    }
                    settingInfoBean = null;
                }
                // Only parsed successes and final responses (id 82 and above) get through. A
                // failed id below 82 is dropped here without touching its flag.
                if (!(errCode == 0 && settingInfoBean != null || requestId >= 82)) {
                    return;
                }
                switch (requestId) {
                    case 2:
                        DeviceSettingActivity.this.applyStorageInfo(settingInfoBean, channelIndex);
                        break;
                    case 3:
                        DeviceSettingActivity.this.applyRecordStorageLoop(settingInfoBean, channelIndex);
                        break;
                    case 4:
                        DeviceSettingActivity.this.applyWlan(settingInfoBean);
                        break;
                    // NVRs send raw message-push JSON: the device-level screen reads every
                    // channel's entry through applyDeviceMsgPush, and a channel screen reads its
                    // own entry. Other devices use the parsed bean.
                    case 5:
                        if (DeviceSettingActivity.this.mDevice.isNVR()) {
                            if (DeviceSettingActivity.this.mDeviceIndex == -1) {
                                DeviceSettingActivity.this.applyDeviceMsgPush(settingInfo);
                                break;
                            }
                            DeviceSettingActivity.this.applyMsgPushInfo(settingInfo);
                            break;
                        }
                        DeviceSettingActivity.this.applyMsgPush(settingInfoBean, channelIndex);
                        break;
                    // Push plans are only read for NVRs; for other devices id 6 does nothing.
                    case 6:
                        if (DeviceSettingActivity.this.mDevice.isNVR()) {
                            if (DeviceSettingActivity.this.mDeviceIndex == -1) {
                                DeviceSettingActivity.this.applyMsgPushPlanList(settingInfo);
                                break;
                            }
                            DeviceSettingActivity.this.applyMsgPushPlan(settingInfo);
                        }
                        break;
                    case 7:
                        DeviceSettingActivity.this.applyMsgAlarm(settingInfoBean, channelIndex);
                        break;
                    case 8:
                        DeviceSettingActivity.this.applyWanStatus(settingInfoBean);
                        break;
                    case 9:
                        DeviceSettingActivity.this.applySetting9(settingInfoBean, channelIndex);
                        break;
                    case 10:
                        DeviceSettingActivity.this.applySetting10(settingInfoBean, channelIndex);
                        break;
                    case 11:
                        DeviceSettingActivity.this.applySetting11(settingInfoBean, channelIndex);
                        break;
                    case 12:
                        DeviceSettingActivity.this.applySetting12(settingInfoBean, channelIndex);
                        break;
                    case 13:
                        DeviceSettingActivity.this.applyRecordPlan(settingInfoBean, channelIndex);
                        break;
                    // Passenger flow and heat map are stored only from the load for the channel
                    // this screen is open on. During a multi-sensor round, the responses for other
                    // channels are ignored.
                    case 14:
                        if (channelIndex == DeviceSettingActivity.this.mDeviceIndex) {
                            DeviceSettingActivity.this.applyPassengerFlow(settingInfoBean);
                        }
                        break;
                    case 15:
                        if (channelIndex == DeviceSettingActivity.this.mDeviceIndex) {
                            DeviceSettingActivity.this.applyHeatMap(settingInfoBean);
                        }
                        break;
                    case 16:
                        DeviceSettingActivity.this.applyVideoMessage(settingInfoBean);
                        break;
                    case 17:
                        DeviceSettingActivity.this.applyGreeter(settingInfoBean, channelIndex);
                        break;
                    case 18:
                        DeviceSettingActivity.this.applyMediaEncrypt(settingInfoBean);
                        break;
                    case 19:
                        DeviceSettingActivity.this.applySetting19(settingInfoBean, channelIndex);
                        break;
                    case 20:
                        DeviceSettingActivity.this.applySetting20(settingInfoBean, channelIndex);
                        break;
                    case 21:
                        DeviceSettingActivity.this.applySetting21(settingInfoBean, channelIndex);
                        break;
                    case 22:
                        DeviceSettingActivity.this.applySetting22(settingInfoBean, channelIndex);
                        break;
                    case 23:
                        DeviceSettingActivity.this.applySetting23(settingInfoBean, channelIndex);
                        break;
                    case 24:
                        DeviceSettingActivity.this.applySetting24(settingInfoBean, channelIndex);
                        break;
                    case 25:
                        DeviceSettingActivity.this.applySetting25(settingInfoBean, channelIndex);
                        break;
                    case 26:
                        DeviceSettingActivity.this.applySetting26(settingInfoBean, channelIndex);
                        break;
                    case 27:
                        DeviceSettingActivity.this.applySetting27(settingInfoBean, channelIndex);
                        break;
                    case 28:
                        DeviceSettingActivity.this.applySetting28(settingInfoBean, channelIndex);
                        break;
                    case 29:
                        DeviceSettingActivity.this.applySetting29(settingInfoBean, channelIndex);
                        break;
                    case 30:
                        DeviceSettingActivity.this.applySetting30(settingInfoBean, channelIndex);
                        break;
                    case 31:
                        DeviceSettingActivity.this.applySetting31(settingInfoBean, channelIndex);
                        break;
                    case 32:
                        DeviceSettingActivity.this.applySetting32(settingInfoBean, channelIndex);
                        break;
                    case 33:
                        DeviceSettingActivity.this.applySetting33(settingInfoBean, channelIndex);
                        break;
                    case 34:
                        DeviceSettingActivity.this.applySetting34(settingInfoBean, channelIndex);
                        break;
                    case 35:
                        DeviceSettingActivity.this.applySetting35(settingInfoBean, channelIndex);
                        break;
                    case 36:
                        DeviceSettingActivity.this.applyScreen(settingInfoBean);
                        break;
                    case 37:
                        DeviceSettingActivity.this.applySmartAwake(settingInfoBean);
                        break;
                    case 38:
                        DeviceSettingActivity.this.applyRingtone(settingInfoBean);
                        break;
                    case 39:
                        DeviceSettingActivity.this.applyVoiceControl(settingInfoBean);
                        break;
                    case 40:
                        DeviceSettingActivity.this.applyScreenSaver(settingInfoBean);
                        break;
                    case 41:
                        DeviceSettingActivity.this.applyPolling(settingInfoBean);
                        break;
                    case 42:
                        DeviceSettingActivity.this.applyMultiSensorLinkage(settingInfoBean);
                        break;
                    // NVRs carry the track fields at the top level of the response, while other
                    // devices carry them in keyed entries.
                    case 43:
                        if (DeviceSettingActivity.this.mDevice.isNVR()) {
                            DeviceSettingActivity.this.applyNvrTargetTrack(settingInfoBean);
                            break;
                        }
                        DeviceSettingActivity.this.applyTargetTrack(settingInfoBean, channelIndex);
                        break;
                    case 44:
                        DeviceSettingActivity.this.applyDeviceBasicInfo(settingInfoBean, channelIndex);
                        break;
                    case 45:
                        DeviceSettingActivity.this.applyWeatherForecast(settingInfoBean);
                        break;
                    case 46:
                        DeviceSettingActivity.this.applyAudioAlarmClock(settingInfoBean);
                        break;
                    case 47:
                        DeviceSettingActivity.this.applyAudioCommand(settingInfoBean);
                        break;
                    // Id 48 is accepted and ignored, so it neither sets a flag nor counts as a
                    // final response.
                    case 48:
                        break;
                    case 49:
                        DeviceSettingActivity.this.applyBluetooth(settingInfoBean);
                        break;
                    case 50:
                        DeviceSettingActivity.this.applyBroadcastAssistant(settingInfoBean);
                        break;
                    case 51:
                        DeviceSettingActivity.this.applyRemoteEnable(settingInfoBean);
                        break;
                    case 52:
                        DeviceSettingActivity.this.applyCameraType(settingInfoBean);
                        break;
                    case 53:
                        // The channel's event capabilities (linkage_capability, smart_msg_push_capability).
                        SettingUtil.INSTANCE.parseSettingInfo(53, settingInfoBean, DeviceSettingActivity.this.mDevice, channelIndex, DeviceSettingActivity.this.mChannelId);
                        break;
                    case 55:
                        DeviceSettingActivity.this.applyDetection(settingInfoBean);
                        break;
                    case 56:
                        DeviceSettingActivity.this.applySetting56(settingInfoBean, channelIndex);
                        break;
                    case 58:
                        DeviceSettingActivity.this.applySetting58(settingInfoBean, channelIndex);
                        break;
                    case 59:
                        DeviceSettingActivity.this.applyLowPower(settingInfoBean);
                        break;
                    case 60:
                        DeviceSettingActivity.this.applyBatterySetting(settingInfoBean);
                        break;
                    case 61:
                        DeviceSettingActivity.this.applyBattery(settingInfoBean);
                        break;
                    case 62:
                        DeviceSettingActivity.this.applySetting62(settingInfoBean, channelIndex);
                        break;
                    case 63:
                        DeviceSettingActivity.this.applySetting63(settingInfoBean, channelIndex);
                        break;
                    case 64:
                        DeviceSettingActivity.this.applyDeviceAlias(settingInfoBean);
                        break;
                    case 65:
                        DeviceSettingActivity.this.applyLensMask(settingInfoBean, channelIndex);
                        break;
                    case 66:
                        DeviceSettingActivity.this.applyEcoMode(settingInfoBean);
                        break;
                    case 67:
                        DeviceSettingActivity.this.applyLightUpEvent(settingInfoBean);
                        break;
                    case 68:
                        DeviceSettingActivity.this.applyRing(settingInfoBean);
                        break;
                    case 69:
                        DeviceSettingActivity.this.applyCameraAudio(settingInfoBean);
                        break;
                    // Ringtone lists are read from the raw string into their own bean type.
                    case 70:
                        DeviceSettingActivity.this.applyRingtoneList(settingInfo);
                        break;
                    case 71:
                        DeviceSettingActivity.this.applySetting71(settingInfoBean, channelIndex);
                        break;
                    case 72:
                        DeviceSettingActivity.this.applySetting72(settingInfoBean, channelIndex);
                        break;
                    case 73:
                        DeviceSettingActivity.this.applyPanelBrightness(settingInfoBean);
                        break;
                    case 74:
                        DeviceSettingActivity.this.applyGestureRecognition(settingInfoBean);
                        break;
                    case 75:
                        DeviceSettingActivity.this.applyNightVision(settingInfoBean, channelIndex);
                        break;
                    case 76:
                        DeviceSettingActivity.this.applyFaceMsgPush(settingInfoBean);
                        break;
                    case 77:
                        DeviceSettingActivity.this.applyFaceStrategy(settingInfoBean);
                        break;
                    case 78:
                        DeviceSettingActivity.this.applyExposeOptimize(settingInfoBean);
                        break;
                    case 79:
                        DeviceSettingActivity.this.applySmartRoi(settingInfoBean);
                        break;
                    case 81:
                        DeviceSettingActivity.this.applyTimeZone(settingInfoBean);
                        break;
                    // Any id without a case of its own ends up here, including ids below 82 such
                    // as 54, 57 and 80. Each one that arrives adds one to mCount in the same
                    // way as a real final response. Give a new id its own case before the device
                    // starts sending it.
                    default: {
                        // The final response of a load request
                        DeviceSettingActivity.this.mCount++;
                        // A successful final response re-reads the device so that alias changes
                        // from id 64 or 44 appear: a non-multi-sensor channel shows its channel
                        // alias, and everything else shows the device alias.
                        if (errCode == 0) {
                            DeviceSettingActivity.this.refreshDevice();
                            if (DeviceSettingActivity.this.mDeviceIndex != -1 && !DeviceSettingActivity.this.mDevice.isMultiSensorStrictIPC()) {
                                ChannelForCover channelBean = DeviceSettingActivity.this.mDevice.getChannelBeanByID(DeviceSettingActivity.this.mDeviceIndex);
                                DeviceSettingActivity.this.mAliasTV.setText(channelBean == null ? DeviceSettingActivity.this.mDevice.getAlias() : channelBean.getAlias());
                            } else {
                                DeviceSettingActivity.this.mAliasTV.setText(DeviceSettingActivity.this.mDevice.getAlias());
                            }
                        } else {
                            DeviceSettingActivity.this.mResultErrorCode = errCode;
                        }
                        // Example: a multi-sensor strict IPC device with two channels sent loads
                        // for -1, 0 and 1, so the screen finishes only at the third final
                        // response. If one of them failed with code -5, that toast is shown then.
                        if (DeviceSettingActivity.this.mDevice.isMultiSensorStrictIPC()
                                && DeviceSettingActivity.this.mCount != DeviceSettingActivity.this.mDevice.getChannelList().size() + 1) {
                            break;
                        }
                        // Finishing steps for a round: stop loading and the pull-to-refresh
                        // spinner, refresh the fragment's data, then update or place the fragment
                        // without forcing a replace.
                        DeviceSettingActivity.this.dismissLoading();
                        DeviceSettingActivity.this.mSwipeRefreshLayout.setRefreshing(false);
                        DeviceSettingActivity.this.refreshSettingFragment();
                        DeviceSettingActivity.this.setChannelFlagsAndRefresh(DeviceSettingActivity.this.mDevice.getType(), DeviceSettingActivity.this.mDeviceIndex, false);
                        if (DeviceSettingActivity.this.mResultErrorCode != 0) {
                            DeviceSettingActivity.this.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(DeviceSettingActivity.this.mResultErrorCode));
                        }
                        break;
                    }
                }
            }
        }, this.TAG_LOAD_SETTINGS);
    }

    /**
     * Fills the share panel from the given share info. Multi-sensor strict IPC devices get
     * per-channel lists, and other devices get a single permission text and time lists.
     */
    public final void setupShareInfo(ShareInfoForSetting shareInfo) {
        if (this.mDevice.isMultiSensorStrictIPC()) {
            TPViewUtils.setVisibility(0, findViewById(R.id.share_permission_layout));
            RecyclerView rv = (RecyclerView) findViewById(R.id.share_permission_layout_multi);
            rv.setLayoutManager(new LinearLayoutManager(this));
            ShareInfoAdapter adapter = new ShareInfoAdapter(this.mDevice);
            adapter.updateData(getShareChannelList());
            rv.setAdapter(adapter);
        } else {
            TPViewUtils.setVisibility(0, findViewById(R.id.share_permission_tv));
            this.mPermissionTV.setText(shareInfo.getPermissionsString());
        }
        // VMS shares show the share name, and others show the owner's account id.
        this.mOwnerTV.setText(this.mDevice.isShareFromVMS() ? shareInfo.getShareInfoName() : shareInfo.getOwnerTPLinkID());
        RelativeLayout sharedTimeLayout = (RelativeLayout) findViewById(R.id.rl_time_period);
        RelativeLayout sharedTimeMultiLayout = (RelativeLayout) findViewById(R.id.rl_time_period_multi);
        // VMS shares hide both time period layouts and stop here.
        if (this.mDevice.isShareFromVMS()) {
            TPViewUtils.setVisibility(8, sharedTimeLayout, sharedTimeMultiLayout);
            return;
        }
        if (this.mDevice.isMultiSensorStrictIPC()) {
            TPViewUtils.setVisibility(0, sharedTimeMultiLayout);
            TPViewUtils.setVisibility(8, sharedTimeLayout);
            RecyclerView rv2 = (RecyclerView) findViewById(R.id.share_time_period_layout_multi);
            rv2.setLayoutManager(new LinearLayoutManager(this));
            ShareInfoAdapter2 adapter2 = new ShareInfoAdapter2(this.mDevice);
            adapter2.setShareInfos(getShareChannelList());
            rv2.setAdapter(adapter2);
            return;
        }
        TPViewUtils.setVisibility(0, sharedTimeLayout);
        TPViewUtils.setVisibility(8, sharedTimeMultiLayout);
        String timePeriod = shareInfo.getShareTimePeriodString();
        SettingUtil settingUtil = SettingUtil.INSTANCE;
        // The expanded lists are built first only to decide whether the switch is needed. For
        // example, one start and one end entry hide the switch and show that single period.
        this.mStartTimeList = settingUtil.getStartTimeList(timePeriod, true);
        this.mEndTimeList = settingUtil.getEndTimeList(timePeriod, true);
        if (this.mStartTimeList.size() <= 1 && this.mEndTimeList.size() <= 1) {
            this.mTVPeriodSwitch.setVisibility(8);
            this.mBArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item, R.id.spinner_textview, this.mStartTimeList);
            this.mEArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item, R.id.spinner_textview, this.mEndTimeList);
            this.mStartTimeLv.setAdapter(this.mBArrayAdapter);
            this.mEndTimeLv.setAdapter(this.mEArrayAdapter);
            return;
        }
        this.mTVPeriodSwitch.setVisibility(0);
        // Otherwise both lists are rebuilt in the form given by the current expand flag, which
        // initData has just set to false.
        this.mStartTimeList = settingUtil.getStartTimeList(timePeriod, this.mExpandTimePeriodFlag);
        this.mEndTimeList = settingUtil.getEndTimeList(timePeriod, this.mExpandTimePeriodFlag);
        this.mBArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item, R.id.spinner_textview, this.mStartTimeList);
        this.mEArrayAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item, R.id.spinner_textview, this.mEndTimeList);
        this.mStartTimeLv.setAdapter(this.mBArrayAdapter);
        this.mEndTimeLv.setAdapter(this.mEArrayAdapter);
    }

    public final void applySetting12(SettingInfoBean data, int channelId) {
        setChannelFlag(12, channelId, SettingUtil.INSTANCE.parseSettingInfo(12, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Loads device status: NVR channels fetch their online and offline line state, and everything
     * else fetches the offline alarm list. Both paths set mSettingsLoading in onRequest and clear
     * it in onResponse. needRefresh decides whether refreshIfReady follows.
     */
    public final void loadDeviceStatus(final boolean showLoading, final boolean needRefresh) {
        if (this.mDevice.isNVR() && this.mDeviceIndex != -1) {
            this.mFeatureProvider.requestChannelUpDownLine(getScope(), this.mDevice.getCloudDeviceID(), this.mDeviceIndex, new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    DeviceSettingActivity.this.mSettingsLoading = true;
                    if (showLoading) {
                        DeviceSettingActivity.this.showLoadingText("");
                    }
                }

                @Override
                public void onResponse(int errorCode, String respStr, String msg) {
                    DeviceSettingActivity.this.mSettingsLoading = false;
                    if (needRefresh) {
                        DeviceSettingActivity.this.refreshIfReady();
                    }
                }
            });
        } else {
            this.mFeatureProvider.requestOfflineAlarmList(getScope(), this.mDevice.getCloudDeviceID(), new ResponseHandler<String>() {
                @Override
                public void onRequest() {
                    DeviceSettingActivity.this.mSettingsLoading = true;
                    if (showLoading) {
                        DeviceSettingActivity.this.showLoadingText("");
                    }
                }

                @Override
                public void onResponse(int errorCode, String respStr, String msg) {
                    DeviceSettingActivity.this.mSettingsLoading = false;
                    if (errorCode == 0) {
                        // The offline alarm bean is stored only on success. On error the earlier
                        // value stays, and refreshIfReady still runs when asked for.
                        SettingManagerContext.INSTANCE.setDeviceOfflineAlarmBean(DeviceSettingActivity.this.mDevice.isNVR(), DeviceSettingActivity.this.mDeviceIndex, SettingUtil.INSTANCE.parseOfflineAlarmBean(respStr));
                    }
                    if (needRefresh) {
                        DeviceSettingActivity.this.refreshIfReady();
                    }
                }
            });
        }
    }

    public final void observeDeviceWakeUp() {
        // mPresenter exists only for wake-up-capable devices (see initViews). For other devices
        // nothing is observed.
        DeviceWakeUpViewModel viewModel = this.mPresenter;
        if (viewModel != null) {
            // Each progress value is a countdown. A positive value shows the wake-up dialog with
            // it, and zero or below closes the dialogs and shows the wake-up error.
            viewModel.getProgressData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer countdown) {
                    if (countdown.intValue() <= 0) {
                        DeviceSettingActivity.this.dismissDialogs();
                        DeviceSettingActivity.this.showWakeUpErrorDialog();
                    } else {
                        DeviceSettingActivity.this.showWakeUpDialog(countdown);
                    }
                }
            });
            // Completion 0 starts loadDeviceSettings, the load that initViews held back for
            // wake-up devices. Any other result shows the error dialog and loads nothing.
            this.mPresenter.getCompleteData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer result) {
                    DeviceSettingActivity.this.dismissDialogs();
                    if (result.intValue() != 0) {
                        DeviceSettingActivity.this.showWakeUpErrorDialog();
                    } else {
                        DeviceSettingActivity.this.loadDeviceSettings();
                    }
                }
            });
        }
    }

    public final void applySetting22(SettingInfoBean data, int channelId) {
        setChannelFlag(22, channelId, SettingUtil.INSTANCE.parseSettingInfo(22, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Asks the cloud for one channel's shared message-push setting. Every response counts toward
     * the round, and errors are remembered.
     */
    public final void requestMsgPushChannel(int channelID) {
        SharedMsgNotificationCloud.INSTANCE.fetchBooleanSetting(getScope(), this.mCloudDeviceId, channelID, new ResponseHandler<Boolean>() {
            @Override
            public void onResponse(int errorCode, Boolean supported, String message) {
                // The count grows on errors too, so a failed channel does not stall the round.
                // Only the last nonzero error is kept for the toast.
                DeviceSettingActivity.this.mMsgPushCount++;
                if (errorCode != 0) {
                    DeviceSettingActivity.this.mMsgPushErrorCode = errorCode;
                }
                // Non-multi-sensor devices finish on the first response. Example: a multi-sensor
                // device with three push channels finishes on the third, then updates the row's
                // status text and shows any error.
                if (!DeviceSettingActivity.this.mDevice.isMultiSensorStrictIPC()
                        || DeviceSettingActivity.this.mMsgPushCount == DeviceSettingActivity.this.mDevice.getSupportMsgPushChannelNum()) {
                    DeviceSettingActivity.this.dismissLoading();
                    if (DeviceSettingActivity.this.mMultipleMessageItem != null) {
                        DeviceSettingActivity.this.mMultipleMessageItem.updateRightTv(SettingUtil.INSTANCE.getMsgPushStatusText(DeviceSettingActivity.this.mDevice));
                    }
                    if (DeviceSettingActivity.this.mMsgPushErrorCode != 0) {
                        DeviceSettingActivity deviceSettingActivity = DeviceSettingActivity.this;
                        deviceSettingActivity.showToast2(TPNetworkContext.INSTANCE.getErrorMessage(deviceSettingActivity.mMsgPushErrorCode));
                    }
                }
            }

            @Override
            public void onRequest() {
                DeviceSettingActivity.this.showLoadingText(null);
            }
        });
    }

    /**
     * Reads a flag from the same place setChannelFlag writes it. A channel whose array is missing,
     * or a flag past its length, reads false; non-channel reads go to mSettingFlags.
     */
    public boolean isChannelFlagOn(int flag, int channelID) {
        if (!isChannelFlagSupported(channelID)) {
            return getFlagOrDefault(flag);
        }
        boolean[] channelFlags = this.mChannelFlagsMap.get(channelID);
        return channelFlags != null && flag < channelFlags.length ? channelFlags[flag] : false;
    }

    /**
     * Handles response 59 for low-power devices that support a power mode list. Status 1 is stored
     * as not enabled, and any other status as enabled. Either the status or the user mode alone
     * sets flag 59.
     */
    public final void applyLowPower(SettingInfoBean requestFuc) {
        if (this.mDevice.isSupportLowPower() && this.mDevice.getLowPowerCapability().getPowerModeListSupport() && requestFuc.getLowPower() != null) {
            LowpowerStatusBean status = requestFuc.getLowPower().getStatus();
            if (status != null && status.getStatus() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                settingManagerContext.updateStatusNum(status.getStatus());
                settingManagerContext.updateIsEnableStatus(status.getStatus().intValue() != 1);
                this.mSettingFlags[59] = true;
            }
            PowerModeBean powerModeBean = requestFuc.getLowPower().getPowerMode();
            if (powerModeBean != null && powerModeBean.getUserMode() != null) {
                SettingManagerContext.INSTANCE.updatePowerModeType(powerModeBean.getUserModeInt());
                this.mSettingFlags[59] = true;
            }
        }
    }

    /**
     * Callers must pass a channel id that has an array in mChannelFlagsMap whenever
     * isChannelFlagSupported holds, since the array is written without a null check.
     */
    public final void setChannelFlag(int flag, int channelId, boolean on) {
        if (isChannelFlagSupported(channelId)) {
            this.mChannelFlagsMap.get(channelId)[flag] = on;
        } else {
            this.mSettingFlags[flag] = on;
        }
    }

    /**
     * For a channel this uses the channel's own corridor support and treats a missing channel as
     * unsupported; at device level it uses the device's.
     */
    public final boolean isCorridorSupported() {
        int deviceIndex = this.mDeviceIndex;
        if (deviceIndex != -1) {
            ChannelForCover channel = this.mDevice.getChannelBeanByID(deviceIndex);
            return channel != null && channel.isSupportCorridor();
        }
        return this.mDevice.isSupportCorridor();
    }

    /**
     * Handles response 18. "on" turns encryption on, and any other value turns it off. Only "off"
     * also clears the device's login flag. Any non-null value sets flag 18.
     */
    public final void applyMediaEncrypt(SettingInfoBean requestFuc) {
        CetBean cetBean = requestFuc.getCet();
        if (cetBean == null) {
            return;
        }
        MediaEncryptBean mediaEncryptBean = cetBean.getMediaEncrypt();
        if (mediaEncryptBean == null) {
            return;
        }
        String enabled = mediaEncryptBean.getEnabled();
        if (enabled == null) {
            return;
        }
        SettingManagerContext.INSTANCE.setMediaEncrypt("on".equals(enabled));
        if ("off".equals(enabled)) {
            DeviceSettingManagerImpl.INSTANCE.setLoginFlag(false, this.mDevice.getDevID());
        }
        this.mSettingFlags[18] = true;
    }

    /**
     * An empty uri shows a built-in cover: type 5 gets the doorbell cover, smart locks and
     * channels bound to subtype 12 get the lock, type 0 devices and any channel get the IPC cover,
     * camera displays get the mate or display cover, and everything else gets the NVR cover.
     */
    public final void setCover(String coverUri) {
        if (TextUtils.isEmpty(coverUri)) {
            ChannelForSetting channel = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
            if (this.mDevice.getType() == 5) {
                this.mCoverIV.setBackgroundResource(R.drawable.device_cover_doorbell_bg);
                this.mCoverIV.setImageResource(R.drawable.device_cover_doorbell);
            } else if (this.mDevice.isSmartLock() || (channel != null && CommonHelper.isSubType12(channel.getChannelBindedDevSubType()))) {
                this.mCoverIV.setImageResource(R.drawable.device_cover_smart_lock);
            } else if (this.mDevice.getType() == 0 || this.mDeviceIndex != -1) {
                this.mCoverIV.setImageResource(R.drawable.device_cover_ipc);
            } else if (this.mDevice.isCameraDisplay()) {
                this.mCoverIV.setImageResource(this.mDevice.isDoorbellMate() ? R.drawable.device_cover_doorbell_mate : R.drawable.device_cover_camera_display);
            } else {
                this.mCoverIV.setImageResource(R.drawable.device_cover_nvr);
            }
        } else {
            boolean fishEyeFlag = isCorridorSupported();
            // Covers with a ratio other than 0.5625, or with corridor support, get the primary
            // background colour. Corridor covers are fitted to the centre, and others use the
            // scale type for their ratio.
            if (getPlayerRatio() != 0.5625f || fishEyeFlag) {
                this.mCoverIV.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                this.mCoverIV.setScaleType(fishEyeFlag ? ImageView.ScaleType.FIT_CENTER : UtilsKt.getScaleTypeForRatio(getPlayerRatio()));
            }
            this.mCoverIV.setImageURI(Uri.parse(coverUri));
        }
    }

    /**
     * Device-level read that isChannelFlagOn falls back to when a value is not stored per channel.
     */
    public boolean getFlagOrDefault(int flag) {
        boolean flagOn;
        try {
            flagOn = this.mSettingFlags[flag];
        } catch (NumberFormatException e) {
            TPLog.d(this.TAG, "parse string to integer failed");
            flagOn = false;
        }
        return flagOn;
    }

    public final void applySetting9(SettingInfoBean data, int channelId) {
        setChannelFlag(9, channelId, SettingUtil.INSTANCE.parseSettingInfo(9, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Reports deposit_end to the caller with result code 1. onActivityResult uses it for request
     * code 2704.
     */
    public void setDepositResult() {
        Intent intent = new Intent();
        intent.putExtra("deposit_end", true);
        setResult(1, intent);
    }

    /**
     * Both the write path and the read path use this test, so each value is read back from where
     * it was stored.
     */
    public final boolean isChannelFlagSupported(int channelId) {
        return this.mDevice.isMultiSensorStrictIPC() && channelId >= 0;
    }

    /**
     * Handles response 42. It stores the close-up linkage list, the stitching linkage list and the
     * panoramic tracking config together.
     */
    public final void applyMultiSensorLinkage(SettingInfoBean requestFuc) {
        MultiSensorLinkage data = requestFuc.getMultiSensorLinkage();
        if (data != null) {
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            settingManagerContext.setCloseupLinkageList(data.getCloseupLinkageBeanList());
            settingManagerContext.setStitchingLinkageList(data.getStitchingLinkageBeanList());
            settingManagerContext.setPanoramicTrackingConfig(data.getPanoramicTrackingConfig());
            this.mSettingFlags[42] = true;
        }
    }

    /**
     * Tells the caller with result code 1 that it should refresh, which onActivityResult and
     * onNewIntent do after a change.
     */
    public void setNeedRefreshResult() {
        Intent intent = new Intent();
        intent.putExtra("setting_need_refresh", true);
        setResult(1, intent);
    }

    /**
     * Returns the snapshot taken in initViews or the last onResume, not a fresh device read.
     */
    public boolean isDeviceOnlineNow() {
        return this.mFlagIsOnline;
    }

    /**
     * NVR channel form of response 5. It reads the key for this screen's channel, so mDeviceIndex
     * 4 reads "chn5_msg_push_info". Flag 5 is set only when that entry exists.
     */
    public final void applyMsgPushInfo(String settingInfo) {
        if (!this.mDevice.isSupportMessagePush()) {
            return;
        }
        MsgPushInfo msgPushInfo = TPGson.fromJson(settingInfo, MsgPushInfo.class);
        String channelAlias = "chn" + (this.mDeviceIndex + 1) + "_msg_push_info";
        if (msgPushInfo == null) {
            return;
        }
        Map<String, CommonEnableBean> msgPushMap = msgPushInfo.getMsgPush();
        if (msgPushMap == null) {
            return;
        }
        CommonEnableBean msgPush = msgPushMap.get(channelAlias);
        if (msgPush != null) {
            SettingManagerContext.INSTANCE.updateChannelMsgPushEnable("on".equals(msgPush.getEnabled()), this.mDevice.getCloudDeviceID(), this.mDeviceIndex, this.mChannelId);
            this.mSettingFlags[5] = true;
        }
    }

    /**
     * Tip shown after a shortcut is created, with a checkbox for not showing it again. The click
     * handler needs both the built dialog and the passed one, as onPermissionTipResult describes.
     */
    public final void showShortcutDialog() {
        TipsDialog dialog = TipsDialog.newInstance(getString(R.string.permission_request_tips_known), getString(R.string.device_setting_create_shortcut_success_tip), getString(R.string.common_known_tip), false, false)
                .addButton(1, getString(R.string.common_cancel)).addButton(2, getString(R.string.app_share_go_to_set));
        dialog.setCheckBoxResId(R.drawable.tips_dialog_checkbox);
        dialog.setOnClickListener((index, tipsDialog) -> onPermissionTipResult(dialog, index, tipsDialog))
                .setUpdateCheckBoxStatusListener(new TipsDialog.TipsDialogUpdateCheckBoxStatusListener() {
            @Override
            public void onUpdateCheckBoxStatus() {
                dialog.updateCheckBoxStatus();
            }
        });
        dialog.show(getSupportFragmentManager(), this.TAG_SHORTCUT_DIALOG);
    }

    /**
     * The channel tested is always mDeviceIndex, whatever device object is passed in.
     */
    public final boolean isSharedDevice(DeviceForSetting device) {
        return ServiceLocator.INSTANCE.getShareService().checkShareLimit(device.getCloudDeviceID(), this.mDeviceIndex);
    }

    /**
     * NVR channel form of response 6. It stores this channel's push plan under its own key, with
     * enabled as 1 for "on" and 0 otherwise. Flag 6 is set even when nothing could be parsed.
     */
    public final void applyMsgPushPlan(String settingInfo) {
        if (!this.mDevice.isSupportMessagePush()) {
            return;
        }
        MsgPushPlan msgPlanInfo = TPGson.fromJson(settingInfo, MsgPushPlan.class);
        String channelAlias = "chn" + (this.mDeviceIndex + 1) + "_msg_push_plan";
        if (msgPlanInfo != null) {
            Map<String, MsgPushPlanBean> msgPlanInfoMap = msgPlanInfo.getMsgPushPlan();
            if (msgPlanInfoMap != null) {
                MsgPushPlanBean msgPushPlan = msgPlanInfoMap.get(channelAlias);
                if (msgPushPlan != null) {
                    SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                    if (settingManagerContext.getMsgPushPlanMap() != null) {
                        settingManagerContext.getMsgPushPlanMap().put(channelAlias, new PlanBean(msgPushPlan.getPushPlan(), "on".equals(msgPushPlan.getEnabled()) ? 1 : 0));
                    }
                }
            }
        }
        this.mSettingFlags[6] = true;
    }

    /**
     * Reacts only when the removed deposit is this screen's cloud id and the list type is 0. It
     * then refreshes the fragment and reports deposit_end to the caller.
     */
    @Override
    public void onDepositRemoved(String deviceID) {
        super.onDepositRemoved(deviceID);
        if (TextUtils.equals(deviceID, this.mCloudDeviceId) && this.mChannelId == 0) {
            BaseDeviceSettingFragment settingFragment = getSettingFragment();
            if (settingFragment != null) {
                settingFragment.refreshDevice();
                settingFragment.updateContent();
            }
            Intent intent = new Intent();
            intent.putExtra("deposit_end", true);
            setResult(1, intent);
        }
    }

    /**
     * Decides whether the shortcut row is offered. Example: an NVR channel on an online NVR whose
     * channel is inactive returns false, and a shared multi-sensor strict IPC device with four
     * possible channels but two in its list also returns false.
     */
    public boolean canShowShortcut() {
        boolean isOnline = true;
        boolean isActiveAndOnlineChannel = true;
        ChannelForSetting channelBean = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
        // An NVR channel needs the NVR online and the channel active and online. Every other case
        // only needs the device snapshot to be online.
        if (this.mDevice.isNVR() && this.mDeviceIndex != -1) {
            boolean isDeviceOnline = this.mFlagIsOnline;
            if (channelBean == null || !channelBean.isActive() || !channelBean.isOnline()) {
                isActiveAndOnlineChannel = false;
            }
            isOnline = isDeviceOnline & isActiveAndOnlineChannel;
        } else if (!this.mFlagIsOnline) {
            return false;
        }
        // Only list types 0 and 1 can have a shortcut.
        if (this.mChannelId != 0 && this.mChannelId != 1) {
            return false;
        }
        if ((channelBean != null && CommonHelper.isSubType12(channelBean.getChannelBindedDevSubType())) || !isOnline) {
            return false;
        }
        // A doorbell mate offers a shortcut only on a channel, never at device level.
        if (this.mDevice.isDoorbellMate()) {
            return this.mDeviceIndex != -1;
        }
        if (this.mDevice.isStrictNVRDevice() || this.mDevice.isCameraDisplay() || this.mDevice.isDoorbellDevice()) {
            return true;
        }
        if (!this.mDevice.isStrictIPCDevice()) {
            return false;
        }
        // Strict IPC devices qualify unless they are multi-sensor, shared and have fewer channels
        // in the list than their maximum.
        if (!this.mDevice.isMultiSensorStrictIPC() || !isSharedDevice(this.mDevice) || this.mDevice.getMaxChannelNumber() == this.mDevice.getChannelList().size()) {
            return true;
        }
        return false;
    }

    /**
     * NVR form of response 43. The fields come straight from the top level of the response, and
     * non-vehicle tracking is always stored as false. Flag 43 is set only when the channel track
     * switch is present.
     */
    public final void applyNvrTargetTrack(SettingInfoBean requestFuc) {
        if (requestFuc.getNVRChannelTargetTrackEnabled() != null) {
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            settingManagerContext.setTargetTrackPeopleEnabled(this.mDeviceIndex, requestFuc.getPeopleTrackEnabled() != null);
            int deviceIndex = this.mDeviceIndex;
            String onValue = "on";
            settingManagerContext.updateTargetTrackInfo(deviceIndex, new TargetTrackInfoBean(TextUtils.equals(requestFuc.getNVRChannelTargetTrackEnabled(), onValue), TextUtils.equals(requestFuc.getPeopleTrackEnabled(), onValue), TextUtils.equals(requestFuc.getVehicleTrackEnabled(), onValue), TextUtils.equals(requestFuc.getSoundEnable(), onValue), TextUtils.equals(requestFuc.getPeopleZoomTrackEnable(), onValue), requestFuc.getBackTime() != null ? requestFuc.getBackTime().intValue() : 0, requestFuc.getTrackTime() != null ? requestFuc.getTrackTime().intValue() : 0, requestFuc.getTrackScale() != null ? TPTransformUtils.stringToFloat(requestFuc.getTrackScale()) : 0.0f, false));
            this.mSettingFlags[43] = true;
        }
    }

    /**
     * An NVR channel needs push support on that channel, and a missing channel counts as no
     * support; everything else uses the device's support.
     */
    public final boolean hasMsgPushChannel() {
        if (this.mDevice.isNVR() && this.mDeviceIndex != -1) {
            ChannelForSetting channel = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
            if (channel == null || !channel.isSupportMessagePush()) {
                return false;
            }
            return true;
        } else if (this.mDevice.isSupportMessagePush()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles response 77. It scans the channel entries for the first whose enabled is "on", then
     * turns the face strategy on and sets flag 77. Finding no such entry leaves both untouched.
     */
    public final void applyFaceStrategy(SettingInfoBean responseBean) {
        if (this.mDevice.isSupportFaceStrategyMsgPush() && !SettingManagerContext.INSTANCE.isFaceStrategyEnabled() && responseBean.getFaceStrategy() != null) {
            Iterator<Map.Entry<String, ChannelFaceStrategyAlarmInfo>> iterator = responseBean.getFaceStrategy().entrySet().iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
            } while (!TextUtils.equals("on", iterator.next().getValue().getEnabled()));
            SettingManagerContext.INSTANCE.setFaceStrategyEnabled(true);
            this.mSettingFlags[77] = true;
        }
    }

    /**
     * Handles response 76 for devices with face strategy push. The switch is stored only when its
     * entry exists, but flag 76 is set in every supported case.
     */
    public final void applyFaceMsgPush(SettingInfoBean requestFuc) {
        if (!this.mDevice.isSupportFaceStrategyMsgPush()) {
            return;
        }
        if (requestFuc.getMsgPush() != null) {
            CommonEnableBean msgPush = requestFuc.getMsgPush().get("face_strategy_msg_push_info");
            if (msgPush != null) {
                SettingManagerContext.INSTANCE.setFaceStrategyMsgPushEnabled(TextUtils.equals("on", msgPush.getEnabled()));
            }
        }
        this.mSettingFlags[76] = true;
    }

    /**
     * NVR device-level form of response 5. The device entry updates the device's own switch, and
     * every remaining entry is copied into the channel map under its own key.
     */
    public final void applyDeviceMsgPush(String settingInfo) {
        if (!this.mDevice.isSupportMessagePush()) {
            return;
        }
        MsgPushInfo pushInfoBean = TPGson.fromJson(settingInfo, MsgPushInfo.class);
        if (pushInfoBean == null) {
            return;
        }
        Map<String, CommonEnableBean> msgPushInfo = pushInfoBean.getMsgPush();
        if (msgPushInfo == null) {
            return;
        }
        CommonEnableBean msgPush = msgPushInfo.get("device_msg_push_info");
        if (msgPush != null) {
            SettingManagerContext.INSTANCE.updateChannelMsgPushEnable("on".equals(msgPush.getEnabled()), this.mDevice.getCloudDeviceID(), this.mDevice.getChannelID(), this.mChannelId);
        }
        // The device entry is removed before the loop so that it is not also stored as a channel
        // entry.
        msgPushInfo.remove("device_msg_push_info");
        for (Map.Entry<String, CommonEnableBean> entry : msgPushInfo.entrySet()) {
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            if (settingManagerContext.getChannelMsgPushMap() != null) {
                settingManagerContext.getChannelMsgPushMap().put(entry.getKey(), "on".equals(entry.getValue().getEnabled()));
            }
        }
        this.mSettingFlags[5] = true;
    }

    /**
     * NVR device-level form of response 6. It copies every plan entry under its own key. Flag 6 is
     * set even when nothing could be parsed.
     */
    public final void applyMsgPushPlanList(String settingInfo) {
        if (!this.mDevice.isSupportMessagePush()) {
            return;
        }
        MsgPushPlan msgPlanInfo = TPGson.fromJson(settingInfo, MsgPushPlan.class);
        if (msgPlanInfo != null) {
            Map<String, MsgPushPlanBean> msgPlanInfoMap = msgPlanInfo.getMsgPushPlan();
            if (msgPlanInfoMap != null) {
                for (Map.Entry<String, MsgPushPlanBean> entry : msgPlanInfoMap.entrySet()) {
                    MsgPushPlanBean msgPlan = entry.getValue();
                    SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                    if (settingManagerContext.getMsgPushPlanMap() != null) {
                        settingManagerContext.getMsgPushPlanMap().put(entry.getKey(),
                                new PlanBean(msgPlan.getPushPlan(), "on".equals(msgPlan.getEnabled()) ? 1 : 0));
                    }
                }
            }
        }
        this.mSettingFlags[6] = true;
    }

    public final void applySetting28(SettingInfoBean data, int channelId) {
        setChannelFlag(28, channelId, SettingUtil.INSTANCE.parseSettingInfo(28, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Adds the load tag to the list that onDestroy hands to cancelJobs, which is why
     * requestDeviceSettingLoad uses TAG_LOAD_SETTINGS.
     */
    @Override
    public void initView() {
        getStringList().add(this.TAG_LOAD_SETTINGS);
    }

    public final void applySetting71(SettingInfoBean data, int channelId) {
        setChannelFlag(71, channelId, SettingUtil.INSTANCE.parseSettingInfo(71, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Opens the modify screen for the given type and channel. onItemViewClicked uses type 2 for
     * the message-push page.
     */
    public void openDeviceModify(int openType, int deviceIndex) {
        DeviceSettingModifyActivity.startForResult(this, this.mDevice.getDeviceID(), this.mChannelId, openType, deviceIndex);
    }

    /**
     * Handles response 73. It stores the panel brightness level only when one is present.
     */
    public final void applyPanelBrightness(SettingInfoBean requestFuc) {
        if (requestFuc.getPanel() != null) {
            PanelConfigBean panelConfigBean = requestFuc.getPanel().getConfig();
            if (panelConfigBean != null && panelConfigBean.getBrightnessLevel() != null) {
                SettingManagerContext.INSTANCE.updatePanelBrightnessLevel(panelConfigBean.getBrightnessLevel());
                this.mSettingFlags[73] = true;
            }
        }
    }

    /**
     * Re-reads the device by mLastRequestTime, mChannelId and mDeviceIndex and replaces mDevice.
     * Later reads of online state or aliases then reflect the provider's latest record.
     */
    public DeviceForSetting refreshDevice() {
        return this.mDevice = this.mRequestProvider.getDeviceForSettingById(this.mLastRequestTime, this.mChannelId, this.mDeviceIndex);
    }

    public final void applySetting27(SettingInfoBean data, int channelId) {
        setChannelFlag(27, channelId, SettingUtil.INSTANCE.parseSettingInfo(27, data, this.mDevice, channelId, this.mChannelId));
    }

    public final void applySetting25(SettingInfoBean data, int channelId) {
        setChannelFlag(25, channelId, SettingUtil.INSTANCE.parseSettingInfo(25, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Refreshes the device first, then shows the channel alias for a non-multi-sensor channel
     * (falling back to the device alias if the channel is missing), or the device alias otherwise.
     */
    public void refreshAliasText() {
        refreshDevice();
        if (this.mDeviceIndex != -1 && !this.mDevice.isMultiSensorStrictIPC()) {
            ChannelForCover channel = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
            this.mAliasTV.setText(channel == null ? this.mDevice.getAlias() : channel.getAlias());
        } else {
            this.mAliasTV.setText(this.mDevice.getAlias());
        }
    }

    @Override
    public int getRefreshLayoutId() {
        return R.id.device_setting_refresh_layout;
    }

    /**
     * Handles response 7 when the channel's record supports a device, light or sound alarm. The
     * entry for the channel's key goes to DeviceSettingHelper, whose result becomes flag 7, so
     * that flag can end up false.
     */
    public final void applyMsgAlarm(SettingInfoBean requestFuc, int channel) {
        DeviceForSetting deviceInfo = this.mRequestProvider.getDeviceForSettingById(this.mLastRequestTime, this.mChannelId, channel);
        if (deviceInfo.isSupportDeviceAlarm() || deviceInfo.isSupportLightAlarm() || deviceInfo.isSupportSoundAlarm()) {
            String channelAlias = TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(this.mDevice.getCloudDeviceID(), channel, this.mChannelId, false, "chn1_msg_alarm_info");
            if (requestFuc.getMsgAlarm() != null) {
                MsgAlarmInfo msgAlarm = requestFuc.getMsgAlarm().get(channelAlias);
                if (msgAlarm != null) {
                    this.mSettingFlags[7] = DeviceSettingHelper.INSTANCE.applyAlarmInfo(msgAlarm, deviceInfo, channel);
                }
            }
        }
    }

    /**
     * Handles response 14 with the same key rule as applyHeatMap: mDeviceIndex 1 on a multi-sensor
     * non-NVR device reads "chn2_passenger_flow_info".
     */
    public final void applyPassengerFlow(SettingInfoBean requestFuc) {
        Map<String, PassengerFlow> passengerFlowMap = requestFuc.getPassengerFlowMap();
        if (passengerFlowMap != null) {
            PassengerFlow passengerFlow = passengerFlowMap.get(this.mDevice.isSupportMultiSensor() && this.mDeviceIndex != -1 && !this.mDevice.isNVR()
                    ? String.format(Locale.US, "chn%d_passenger_flow_info", Integer.valueOf(this.mDeviceIndex + 1))
                    : "chn1_passenger_flow_info");
            if (passengerFlow != null) {
                SettingManagerContext.INSTANCE.setPassengerFlow(passengerFlow);
                this.mSettingFlags[14] = true;
            }
        }
    }

    /**
     * Handles response 46. It converts the plan list with transTo into AudioAlarmClockPlanStore,
     * which onDestroy clears.
     */
    public final void applyAudioAlarmClock(SettingInfoBean requestFuc) {
        RawAudioAlarmPlanListBean audioAlarmClockBean = requestFuc.getAudioAlarmClock();
        if (audioAlarmClockBean != null && audioAlarmClockBean.getPlan() != null) {
            AudioAlarmClockPlanStore.Companion.getInstance().setPlans(audioAlarmClockBean.transTo());
            this.mSettingFlags[46] = true;
        }
    }

    public final void applySetting63(SettingInfoBean data, int channelId) {
        setChannelFlag(63, channelId, SettingUtil.INSTANCE.parseSettingInfo(63, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Reads the ids from the intent, loads the device and its share info, and either starts the
     * wake-up sequence or loads settings at once.
     */
    @Override
    public void initViews() {
        this.mChannelId = getIntent().getIntExtra("extra_list_type", -1);
        this.mLastRequestTime = getIntent().getLongExtra("extra_device_id", -1L);
        this.mDeviceIndex = getIntent().getIntExtra("extra_channel_id", -1);
        this.mDevice = this.mRequestProvider.getDeviceForSettingById(this.mLastRequestTime, this.mChannelId, this.mDeviceIndex);
        this.mCloudDeviceId = this.mDevice.getCloudDeviceID();
        this.mFlagIsOnline = this.mDevice.isOnline();
        this.mSnapShotUri = getIntent().getStringExtra("setting_snapshot_uri");
        this.mIsBellRingEnable = getIntent().getBooleanExtra("setting_is_bell_ring_enable", false);
        this.mServiceService = (ServiceService) ARouter.getInstance().build("/Service/ServiceService").navigation();
        // Only list type 1 marks a battery doorbell. loadOrRefreshSettings then skips the channel
        // load.
        this.mDeviceBatteryDoorbellFlag = this.mDevice.isBatteryDoorbell() && this.mChannelId == 1;
        if (isSharedDevice(this.mDevice)) {
            ShareService shareService = ServiceLocator.INSTANCE.getShareService();
            String cloudDeviceId = this.mCloudDeviceId;
            int deviceIndex = this.mDeviceIndex;
            // Share info is read for channel 0 when the screen is at device level (-1). The time
            // lists start empty so that setupShareInfo can replace them.
            this.mShareInfo = shareService.getShareInfoForSetting(cloudDeviceId, deviceIndex == -1 ? 0 : deviceIndex, false);
            this.mStartTimeList = new ArrayList<>();
            this.mEndTimeList = new ArrayList<>();
        }
        // Wake-up devices show loading and wait. The completion observer registered in initData
        // then calls loadDeviceSettings.
        if (this.mDevice.isDeviceWakeUpEnable()) {
            this.mPresenter = new ViewModelProvider(this).get(DeviceWakeUpViewModel.class);
            showLoadingText("");
            requestWakeUp(true);
        } else {
            loadDeviceSettings();
        }
    }

    /**
     * Handles response 47. It stores the voice command switch in AudioFlagStore, which onDestroy
     * clears.
     */
    public final void applyAudioCommand(SettingInfoBean requestFuc) {
        AudioCommandWrapper audioCommandWrapper = requestFuc.getAudioCommand();
        if (audioCommandWrapper != null && audioCommandWrapper.getAudioCommandInfo() != null) {
            AudioFlagStore.Companion.getInstance().setEnabled("on".equals(audioCommandWrapper.getAudioCommandInfo().getEnabled()));
            this.mSettingFlags[47] = true;
        }
    }

    public final void applySetting11(SettingInfoBean data, int channelId) {
        setChannelFlag(11, channelId, SettingUtil.INSTANCE.parseSettingInfo(11, data, this.mDevice, channelId, this.mChannelId));
    }

    public final void applySetting32(SettingInfoBean data, int channelId) {
        setChannelFlag(32, channelId, SettingUtil.INSTANCE.parseSettingInfo(32, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 79. It stores whether the people region of interest is "on", and only when
     * that entry exists.
     */
    public final void applySmartRoi(SettingInfoBean requestFuc) {
        SmartRoiInfoBean smartRoi = requestFuc.getSmartRoi();
        if (smartRoi != null) {
            CommonEnableBean peopleCommon = smartRoi.getPeopleRoi();
            if (peopleCommon != null) {
                SettingManagerContext.INSTANCE.setPeopleRoiEnabled("on".equals(peopleCommon.getEnabled()));
                this.mSettingFlags[79] = true;
            }
        }
    }

    /**
     * Nothing happens unless resultCode is 1. Request codes 1, 508 and 2704 carrying
     * setting_need_refresh refresh the alias and fragment and pass a result on. Request code 2
     * updates the push row, and 418 either refreshes or leaves the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            boolean refreshFlag = data != null && data.getBooleanExtra("setting_need_refresh", false)
                    && (requestCode == 1 || requestCode == 508 || requestCode == 2704);
            if (refreshFlag) {
                refreshAliasText();
                BaseDeviceSettingFragment settingFragment = getSettingFragment();
                if (settingFragment != null) {
                    settingFragment.refreshDevice();
                    settingFragment.updateContent();
                }
                // 2704 passes deposit_end upward, and the other two pass setting_need_refresh.
                if (requestCode == 2704) {
                    setDepositResult();
                } else {
                    setNeedRefreshResult();
                }
            }
            // Returns early only when the push row exists.
            if (requestCode == 2) {
                SettingItemView settingItemView = this.mMultipleMessageItem;
                if (settingItemView != null) {
                    settingItemView.updateRightTv(SettingUtil.INSTANCE.getMsgPushStatusText(this.mDevice));
                    return;
                }
            }
            // When the returned share selection is not the owner, the screen finishes with result
            // code 80002 and setting_delete_success.
            if (requestCode == 418) {
                if (data != null && data.getBooleanExtra("share_select_is_owner", false)) {
                    BaseDeviceSettingFragment settingFragment2 = getSettingFragment();
                    if (settingFragment2 != null) {
                        settingFragment2.refreshDevice();
                        settingFragment2.updateContent();
                    }
                } else {
                    Intent intentResult = new Intent();
                    intentResult.putExtra("setting_delete_success", true);
                    setResult(80002, intentResult);
                    finish();
                }
            }
        }
    }

    /**
     * Activity.setResult with a code only replaces any result set earlier, including its extras,
     * with a bare result code 1.
     */
    @Override
    public void onBackPressed() {
        setResult(1);
        finish();
    }

    /**
     * When recovery handles the activity, the rest of onCreate, including super.onCreate, is
     * skipped and the flag is kept for onDestroy.
     */
    @Override
    public void onCreate(Bundle bundle) {
        if (this.mSkipCreate = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this)) {
            return;
        }
        super.onCreate(bundle);
        refreshDevice();
        SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
        // The holder is a shared singleton, so it is reset before being seeded for this device,
        // channel and list type, and values from an earlier screen do not remain.
        settingManagerContext.resetData();
        settingManagerContext.initData(this.mDevice.getCloudDeviceID(), this.mDeviceIndex, this.mChannelId);
        // Seeded from the device's stored status. Response 18 overwrites it once the device
        // answers.
        settingManagerContext.setMediaEncrypt(this.mDevice.getMediaEncryptStatus());
        this.mDetectionInfoBean = settingManagerContext.getDetectionInfo(this.mDeviceIndex);
        this.mStorageList = settingManagerContext.getCurrentStorageInfoList();
        // The flag arrays are created here, after super.onCreate, so every setChannelFlag write
        // needs to come after this point.
        this.mSettingFlags = new boolean[82];
        if (this.mDevice.isMultiSensorStrictIPC()) {
            initChannelFlags();
        }
    }

    /**
     * Under the same recovery flag as onCreate, cleanup is skipped. Otherwise the four holders
     * that apply methods fill are cleared after the requests are cancelled.
     */
    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, this.mSkipCreate)) {
            return;
        }
        super.onDestroy();
        // Pending requests under the tags added in initView are cancelled, so no load callback
        // reaches this activity after it is destroyed.
        this.mRequestProvider.cancelJobs(getStringList());
        AudioAlarmClockPlanStore.Companion.clearInstance();
        AlarmTimeState.Companion.clearInstance();
        GreeterConfig.Companion.clearInstance();
        AudioFlagStore.Companion.clearInstance();
    }

    /**
     * Opens the modify screen with type 1. The click only arrives when onResume or
     * updateChannelInfo has made the info row clickable.
     */
    public void onDeviceInfoClicked(View view) {
        DeviceSettingModifyActivity.startWithBundleForResult(this, this.mDevice.getDeviceID(), this.mChannelId, 1, this.mDeviceIndex, null);
    }

    @Override
    public void onItemSwitchClicked(SettingItemView item) {
    }

    /**
     * The message-push row opens the push page for this channel. On a multi-sensor strict IPC
     * device whose current channel lacks push, it uses the first channel that has push, and with
     * none it hides the row. The shortcut row creates a shortcut.
     */
    @Override
    public void onItemViewClicked(SettingItemView item) {
        int itemID = item.getId();
        if (itemID == R.id.shared_multi_message_setting_item) {
            int channelId = this.mDeviceIndex;
            if (this.mDevice.isMultiSensorStrictIPC()) {
                ChannelForSetting channel = this.mDevice.getChannelBeanByID(channelId);
                if (channel == null || !channel.isSupportMessagePush()) {
                    if (this.mDevice.getFirstSupportMsgPushChannel() == null) {
                        this.mMultipleMessageItem.setVisibility(8);
                        return;
                    }
                    channelId = this.mDevice.getFirstSupportMsgPushChannel().intValue();
                }
            }
            openDeviceModify(2, channelId);
        } else if (itemID == R.id.shared_device_shortcut_setting_item) {
            addDeviceShortcut();
        }
    }

    /**
     * setIntent lets later getIntent calls see these extras. The refresh extra reloads the device
     * and fragment and sets the refresh result; the failure extra shows a one-button dialog.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("setting_need_refresh", false)) {
            refreshDevice();
            BaseDeviceSettingFragment settingFragment = getSettingFragment();
            if (settingFragment != null) {
                settingFragment.refreshDevice();
                settingFragment.updateContent();
            }
            setNeedRefreshResult();
        }
        if (intent.getBooleanExtra("setting_transfer_device_fail", false)) {
            TipsDialog.newInstance(getString(R.string.device_setting_transport_fail_hint), "", false, false).addButton(2, getString(R.string.common_ok))
                    .setOnClickListener((choice, tipsDialog) -> dismissOnRetry(choice, tipsDialog)).show(getSupportFragmentManager(), this.TAG_DIALOG);
        }
    }

    /**
     * When the screen is finishing on a device that supports one-click diagnosis and is online, a
     * diagnose request is sent on the way out.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isFinishing() && this.mDevice.isSupportOneClickDiagnose() && this.mDevice.isOnline()) {
            this.mRequestProvider.reqOneClickDiagnose(getScope(), this.mDevice.getCloudDeviceID(), this.mChannelId);
        }
    }

    /**
     * Re-reads the device on every resume and decides whether the info row opens details. A
     * non-type-1 device, or device level, needs the device online and owned; a type 1 channel
     * needs the channel active, online and owned.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDevice();
        boolean clickable = false;
        this.mFlagIsOnline = this.mDevice.isOnline();
        if (this.mDeviceIndex == -1 || this.mDevice.getType() != 1) {
            if (this.mFlagIsOnline && !isSharedDevice(this.mDevice)) {
                clickable = true;
            }
            this.mBaseDeviceInfoRL.setClickable(clickable);
            findViewById(R.id.tv_device_info_hint).setVisibility(clickable ? 0 : 8);
            return;
        }
        ChannelForCover channel = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
        if (channel != null && channel.isActive() && channel.isOnline() && !isSharedDevice(this.mDevice)) {
            clickable = true;
        }
        this.mBaseDeviceInfoRL.setClickable(clickable);
        findViewById(R.id.tv_device_info_hint).setVisibility(clickable ? 0 : 8);
    }

    /**
     * Handles response 70 from the raw string. It stores the converted ringtone list only when
     * parsing worked and a display config exists, yet flag 70 is set in every case.
     */
    public final void applyRingtoneList(String settingInfo) {
        RespAudioDevPreListBean ringtoneList = TPGson.fromJson(settingInfo, RespAudioDevPreListBean.class);
        if (ringtoneList != null) {
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            if (settingManagerContext.getDisplayConfigInfo() != null) {
                settingManagerContext.getDisplayConfigInfo().setRingtoneList(ringtoneList.transTo());
            }
        }
        this.mSettingFlags[70] = true;
    }

    public final void applySetting58(SettingInfoBean data, int channelId) {
        setChannelFlag(58, channelId, SettingUtil.INSTANCE.parseSettingInfo(58, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Binds the header views, builds the share panel for shared devices, places the settings
     * fragment and starts watching wake-up progress.
     */
    @Override
    public void initData() {
        setupTitleBar(this.mDevice.getSubType(), this.mDeviceIndex);
        this.mBaseDeviceInfoRL = (RelativeLayout) findViewById(R.id.device_detail_base_info);
        this.mAliasTV = (TextView) findViewById(R.id.setting_device_name);
        this.mTvDeviceSerial = (TextView) findViewById(R.id.setting_device_uuid);
        this.mCoverIV = (ImageView) findViewById(R.id.setting_device_avatar);
        this.mMultiSensorDeviceCover = (MultiSensorDeviceCover) findViewById(R.id.device_detail_avatar_multi_sensor);
        // The serial is shown in parentheses, so "ABC123" becomes "(ABC123)", and an empty serial
        // shows nothing. At device level it is also hidden for devices deposited from others, and
        // type 1 channels hide it.
        this.mTvDeviceSerial.setText(this.mDevice.getSerialNumber().isEmpty() ? "" : "(" + this.mDevice.getSerialNumber() + ")");
        if (this.mDeviceIndex == -1 || this.mDevice.isMultiSensorStrictIPC()) {
            this.mTvDeviceSerial.setVisibility((this.mDevice.getSerialNumber().isEmpty() || this.mDevice.isDepositFromOthers()) ? 8 : 0);
            this.mAliasTV.setText(this.mDevice.getAlias());
            if (this.mDevice.isSupportMultiSensor()) {
                TPViewUtils.setVisibility(0, this.mMultiSensorDeviceCover);
                this.mMultiSensorDeviceCover.bindDevice(this.mDevice);
            } else {
                TPViewUtils.setVisibility(8, this.mMultiSensorDeviceCover);
                setCover(this.mDevice.getCoverUri());
            }
        } else {
            ChannelForCover channelBean = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
            // A channel that is no longer in the device ends the screen before any fragment is
            // placed.
            if (channelBean == null) {
                finish();
                return;
            }
            if (this.mDevice.getType() == 1) {
                this.mTvDeviceSerial.setVisibility(8);
            }
            this.mAliasTV.setText(channelBean.getAlias());
            setCover(channelBean.getCoverUri());
        }
        this.mBaseDeviceInfoRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackProxy.INSTANCE.trackClick(view);
                DeviceSettingActivity.this.onDeviceInfoClicked(view);
            }
        });
        // The share section is only built for a shared device with mChannelId 0 whose share info
        // was loaded in initViews. The views it binds (owner, time lists, period switch) are only
        // non-null in that case.
        if (this.mChannelId == 0 && isSharedDevice(this.mDevice) && this.mShareInfo != null) {
            if (!this.mDevice.isSupportSuperDefinition()) {
                findViewById(R.id.setting_hd_btn).setVisibility(8);
            }
            findViewById(R.id.setting_share_btn).setVisibility(0);
            findViewById(R.id.setting_share_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    DeviceSettingActivity.this.showCancelShareDialog();
                }
            });
            boolean isSupportMsgPush = hasMsgPushChannel();
            TPViewUtils.setVisibility(isSupportMsgPush ? 0 : 8, findViewById(R.id.shared_multi_message_item));
            if (isSupportMsgPush) {
                SettingItemView settingItemView = (SettingItemView) findViewById(R.id.shared_multi_message_setting_item);
                this.mMultipleMessageItem = settingItemView;
                settingItemView.setOnItemViewClickListener(this);
            }
            boolean canShowShortcut = canShowShortcut();
            TPViewUtils.setVisibility(canShowShortcut ? 0 : 8, findViewById(R.id.shared_device_shortcut_item));
            if (canShowShortcut) {
                SettingItemView settingItemView2 = (SettingItemView) findViewById(R.id.shared_device_shortcut_setting_item);
                this.mShortcutMessageItem = settingItemView2;
                settingItemView2.setOnItemViewClickListener(this);
            }
            findViewById(R.id.share_info_layout).setVisibility(0);
            this.mOwnerTV = (TextView) findViewById(R.id.tv_share_owner);
            this.mStartTimeLv = (ListView) findViewById(R.id.lv_start_time);
            this.mEndTimeLv = (ListView) findViewById(R.id.lv_end_time);
            this.mTVPeriodSwitch = (TextView) findViewById(R.id.tv_time_period_switch);
            this.mPermissionTV = (TextView) findViewById(R.id.tv_permission);
            this.mExpandTimePeriodFlag = false;
            this.mTVPeriodSwitch.setText(getString(R.string.device_setting_share_time_period_open));
            this.mTVPeriodSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackProxy.INSTANCE.trackClick(view);
                    DeviceSettingActivity.this.togglePeriod();
                }
            });
            setupShareInfo(this.mShareInfo);
        }
        // forceReplace is true so the fragment matching this device is placed even if one is
        // already present.
        setChannelFlagsAndRefresh(this.mDevice.getType(), this.mDeviceIndex, true);
        observeDeviceWakeUp();
    }

    /**
     * Handles response 44. It stores the basic info detail, and at device level only, also writes
     * the decoded device alias to the provider. No flag is set.
     */
    public final void applyDeviceBasicInfo(SettingInfoBean requestFuc, int deviceIndex) {
        BasicInfo deviceBasicInfo = requestFuc.getDeviceBasicInfo();
        if (deviceBasicInfo != null) {
            SettingManagerContext.INSTANCE.setBasicInfoDetail(deviceBasicInfo.getBasicInfoDetail());
            if (deviceBasicInfo.getBasicInfoDetail() != null && deviceIndex == -1) {
                this.mRequestProvider.updateDeviceAlias(this.mCloudDeviceId, "", deviceIndex, this.mChannelId,
                        StringExtensionUtilsKt.decodeToUTF8(deviceBasicInfo.getBasicInfoDetail().getDeviceAlias()));
            }
        }
    }

    /**
     * Handles response 41. It stores the polling switch as 1 or 0 together with the interval, and
     * sets the flag only when the display config exists.
     */
    public final void applyPolling(SettingInfoBean requestFuc) {
        DisplayConfigInfo data = requestFuc.getDisplay();
        if (data != null) {
            PollingConfig pollingConfig = data.getPolling();
            if (pollingConfig != null && pollingConfig.getEnable() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setPollingEnable("on".equals(pollingConfig.getEnable()) ? 1 : 0);
                    settingManagerContext.getDisplayConfigInfo().setPollingInterval(pollingConfig.getInterval());
                    this.mSettingFlags[41] = true;
                }
            }
        }
    }

    /**
     * Handles response 61. It stores the battery info converted to its bean form.
     */
    public final void applyBattery(SettingInfoBean requestFuc) {
        if (requestFuc.getBattery() != null && requestFuc.getBattery().getBatteryInfo() != null) {
            SettingManagerContext.INSTANCE.putBatteryInfo(requestFuc.getBattery().getBatteryInfo().transferToBatteryInfoBean());
            this.mSettingFlags[61] = true;
        }
    }

    /**
     * Handles response 13. It reads the channel's schedule entry and saves the plan list and its
     * enabled state ("on" only) for the cloud id, list type and channel.
     */
    public final void applyRecordPlan(SettingInfoBean requestFuc, int channelID) {
        if (requestFuc.getRecordPlan() != null) {
            String recordKey = TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(this.mDevice.getCloudDeviceID(), channelID, this.mChannelId, false, "chn1_channel");
            CommonSchedule data = requestFuc.getRecordPlan().get(recordKey);
            if (data != null) {
                ArrayList<RecordPlanBean> recordPlanInfo = SettingUtil.INSTANCE.parseRecordPlanList(data);
                boolean enabled = data.getEnabled() != null && "on".equals(data.getEnabled());
                SettingManagerContext.INSTANCE.saveRecordPlan(this.mCloudDeviceId, this.mChannelId, channelID, recordPlanInfo, enabled);
                this.mSettingFlags[13] = true;
            }
        }
    }

    /**
     * Handles response 60. It stores the battery setting converted to its bean form.
     */
    public final void applyBatterySetting(SettingInfoBean requestFuc) {
        if (requestFuc.getBattery() != null && requestFuc.getBattery().getSetting() != null) {
            SettingManagerContext.INSTANCE.setBatterySetting(requestFuc.getBattery().getSetting().transferToBatterySettingBean());
            this.mSettingFlags[60] = true;
        }
    }

    public final void applySetting20(SettingInfoBean data, int channelId) {
        setChannelFlag(20, channelId, SettingUtil.INSTANCE.parseSettingInfo(20, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 49. A missing bt_info entry stores Bluetooth as off, and flag 49 is set
     * whenever the map exists.
     */
    public final void applyBluetooth(SettingInfoBean requestFuc) {
        Map<String, BlueToothInfo> blueToothInfoMap = requestFuc.getBluetoothInfoMap();
        if (blueToothInfoMap != null) {
            BlueToothInfo blueToothInfo = blueToothInfoMap.get("bt_info");
            TPDeviceInfoStorageContext.INSTANCE.setBlueToothEnable(this.mDevice.getCloudDeviceID(), this.mDevice.getChannelID(), this.mChannelId,
                    blueToothInfo != null && blueToothInfo.getEnable());
            this.mSettingFlags[49] = true;
        }
    }

    public final void applySetting21(SettingInfoBean data, int channelId) {
        setChannelFlag(21, channelId, SettingUtil.INSTANCE.parseSettingInfo(21, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Pull-to-refresh. Owned devices with list type 0 reload status and push state quietly. Online
     * owned devices reload channel settings, whose final response stops the spinner; every other
     * case stops it here and updates the fragment.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        refreshDevice();
        if (this.mChannelId == 0 && !isSharedDevice(this.mDevice)) {
            loadDeviceStatus(false, false);
            requestMsgPushState(true);
        }
        if (this.mDevice.isOnline() && !isSharedDevice(this.mDevice)) {
            loadChannelSettings();
        } else {
            refreshSettingFragment();
            this.mSwipeRefreshLayout.setRefreshing(false);
            setChannelFlagsAndRefresh(this.mDevice.getType(), this.mDeviceIndex, false);
        }
    }

    /**
     * Handles response 50 for devices with the broadcast assistant. It stores the assistant switch
     * in BroadcastAssistantHolder.
     */
    public final void applyBroadcastAssistant(SettingInfoBean requestFuc) {
        if (this.mDevice.isSupportBroadcastAssistant() && requestFuc.getBroadcastAssistantInfo() != null) {
            BroadcastAssistantEnable enable = requestFuc.getBroadcastAssistantInfo().getBroadcastAssistantEnable();
            if (enable != null) {
                BroadcastAssistantHolder.Companion.getInstance().getBroadcastAssistant().setBAssistantEnable(enable.getAssistantEnable());
                this.mSettingFlags[50] = true;
            }
        }
    }

    /**
     * Handles response 51 for camera displays. The remote switch ("on" only) goes both to
     * SettingManagerContext's flag and to the stored config for this device, list type and
     * channel.
     */
    public final void applyRemoteEnable(SettingInfoBean requestFuc) {
        if (this.mDevice.isCameraDisplay() && requestFuc.getRemoteEnable() != null) {
            boolean enable = "on".equals(requestFuc.getRemoteEnable());
            SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
            settingManagerContext.setRemoteEnable(enable);
            settingManagerContext.setRemoteConfig(this.mDevice.getCloudDeviceID(), this.mChannelId, this.mDeviceIndex, enable);
            this.mSettingFlags[51] = true;
        }
    }

    public final void applySetting34(SettingInfoBean data, int channelId) {
        setChannelFlag(34, channelId, SettingUtil.INSTANCE.parseSettingInfo(34, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 68. It stores the selected ring id and volume, only when both exist.
     * applyRingtone writes the same two fields, so whichever response arrives later wins.
     */
    public final void applyRing(SettingInfoBean requestFuc) {
        CameraDisplayerAudio audio = requestFuc.getCameraDisplayerAudio();
        if (audio != null) {
            Ring ring = audio.getRing();
            if (ring != null && ring.getId() != null && ring.getVolume() != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setSelectedID(ring.getId());
                    settingManagerContext.getDisplayConfigInfo().setVolume(ring.getVolume());
                    this.mSettingFlags[68] = true;
                }
            }
        }
    }

    public final void applySetting31(SettingInfoBean data, int channelId) {
        setChannelFlag(31, channelId, SettingUtil.INSTANCE.parseSettingInfo(31, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 38. It stores volume, selected id and the converted ringtone list together
     * when the display config exists.
     */
    public final void applyRingtone(SettingInfoBean requestFuc) {
        RingtoneBean ringtoneBean = requestFuc.getRingtone();
        if (ringtoneBean != null) {
            RingtoneInfo ringtoneInfo = ringtoneBean.getInfo();
            if (ringtoneInfo != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setVolume(ringtoneInfo.getVolume());
                    settingManagerContext.getDisplayConfigInfo().setSelectedID(ringtoneInfo.getSelected());
                    settingManagerContext.getDisplayConfigInfo().setRingtoneList(ringtoneBean.transTo());
                    this.mSettingFlags[38] = true;
                }
            }
        }
    }

    /**
     * Starts one round of channel setting loads. The error code is reset so that an old failure is
     * not shown again.
     */
    public final void loadChannelSettings() {
        this.mResultErrorCode = 0;
        // Multi-sensor strict IPC devices load device level (-1) plus every channel id, and mCount
        // is reset for that wait. Other devices send a single load for mDeviceIndex.
        if (this.mDevice.isMultiSensorStrictIPC()) {
            this.mCount = 0;
            requestDeviceSettingLoad(-1);
            for (Integer num : this.mDevice.getChannelIdList()) {
                requestDeviceSettingLoad(num);
            }
        } else {
            requestDeviceSettingLoad(this.mDeviceIndex);
        }
    }

    public final void applySetting30(SettingInfoBean data, int channelId) {
        setChannelFlag(30, channelId, SettingUtil.INSTANCE.parseSettingInfo(30, data, this.mDevice, channelId, this.mChannelId));
    }

    /**
     * Handles response 55. It stores the disassembly detection switch for this screen's channel
     * key, only when the detection bean says it is supported.
     */
    public final void applyDetection(SettingInfoBean requestFuc) {
        String channelAlias = TPDeviceInfoStorageContext.INSTANCE.buildMultiSensorName(this.mDevice.getCloudDeviceID(), this.mDeviceIndex, this.mChannelId, true, "detection");
        if (this.mDetectionInfoBean.mIsSupportDisassembleDet && requestFuc.getDisassembleDetection() != null) {
            SmartDet detection = requestFuc.getDisassembleDetection().get(channelAlias);
            if (detection != null && detection.getEnabled() != null) {
                SettingManagerContext.INSTANCE.setDisassembleDetectionEnabled("on".equals(detection.getEnabled()));
                this.mSettingFlags[55] = true;
            }
        }
    }

    /**
     * Handles response 40. Each screensaver field is copied only when present, so missing fields
     * keep their earlier values. Flag 40 is set once the display config exists, even if no field
     * was present.
     */
    public final void applyScreenSaver(SettingInfoBean requestFuc) {
        DisplayConfigInfo display = requestFuc.getDisplay();
        if (display == null) {
            return;
        }
        ScreenSaver data = display.getScreensaver();
        if (data == null) {
            return;
        }
        IPCDisplayConfigInfo displayConfigInfo = SettingManagerContext.INSTANCE.getDisplayConfigInfo();
        if (displayConfigInfo == null) {
            return;
        }
        if (data.getMode() != null) {
            displayConfigInfo.setSaverMode(data.getMode());
        }
        if (data.getEnabled() != null) {
            displayConfigInfo.setSaverEnabled(data.getEnabled());
        }
        Integer basePicId = data.getBasePicId();
        if (basePicId != null) {
            displayConfigInfo.setBasePicID(basePicId);
        }
        Integer picTotalCount = data.getPicTotalCount();
        if (picTotalCount != null) {
            displayConfigInfo.setPicTotalCount(picTotalCount);
        }
        Integer picFreeSize = data.getPicFreeSize();
        if (picFreeSize != null) {
            displayConfigInfo.setPicFreeSize(picFreeSize);
        }
        Integer picTotalSize = data.getPicTotalSize();
        if (picTotalSize != null) {
            displayConfigInfo.setPicTotalSize(picTotalSize);
        }
        this.mSettingFlags[40] = true;
    }

    /**
     * Handles response 36. Brightness is copied as given, and the stretch mode only when present.
     */
    public final void applyScreen(SettingInfoBean requestFuc) {
        DisplayConfigInfo data = requestFuc.getDisplay();
        if (data != null) {
            ScreenParam screenParam = data.getScreen();
            if (screenParam != null) {
                SettingManagerContext settingManagerContext = SettingManagerContext.INSTANCE;
                if (settingManagerContext.getDisplayConfigInfo() != null) {
                    settingManagerContext.getDisplayConfigInfo().setBrightness(screenParam.getBrightness());
                    if (screenParam.getStretchMode() != null) {
                        settingManagerContext.getDisplayConfigInfo().setStretchnMode(screenParam.getStretchMode());
                    }
                    this.mSettingFlags[36] = true;
                }
            }
        }
    }

    /**
     * Handles response 81 for devices with multiple time zones. NVRs read the zone from basic info
     * and other devices from sys, and either is decoded before being stored. No flag is set.
     */
    public final void applyTimeZone(SettingInfoBean requestFuc) {
        if (this.mDevice.isSupportMultiTimeZone()) {
            DevSysBean devSysBean = requestFuc.getSystem();
            if (this.mDevice.isNVR()) {
                if (devSysBean != null && devSysBean.getBasicInfo() != null && devSysBean.getBasicInfo().getTimezone() != null) {
                    this.mRequestProvider.setDeviceTimeZone(this.mCloudDeviceId, this.mChannelId, StringExtensionUtilsKt.decodeToUTF8(devSysBean.getBasicInfo().getTimezone()));
                }
            } else if (devSysBean != null && devSysBean.getSys() != null && devSysBean.getSys().getTimezone() != null) {
                this.mRequestProvider.setDeviceTimeZone(this.mCloudDeviceId, this.mChannelId, StringExtensionUtilsKt.decodeToUTF8(devSysBean.getSys().getTimezone()));
            }
        }
    }

    /*
     * Members the settings list fragments call on this screen.
     */

    /**
     * Whether the user may change this device's settings: an owned device, not one shared with the
     * user.
     */
    public boolean hasPermission() {
        // Uses the same checkShareLimit test as isSharedDevice, so it answers for the channel in
        // mDeviceIndex.
        return !isSharedDevice(this.mDevice);
    }

    /**
     * Reads the device's status again (the load the screen starts with), with the loading shown
     * and the list refreshed once it is in.
     */
    public void refreshDeviceStatus() {
        // With needRefresh true the response calls refreshIfReady, which can start a channel
        // settings load for an owned online device.
        loadDeviceStatus(true, true);
    }

    /**
     * Shows the channel's current name, and whether its details open, as onResume does: an NVR
     * channel's open when it is active, online and owned, anything else's when online and owned.
     */
    public void updateChannelInfo() {
        // refreshAliasText also calls refreshDevice, so the online and channel state read below
        // comes from the fresh record.
        refreshAliasText();
        boolean clickable;
        if (this.mDeviceIndex == -1 || this.mDevice.getType() != 1) {
            clickable = this.mDevice.isOnline() && !isSharedDevice(this.mDevice);
        } else {
            ChannelForCover channel = this.mDevice.getChannelBeanByID(this.mDeviceIndex);
            clickable = channel != null && channel.isActive() && channel.isOnline() && !isSharedDevice(this.mDevice);
        }
        this.mBaseDeviceInfoRL.setClickable(clickable);
        findViewById(R.id.tv_device_info_hint).setVisibility(clickable ? View.VISIBLE : View.GONE);
    }

    /** The AI settings item is offered to AI devices. */
    public final boolean isSupportAiSetting() {
        return this.mDevice.isAIDevice();
    }

    /** Opens the video information entrance page (type 49) of the device. */
    public void openEntryPage() {
        DeviceSettingModifyActivity.startWithBundleForResult(this, this.mDevice.getDeviceID(), this.mChannelId, 49, this.mDeviceIndex, null);
    }

    /** Opens the about-device page (type 12) of the device. */
    public void openExtraEntryPage() {
        DeviceSettingModifyActivity.startWithBundleForResult(this, this.mDevice.getDeviceID(), this.mChannelId, 12, this.mDeviceIndex, null);
    }
}
