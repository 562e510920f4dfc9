package com.jaltatia.ipc.core;

import android.os.Environment;

import com.b.a.c.f;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCAppVersionInfo;
import com.jaltatia.ipc.bean.IPCWindowConfig;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PushToWeChatBean;
import com.jaltatia.ipc.bean.TaskInfo;
import com.jaltatia.ipc.bean.TerminalLoginLogBean;
import com.jaltatia.ipc.bean.UserBean;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;
import com.jaltatia.ipc.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {
    private static final String TAG = IPCAppContext.class.getSimpleName();
    private EventBus mEventBus;
    protected long mNativeContextPointer;
    public int mLoadSessionId;

    private WindowController mWindowControllerPreview;
    private WindowController mWindowControllerPlayback;

    public int mCheckNewestAppVersionID;

    static {
        System.loadLibrary("avutil-55");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("swscale-4");
        System.loadLibrary("swresample-2");
        System.loadLibrary("TPMediaKit");
        System.loadLibrary("IPCAppContextJNI");
    }

    /**
     * Builds the native context first, because every other call passes mNativeContextPointer,
     * setAppClientInfo included. The paths and app identity go to native code once, here.
     */
    public IPCAppContext() {
        String appFilesDir = IPCApplication.instance.getFilesDir().getAbsolutePath();
        String docDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/MERCURY";
        String tpShareMediaPickerCacheDirPath = f.a(IPCApplication.instance).getAbsolutePath() + "/filecache";
        mNativeContextPointer = appInitNative(appFilesDir, docDir, cacheDir, tpShareMediaPickerCacheDirPath, ScreenUtils.getAppPackageName(IPCApplication.instance), ScreenUtils.getAppVersionCode(IPCApplication.instance), ScreenUtils.getAppType(IPCApplication.instance));

        // All post methods go through mEventBus, so nothing may be posted through this object
        // before this assignment.
        mEventBus = new EventBus();
        mWindowControllerPreview = null;
        mWindowControllerPlayback = null;

        mCheckNewestAppVersionID = Integer.MIN_VALUE;

        // This must come after appInitNative; before it, mNativeContextPointer is not yet set.
        setAppClientInfo();
    }

    /**
     * Posts any object. greenrobot EventBus delivers by event class, so the class chosen in each
     * post method below decides which subscriber methods receive it.
     */
    public void postEvent(Object event) {
        mEventBus.post(event);
    }

    /**
     * The four post methods differ only in the event class they wrap the native arguments in. Keep
     * that class distinct, or subscribers of one kind would receive another's events.
     */
    public void postAppEvent(int eventType, int erroCode, int loadSessionID, long msgThreadPtr,
                             byte[] data_v2) {
        IPCAppEvent.AppEvent appEvent = new IPCAppEvent.AppEvent(eventType, erroCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postAppEvent = " + appEvent.toString());
        // mCheckNewestAppVersionID starts at Integer.MIN_VALUE, so until it is assigned no
        // ordinary event type matches and every AppEvent is posted non-sticky. Only the matching
        // type is kept as the latest sticky AppEvent, so a listener that joins through
        // registerStickyEventListener after the result arrived still receives it.
        if (eventType == mCheckNewestAppVersionID) {
            mEventBus.postSticky(appEvent);
        } else {
            mEventBus.post(appEvent);
        }
    }

    public void postCommEvent(int eventType, int erroCode, int loadSessionID, long msgThreadPtr,
                              byte[] data_v2) {
        IPCAppEvent.CommEvent commEvent = new IPCAppEvent.CommEvent(eventType, erroCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postCommEvent = " + commEvent.toString());
        mEventBus.post(commEvent);
    }

    public void postAlbumEvent(int eventType, int errorCode, int loadSessionID, long msgThreadPtr,
                               byte[] data_v2) {
        IPCAppEvent.AlbumEvent albumEvent = new IPCAppEvent.AlbumEvent(eventType, errorCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postAlbumEvent = " + albumEvent.toString());
        mEventBus.post(albumEvent);
    }

    public void postAppBroadcastEvent(int eventType, int errorCode, int loadSessionID, long msgThreadPtr,
                               byte[] data_v2) {
        IPCAppEvent.AppBroadcastEvent appBroadcastEvent = new IPCAppEvent.AppBroadcastEvent(eventType, errorCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postAppBroadcastEvent = " + appBroadcastEvent.toString());
        mEventBus.post(appBroadcastEvent);
    }

    public void updateMainTab(int tab) {
        Logger.d(TAG, "updateMainTab " + tab);
        // Reuses AppEvent with event type -1 and carries the tab index in the error-code slot.
        // Listeners must test for -1 before treating errorCode as an error. For example,
        // updateMainTab(2) posts an AppEvent with type -1 and errorCode 2.
        mEventBus.post(new IPCAppEvent.AppEvent(-1, tab, 0, 0L, null));
    }

    @Override
    public void registerEventListener(Object listener) {
        mEventBus.register(listener);
    }

    @Override
    public void unregisterEventListener(Object listener) {
        mEventBus.unregister(listener);
    }

    /**
     * Use this instead of registerEventListener when the listener must also receive the sticky
     * event already kept by postAppEvent; plain register delivers only events posted afterwards.
     */
    public void registerStickyEventListener(Object listener) {
        mEventBus.registerSticky(listener);
    }

    /**
     * Returns the pointer the native side derives from the context, not mNativeContextPointer
     * itself. Do not mix the two.
     */
    public long getNativeContextPointer() {
        return getAppContextPointerNative(mNativeContextPointer);
    }

    public boolean appIsStarted() {
        return appIsStartedNative(mNativeContextPointer);
    }

    public int appReqStart(boolean isForeground) {
        return appReqStartNative(isForeground, mNativeContextPointer);
    }

    public int appReqChangeMode(boolean isForeground) {
        return appReqChangeModeNative(isForeground, mNativeContextPointer);
    }

    public int appConnectivityChanged() {
        return appConnectivityChangedNative(mNativeContextPointer);
    }

    public int appReqStop() {
        return appReqStopNative(mNativeContextPointer);
    }

    public int appReqTestServer() {
        return appReqTestServerNative(mNativeContextPointer);
    }

    /**
     * Deinitialises both window controllers before the native context is released, since they were
     * created from it. The fields keep their references here, unlike deInitWindowController.
     */
    public void appRelease() {
        if (mWindowControllerPreview != null) {
            mWindowControllerPreview.deInit();
        }
        if (mWindowControllerPlayback != null) {
            mWindowControllerPlayback.deInit();
        }
        appReleaseNative(mNativeContextPointer);
    }

    /**
     * Nulls the fields after deInit, so the next getPreviewWindowController or
     * getPlaybackWindowController call asks the native side for a fresh controller.
     */
    public void deInitWindowController() {
        if (mWindowControllerPreview != null) {
            mWindowControllerPreview.deInit();
            mWindowControllerPreview = null;
        }
        if (mWindowControllerPlayback != null) {
            mWindowControllerPlayback.deInit();
            mWindowControllerPlayback = null;
        }
    }

    public int appCancelTask(int requestId) {
        return appCancelTaskNative(requestId, mNativeContextPointer);
    }

    /**
     * Cancels several requests in one native call. The ids are passed as the array itself.
     */
    public int appCancelHandlerTask(int[] requestId) {
        return appCancelHandlerTaskNative(requestId, mNativeContextPointer);
    }

    public boolean appIsLogin() {
        return appIsLoginNative(mNativeContextPointer);
    }

    public String getErrorMessage(int errorCode) {
        return getErrorMessageNative(errorCode, mNativeContextPointer);
    }

    public String appGetAgreementURL() {
        return appGetAgreementURLNative(mNativeContextPointer);
    }

    public String appGetTechnicalAssistanceTel() {
        return appGetTechnicalAssistanceTelNative(mNativeContextPointer);
    }

    public String getUsername() {
        return getUsernameNative(mNativeContextPointer);
    }

    public TaskInfo appGetTaskInfo(int requestId) {
        return appGetTaskInfoNative(mNativeContextPointer, requestId);
    }

    /**
     * The device model is normalised by DateUtils before sending. The version code is sent as a
     * string here, while appInitNative and cloudReqCheckNewestAppVersion take it as a number.
     */
    public int setAppClientInfo() {
        return setAppClientInfoNative(ScreenUtils.getOsName(), DateUtils.normalize(ScreenUtils.getDeviceModel()),
                ScreenUtils.getOsVersion(), IPCApplication.instance.getResources().getString(R.string.app_name),
                ScreenUtils.getAppVersionName(IPCApplication.instance), String.valueOf(ScreenUtils.getAppVersionCode(IPCApplication.instance)),
                ScreenUtils.getTerminalUuid(IPCApplication.instance), ScreenUtils.getTerminalName(IPCApplication.instance), mNativeContextPointer);
    }

    /**
     * The network type name is reduced to an integer code by getNetworkTypeByName before it is
     * passed down with the operator name.
     */
    public int setCurrentNetworkType() {
        return setNetworkTypeNative(getNetworkTypeByName(ScreenUtils.getNetworkTypeName(IPCApplication.instance, false)), ScreenUtils.getNetworkOperatorName(IPCApplication.instance), mNativeContextPointer);
    }

    public int optimizeAllNetworkPipes() {
        return optimizeAllNetworkPipesNative(mNativeContextPointer);
    }

    /**
     * Created lazily and cached. If the native side returns 0, this returns null and nothing is
     * cached, so the next call tries again. Callers must handle null.
     */
    public WindowController getPreviewWindowController() {
        if (mWindowControllerPreview == null) {
            long nativeContextPointer = getPreviewWindowControllerNative(mNativeContextPointer);
            if (nativeContextPointer != 0) {
                mWindowControllerPreview = new WindowController(nativeContextPointer);
            }
        }
        return mWindowControllerPreview;
    }

    /**
     * Same lazy rule as the preview controller: null when the native pointer is 0, retried on the
     * next call.
     */
    public WindowController getPlaybackWindowController() {
        if (mWindowControllerPlayback == null) {
            long nativeContextPointer = getPlaybackWindowControllerNative(mNativeContextPointer);
            if (nativeContextPointer != 0) {
                mWindowControllerPlayback = new WindowController(nativeContextPointer);
            }
        }
        return mWindowControllerPlayback;
    }

    public long appCreateCloudStorageDataSource(String userID, String regionID, int deviceCount) {
        return appCreateCloudStorageDataSourceNative(mNativeContextPointer, userID, regionID, deviceCount);
    }

    // Sanity check
    public TPEditTextValidator.SanityCheckResult sanityCheckIP(String ipAddress) {
        return sanityCheckIPNative(ipAddress, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult sanityCheckNetMask(String mask) {
        return sanityCheckNetMaskNative(mask, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult sanityCheckPort(String port) {
        return sanityCheckPortNative(port, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult sanityCheckPhoneNumber(String phoneNumber) {
        return sanityCheckPhoneNumberNative(phoneNumber, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult sanityCheckAllPhoneNumber(String allPhoneNumber) {
        return sanityCheckAllPhoneNumberNative(allPhoneNumber, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult sanityCheckTaxPayer(String taxPayer) {
        return sanityCheckTaxPayerNative(taxPayer, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult sanityCheckBankAccont(String bankAccount) {
        return sanityCheckBankAccountNative(bankAccount, mNativeContextPointer);
    }

    /**
     * The checks run in order and the first match wins. They are case-sensitive: "wifi" must be
     * lower case, and "4G" upper case. A name containing both "wifi" and "4G" yields 2. Any
     * unmatched name, including an empty one, yields 1. A null name throws NullPointerException.
     */
    public static int getNetworkTypeByName(String networkName) {
        if (networkName.contains("wifi")) {
            return 2;
        } else if (networkName.contains("2G")) {
            return 3;
        } else if (networkName.contains("3G")) {
            return 4;
        } else if (networkName.contains("4G")) {
            return 5;
        } else if (networkName.contains("none")) {
            return 0;
        } else {
            return 1;
        }
    }

    public int cloudReqLogin(String userName, String pwd) {
        return cloudReqLoginNative(userName, pwd, mNativeContextPointer);
    }

    public int cloudReqLogout() {
        return cloudReqLogoutNative(mNativeContextPointer);
    }

    public int cloudReqRegister(String nickName, String userName, String pwd) {
        return cloudReqRegisterNative(nickName, userName, pwd, mNativeContextPointer);
    }

    public int cloudReqResetPassword(String userName, String verifyCode, String newPwd) {
        return cloudReqResetPasswordNative(userName, verifyCode, newPwd, mNativeContextPointer);
    }

    public int cloudReqSendRegisterVerifyCode(String userName) {
        return cloudReqSendRegisterVerifyCodeNative(userName, mNativeContextPointer);
    }

    public int cloudReqCheckRegisterVerifyCode(String userName, String verifyCodeRegister) {
        return cloudReqCheckRegisterVerifyCodeNative(userName, verifyCodeRegister, mNativeContextPointer);
    }

    public int cloudReqSendResetPasswordVerifyCode(String username) {
        return cloudReqSendResetPasswordVerifyCodeNative(username, mNativeContextPointer);
    }

    public int cloudReqSendModifyDevPwdVerifyCode() {
        return cloudReqSendModifyDevPwdVerifyCodeNative(mNativeContextPointer);
    }

    public int cloudReqCheckResetPasswordVerifyCode(String userName, String resetPwdVerifyCode) {
        return cloudReqCheckResetPasswordVerifyCodeNative(userName, resetPwdVerifyCode, mNativeContextPointer);
    }

    public int cloudReqModifyPassword(String userName, String oldPwd, String newPwd) {
        return cloudReqModifyPasswordNative(userName, oldPwd, newPwd, mNativeContextPointer);
    }

    /**
     * Sends this app's package name and version code. The result arrives as an AppEvent, which
     * becomes sticky only if its type equals mCheckNewestAppVersionID.
     */
    public int cloudReqCheckNewestAppVersion() {
        return cloudReqCheckNewestAppVersionNative(ScreenUtils.getAppPackageName(IPCApplication.instance), ScreenUtils.getAppVersionCode(IPCApplication.instance), mNativeContextPointer);
    }

    public IPCAppVersionInfo cloudGetNewestAppVersionInfo() {
        return cloudGetNewestAppVersionInfoNative(mNativeContextPointer);
    }

    public int cloudReqGetTerminalLoginLogs() {
        return cloudReqGetTerminalLoginLogsNative(mNativeContextPointer);
    }

    public List<TerminalLoginLogBean> cloudGetTerminalLoginLogs() {
        return cloudGetTerminalLoginLogsNative(mNativeContextPointer);
    }

    public int cloudReqUploadFeedback(String feedBackType, String content, String contact, String devID, String appID, String appVersion) {
        return cloudReqUploadFeedbackNative(feedBackType, content, contact, devID, appID, appVersion, mNativeContextPointer);
    }

    public int cloudReqGetAccountStatus(String userName) {
        return cloudReqGetAccountStatusNative(userName, mNativeContextPointer);
    }

    public int cloudReqGetDeviceStatusByQRCode(String qrcode, int type) {
        return cloudReqGetDeviceStatusByQRCodeNative(qrcode, type, mNativeContextPointer);
    }

    public int cloudOnGetDevIsNVR(int devIsNVR) {
        return cloudOnGetDevIsNVRNative(devIsNVR, mNativeContextPointer);
    }

    public int[] cloudOnGetDeviceStatusByBarCode(int deviceStatus) {
        return cloudOnGetDeviceStatusByBarCodeNative(deviceStatus, mNativeContextPointer);
    }

    public int cloudReqAddDeviceGroup(String groupName) {
        return cloudReqAddDeviceGroupNative(groupName, mNativeContextPointer);
    }

    public int cloudReqDeleteDeviceGroup(String groupID) {
        return cloudReqDeleteDeviceGroupNative(groupID, mNativeContextPointer);
    }

    public int cloudReqSetDeviceGroupName(String groupID, String groupName) {
        return cloudReqSetDeviceGroupNameNative(groupID, groupName, mNativeContextPointer);
    }

    public int cloudReqUpdateModeForGroup(String groupID, int model) {
        return cloudReqUpdateModeForGroupNative(groupID, model, mNativeContextPointer);
    }

    /**
     * Wraps the single device in a one-element list so both move paths share the list-based native
     * call.
     */
    public int cloudReqMoveDeviceToOtherGroup(DeviceBean deviceBean, String oldGroupID, String newGroupID) {
        ArrayList<DeviceBean> deviceBeanArrayList = new ArrayList<>(1);
        deviceBeanArrayList.add(deviceBean);
        return cloudReqMoveDevicesToOtherGroup(deviceBeanArrayList, oldGroupID, newGroupID);
    }

    public int cloudReqMoveDevicesToOtherGroup(ArrayList<DeviceBean> deviceBeanArrayList, String oldGroupID, String newGroupID) {
        // The count is taken from the list itself, so it always matches the list size. A null list
        // throws here before any native call.
        return cloudReqMoveDevicesToOtherGroupNative(deviceBeanArrayList, deviceBeanArrayList.size(), oldGroupID, newGroupID, mNativeContextPointer);
    }

    public int cloudReqGetDeviceAlarmConfig(int category, String username) {
        return cloudReqGetDeviceAlarmConfigNative(category, username, mNativeContextPointer);
    }

    public int cloudReqUpdateDeviceAlarmConfig(ArrayList<DeviceBean> deviceList, int category, String username, int status) {
        // The count always matches deviceList. A null list throws NullPointerException before the
        // native call.
        return cloudReqUpdateDeviceAlarmConfigNative(deviceList, deviceList.size(), category, username, status, mNativeContextPointer);
    }

    public int cloudReqCheckWifiStrength(int deviceId) {
        return cloudReqCheckWifiStrengthNative(deviceId, mNativeContextPointer);
    }

    public int cloudCancelCheckWifiStrength(int deviceId) {
        return cloudCancelCheckWifiStrengthNative(deviceId, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult cloudSanityCheck(String input, String tpid, String username) {
        return cloudSanityCheckNative(input, tpid, username, mNativeContextPointer);
    }

    /**
     * This overload adds a type argument and goes to the group-aware native check. The
     * three-argument form does not.
     */
    public TPEditTextValidator.SanityCheckResult cloudSanityCheck(String input, String tpid, String type, String username) {
        return cloudSanityCheckWithGroupNative(input, tpid, type, username, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult groupSanityCheck(String name, String username, String groupId) {
        return groupSanityCheckNative(name, username, groupId, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult cloudStorageSanityCheck(String input, String tpid, String username) {
        return cloudStorageSanityCheckNative(input, tpid, username, mNativeContextPointer);
    }

    public int cloudReqGetWifiSettings(String deviceId, String userName) {
        return cloudReqGetWifiSettingsNative(mNativeContextPointer, deviceId, userName);
    }

    public String cloudGetWifiPassword() {
        return cloudGetWifiPasswordNative(mNativeContextPointer);
    }

    public String cloudGetWifiSsid() {
        return cloudGetWifiSsidNative(mNativeContextPointer);
    }

    public int cloudReqGetPublicAccountInfo(String userName) {
        return cloudReqGetPublicAccountInfoNative(mNativeContextPointer, userName);
    }

    public int cloudReqBindWeChat(String userName, String clientID) {
        return cloudReqBindWeChatNative(mNativeContextPointer, userName, clientID);
    }

    public int cloudReqGetBindStatus(String clientID) {
        return cloudReqGetBindStatusNative(mNativeContextPointer, clientID);
    }

    public int cloudReqUpdatePushOnOff(String userName, String clientID, boolean pushOn) {
        // The native side takes the push switch as an int: 1 when on, 0 when off.
        return cloudReqUpdatePushOnOffNative(mNativeContextPointer, userName, clientID, pushOn ? 1 : 0);
    }

    public int cloudReqGetWeChatUserInfo(String userName, String clientID) {
        return cloudReqGetWeChatUserInfoNative(mNativeContextPointer, userName, clientID);
    }

    public int cloudReqUnbindWeChat(String userName, String clientID) {
        return cloudReqUnbindWeChatNative(mNativeContextPointer, userName, clientID);
    }

    public int cloudReqGetPlatformInfo(String userName) {
        return cloudReqGetPlatformInfoNative(mNativeContextPointer, userName);
    }

    public PushToWeChatBean cloudGetPushToWeChatBean(long appTaskPtr) {
        return cloudGetPushToWeChatBeanNative(mNativeContextPointer, appTaskPtr);
    }

    public int cloudReqGetQrcodeByDeviceID(String deviceID) {
        return cloudReqGetQrcodeByDeviceIDNative(mNativeContextPointer, deviceID);
    }

    public int cloudReqGetRouterConfigPath() {
        return cloudReqGetRouterConfigPathNative(mNativeContextPointer);
    }

    public String cloudGetRouterConfigPath() {
        return cloudGetRouterConfigPathNative(mNativeContextPointer);
    }

    public int AppConfigCleanPasswordAndTokenOfSpecifiedAccount(String username) {
        return AppConfigCleanPasswordAndTokenOfSpecifiedAccountNative(mNativeContextPointer, username);
    }

    public List<UserBean> AppConfigGetCloudLoginHistory() {
        return AppConfigGetCloudLoginHistoryNative(mNativeContextPointer);
    }

    public boolean AppConfigGetAutoLogin() {
        return AppConfigGetAutoLoginNative(mNativeContextPointer);
    }

    public int AppConfigDeleteLoginHistory(String username) {
        return AppConfigDeleteLoginHistoryNative(mNativeContextPointer, username);
    }

    public IPCWindowConfig AppConfigGetPreviewWindowConfig(boolean isInList) {
        // The list flag is passed as 1 when isInList is true and 0 otherwise.
        return AppConfigGetPreviewWindowConfigNative(mNativeContextPointer, isInList ? 1 : 0);
    }

    public IPCWindowConfig AppConfigGetPlaybackWindowConfig() {
        return AppConfigGetPlaybackWindowConfigNative(mNativeContextPointer);
    }

    public boolean AppConfigGetHasNewFileInLocalAlbum() {
        // Only a native result of exactly 1 counts as true. Every other value reads as no new
        // file.
        return AppConfigGetHasNewFileInLocalAlbumNative(mNativeContextPointer) == 1;
    }

    public int AppConfigUpdateHasNewFileInLocalAlbum(boolean hasNew) {
        // Stores the flag as 1 or 0, the same encoding the getter above tests against.
        return hasNew ? AppConfigUpdateHasNewFileInLocalAlbumNative(1, mNativeContextPointer) : AppConfigUpdateHasNewFileInLocalAlbumNative(0, mNativeContextPointer);
    }

    public int[] AppConfigGetAppVersionRemind() {
        return AppConfigGetAppVersionRemindNative(mNativeContextPointer);
    }

    public int AppConfigUpdateAppVersionRemind(int newest, boolean ignore) {
        return AppConfigUpdateAppVersionRemindNative(newest, ignore, mNativeContextPointer);
    }

    public int AppConfigUpdatePresetRemind(boolean isRemind, long devID) {
        return AppConfigUpdatePresetRemindNative(isRemind, devID, mNativeContextPointer);
    }

    public boolean AppConfigGetPresetRemind(long devID) {
        return AppConfigGetPresetRemindNative(devID, mNativeContextPointer);
    }

    public boolean AppConfigGetDetectDiskRemind(long devID) {
        return AppConfigGetDetectDiskRemindNative(devID, mNativeContextPointer);
    }

    public int AppConfigUpdateDetectDiskRemind(boolean isRemind, long devID) {
        return AppConfigUpdateDetectDiskRemindNative(isRemind, devID, mNativeContextPointer);
    }

    public int AppConfigGetFishEyeIPCInstallStyle(long devID) {
        return AppConfigGetFishEyeIPCInstallStyleNative(devID, mNativeContextPointer);
    }

    public int AppConfigUpdateFishEyeIPCInstallStyle(int installStyle, long devID) {
        return AppConfigUpdateFishEyeIPCInstallStyleNative(installStyle, devID, mNativeContextPointer);
    }

    public int AppConfigUpdateIsAuthenticationCompleted(boolean isCompleted, long devID) {
        return AppConfigUpdateIsAuthenticationCompletedNative(isCompleted, devID, mNativeContextPointer);
    }

    public int AppConfigGetManualAlarmCountDownEndTime(long devID, int id) {
        return AppConfigGetManualAlarmCountDownEndTimeNative(devID, id, mNativeContextPointer);
    }

    public long AppConfigUpdateManualAlarmCountDownEndTime(long devID, long time, int id) {
        return AppConfigUpdateManualAlarmCountDownEndTimeNative(devID, time, id, mNativeContextPointer);
    }

    public int AppConfigSetListType(int listType) {
        return AppConfigSetListTypeNative(listType, mNativeContextPointer);
    }

    public int AppConfigGetDecodeMode() {
        return AppConfigGetDecodeModeNative(mNativeContextPointer);
    }

    public int AppConfigUpdateDecodeMode(int decodeMode) {
        return AppConfigUpdateDecodeModeNative(mNativeContextPointer, decodeMode);
    }

    public ParamBean AppConfigGetCellularUsageRemind() {
        return AppConfigGetCellularUsageRemindNative(mNativeContextPointer);
    }

    public int AppConfigUpdateCellularUsageRemind(boolean isRemind, int leftCt) {
        return AppConfigUpdateCellularUsageRemindNative(isRemind, leftCt, mNativeContextPointer);
    }

    public int AppConfigUpdateGroupSetting(boolean isLogin, String account) {
        // A null account returns -1 without reaching the native side. Any other account, empty
        // included, is passed through.
        return (account == null) ? (-1) : (AppConfigUpdateGroupSettingNative(isLogin, account, mNativeContextPointer));
    }

    public ParamBean AppConfigGetGroupSetting() {
        return AppConfigGetGroupSettingNative(mNativeContextPointer);
    }

    public int AppConfigUpdateFindPwdPhoneNum(String account) {
        return AppConfigUpdateFindPwdPhoneNumNative(account, mNativeContextPointer);
    }

    public int AppConfigUpdateBiometricSetting(String account, boolean enableFingerprint) {
        return AppConfigUpdateBiometricSettingNative(account, enableFingerprint, mNativeContextPointer);
    }

    public boolean AppConfigGetBiometricSetting(String account) {
        return AppConfigGetBiometricSettingNative(account, mNativeContextPointer);
    }

    public int AppConfigUpdateServiceRemind(String serviceId, boolean isRemind) {
        return AppConfigUpdateServiceRemindNative(serviceId, isRemind, mNativeContextPointer);
    }

    public boolean AppConfigGetServiceRemind(String serviceId) {
        return AppConfigGetServiceRemindNative(serviceId, mNativeContextPointer);
    }
}
