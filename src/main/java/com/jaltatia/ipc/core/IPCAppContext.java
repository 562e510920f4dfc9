/*
 * Connects the Android app to a native context library. The constructor starts the native side
 * with app directories and identity, keeps the returned handle in mNativeContextPointer, and most
 * public methods pass their arguments plus that handle straight to a native method, returning its
 * int, string, bean or list unchanged. The post*Event methods wrap raw fields into IPCAppEvent
 * objects and publish them on a private EventBus, which listeners join through
 * registerEventListener or registerStickyEventListener. A few methods add Java logic: hour
 * grouping of cloud and face events, NVR channel filtering, face list sorting, null-to-empty
 * substitution, and returning -15 without a native call when no local IP address is found. Preview
 * and playback WindowController objects are built lazily from native pointers and torn down by
 * appRelease or deInitWindowController.
 */
package com.jaltatia.ipc.core;

import android.os.Environment;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.tpplayimplement.WindowController;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.IPCAppVersionInfo;
import com.jaltatia.ipc.bean.IPCWindowConfig;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PushToWeChatBean;
import com.jaltatia.ipc.bean.TaskInfo;
import com.jaltatia.ipc.bean.TerminalLoginLogBean;
import com.jaltatia.tpaccountexportmodule.bean.UserBean;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;
import com.jaltatia.ipc.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import android.support.annotation.NonNull;
import com.jaltatia.ipc.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.DeviceClientConnectionBean;
import com.jaltatia.ipc.bean.DeviceWifiConnectionInfo;
import com.jaltatia.ipc.bean.IPCMotorCapabilityBean;
import com.jaltatia.ipc.bean.IPCPresetParam;
import com.jaltatia.ipc.bean.IPCScanTour;
import com.jaltatia.tpplayexport.bean.IPCTourInfo;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean;
import com.jaltatia.ipc.bean.RegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean;
import com.jaltatia.applibs.TPHeatMapGeneratorJNI;
import com.jaltatia.foundation.NetworkUtils;
import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.CPEInfo;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBeanFromOnvif;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.FaceComparisonGroupInfo;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.GreeterBean;
import com.jaltatia.ipc.bean.GreeterLine;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.IPCDeviceForPreview;
import com.jaltatia.ipc.bean.LampBean;
import com.jaltatia.ipc.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.tpdevicesettingimplmodule.bean.PassengerFlowSetting;
import com.jaltatia.ipc.bean.PlaybackScaleBean;
import com.jaltatia.ipc.bean.RebootInfoBean;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.bean.CPEWifiScanResult;
import com.jaltatia.tplibcomm.bean.CloudStorageEvent;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.DeviceBeanForOnboarding;
import com.jaltatia.ipc.bean.PlaybackEventBean;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.media.jni.TPAVFrame;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageDownloadItem;
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.CloudThumbnailInfo;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.tplibcomm.bean.ShareContactsBean;
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean;
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean;
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.ReceiptAddressProvinceBean;
import com.jaltatia.ipc.bean.ReceiptBean;
import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean;
import com.jaltatia.ipc.bean.ServeTransBean;

public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {
    private static final String TAG = IPCAppContext.class.getSimpleName();
    /**
     * A private bus rather than the library default, so only listeners registered through this
     * object see the events posted here, and events posted elsewhere never reach them.
     */
    private EventBus mEventBus;
    /**
     * Handle returned by appInitNative in the constructor. It is the value the wrappers hand back
     * to the natives, and nothing in this class reassigns it afterwards; it is protected so
     * subclasses can pass it too.
     */
    protected long mNativeContextPointer;
    public int mLoadSessionId;

    /**
     * Built on first request by getPreviewWindowController and set back to null only by
     * deInitWindowController; appRelease deinitializes it but leaves the reference in place.
     */
    private WindowController mWindowControllerPreview;
    /**
     * Same lifecycle as the preview controller, driven by getPlaybackWindowController.
     */
    private WindowController mWindowControllerPlayback;

    /**
     * Event type that postAppEvent publishes as sticky. The constructor sets it to
     * Integer.MIN_VALUE, so until a caller stores a real event type in this public field no
     * AppEvent is sticky.
     */
    public int mCheckNewestAppVersionID;

    static {
        // Runs once when the class is initialized, before any instance exists, so the native
        // methods declared below are linked by the time the constructor calls appInitNative. The
        // media libraries are loaded ahead of the class's own JNI library, which comes last.
        System.loadLibrary("avutil-55");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("swscale-4");
        System.loadLibrary("swresample-2");
        System.loadLibrary("TPMediaKit");
        System.loadLibrary("IPCAppContextJNI");
    }

    public IPCAppContext() {
        // Gathers the paths the native side starts with: the app's private files directory, the
        // external storage root, a DCIM subfolder under that root, and a filecache folder inside
        // the image loader's cache directory.
        String appFilesDir = BaseApplication.instance.getFilesDir().getAbsolutePath();
        String docDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/MERCURY";
        String tpShareMediaPickerCacheDirPath = StorageUtils.getCacheDirectory(BaseApplication.instance).getAbsolutePath() + "/filecache";
        // Native initialization has to come first, because setAppClientInfo at the end of the
        // constructor and the wrappers afterwards all pass the handle stored here. The package
        // name, version code and app type are sent along with the four paths.
        mNativeContextPointer = appInitNative(appFilesDir, docDir, cacheDir, tpShareMediaPickerCacheDirPath, ScreenUtils.getAppPackageName(BaseApplication.instance), ScreenUtils.getAppVersionCode(BaseApplication.instance), ScreenUtils.getAppType(BaseApplication.instance));

        // The bus and the controller fields are set only after the native context exists. The
        // controllers stay null until a getter asks the native side for a pointer.
        mEventBus = new EventBus();
        mWindowControllerPreview = null;
        mWindowControllerPlayback = null;

        mCheckNewestAppVersionID = Integer.MIN_VALUE;

        // Reports the OS, device model, app name, version and terminal identity as soon as the
        // handle exists; it is also public, so callers can send the same information again later.
        setAppClientInfo();
    }

    /**
     * Publishes any object on this context's bus. EventBus delivers it to subscribers whose event
     * type matches the object's class, so the caller picks the receivers by the class it posts.
     */
    public void postEvent(Object event) {
        mEventBus.post(event);
    }

    public void postAppEvent(int eventType, int erroCode, int loadSessionID, long msgThreadPtr,
                             byte[] data_v2) {
        // Wraps the raw type, error code, session id, thread pointer and byte payload into an
        // AppEvent and logs it before posting, so the log shows each event even when no listener
        // is subscribed.
        IPCAppEvent.AppEvent appEvent = new IPCAppEvent.AppEvent(eventType, erroCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postAppEvent = " + appEvent.toString());
        // An event whose type equals mCheckNewestAppVersionID is posted sticky. EventBus keeps the
        // latest sticky event of each class, so a listener that registers later through
        // registerStickyEventListener still receives it, and a newer sticky AppEvent replaces the
        // one held before.
        if (eventType == mCheckNewestAppVersionID) {
            mEventBus.postSticky(appEvent);
        } else {
            mEventBus.post(appEvent);
        }
    }

    public void postCommEvent(int eventType, int erroCode, int loadSessionID, long msgThreadPtr,
                              byte[] data_v2) {
        // Same wrapping as postAppEvent but into a CommEvent, and always a plain post, so
        // listeners that register after the post never see it.
        IPCAppEvent.CommEvent commEvent = new IPCAppEvent.CommEvent(eventType, erroCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postCommEvent = " + commEvent.toString());
        mEventBus.post(commEvent);
    }

    public void postAlbumEvent(int eventType, int errorCode, int loadSessionID, long msgThreadPtr,
                               byte[] data_v2) {
        // AlbumEvent counterpart of the plain posting path, logged with the same format.
        IPCAppEvent.AlbumEvent albumEvent = new IPCAppEvent.AlbumEvent(eventType, errorCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postAlbumEvent = " + albumEvent.toString());
        mEventBus.post(albumEvent);
    }

    public void postAppBroadcastEvent(int eventType, int errorCode, int loadSessionID, long msgThreadPtr,
                               byte[] data_v2) {
        // AppBroadcastEvent counterpart; like the comm and album paths, it has no sticky branch.
        IPCAppEvent.AppBroadcastEvent appBroadcastEvent = new IPCAppEvent.AppBroadcastEvent(eventType, errorCode, loadSessionID, msgThreadPtr, data_v2);
        Logger.d(TAG, "Android postAppBroadcastEvent = " + appBroadcastEvent.toString());
        mEventBus.post(appBroadcastEvent);
    }

    public void updateMainTab(int tab) {
        // Signals a tab switch through the AppEvent shape: event type -1, the tab number in the
        // error-code slot, session 0, no thread pointer and no payload. Listeners must read the
        // tab from the error-code field. The event goes through post directly, not through
        // postAppEvent, so it is never sticky.
        Logger.d(TAG, "updateMainTab " + tab);
        mEventBus.post(new IPCAppEvent.AppEvent(-1, tab, 0, 0L, null));
    }

    @Override
    public void registerEventListener(Object listener) {
        // Interface method that subscribes the listener to this context's private bus only.
        mEventBus.register(listener);
    }

    @Override
    public void unregisterEventListener(Object listener) {
        // Removes the listener from the same private bus; events posted afterwards no longer reach
        // it.
        mEventBus.unregister(listener);
    }

    public void registerStickyEventListener(Object listener) {
        // Subscribes the listener and at once delivers any sticky event the bus already holds,
        // such as an AppEvent posted earlier with the type stored in mCheckNewestAppVersionID.
        mEventBus.registerSticky(listener);
    }

    public long getNativeContextPointer() {
        // Returns a pointer that the native side derives from the handle, not the
        // mNativeContextPointer field itself.
        return getAppContextPointerNative(mNativeContextPointer);
    }

    public boolean appIsStarted() {
        // Asks the native side whether the context has been started; appReqStart is the call that
        // starts it.
        return appIsStartedNative(mNativeContextPointer);
    }

    public int appReqStart(boolean isForeground) {
        // isForeground tells the native side whether the app starts in the foreground;
        // appReqChangeMode sends the same kind of flag when that state changes later.
        return appReqStartNative(isForeground, mNativeContextPointer);
    }

    public int appReqChangeMode(boolean isForeground) {
        return appReqChangeModeNative(isForeground, mNativeContextPointer);
    }

    public int appConnectivityChanged() {
        // Carries no details about the new network, unlike setCurrentNetworkType, which sends a
        // type code and an operator name.
        return appConnectivityChangedNative(mNativeContextPointer);
    }

    public int appReqStop() {
        return appReqStopNative(mNativeContextPointer);
    }

    public int appReqTestServer() {
        return appReqTestServerNative(mNativeContextPointer);
    }

    public void appRelease() {
        // Both controllers are deinitialized before the native context that produced their
        // pointers is released. The fields keep their references afterwards;
        // deInitWindowController is the variant that also clears them so the getters ask for new
        // pointers.
        if (mWindowControllerPreview != null) {
            mWindowControllerPreview.deInit();
        }
        if (mWindowControllerPlayback != null) {
            mWindowControllerPlayback.deInit();
        }
        // Released last, once nothing built from its pointers is still active.
        appReleaseNative(mNativeContextPointer);
    }

    public void deInitWindowController() {
        // Tears both controllers down and nulls the fields while leaving the native context alive,
        // so the next getPreviewWindowController or getPlaybackWindowController call requests a
        // fresh pointer from the native side.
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
        // Cancels a single request by its id; appCancelHandlerTask below takes an array to cancel
        // several at once.
        return appCancelTaskNative(requestId, mNativeContextPointer);
    }

    public int appCancelHandlerTask(int[] requestId) {
        return appCancelHandlerTaskNative(requestId, mNativeContextPointer);
    }

    public boolean appIsLogin() {
        // Also decides which address lookup getIpAddress uses for discovery, device loading and
        // onboarding status.
        return appIsLoginNative(mNativeContextPointer);
    }

    public String getErrorMessage(int errorCode) {
        // Turns a native error code into text; the context handle is the last argument of this
        // native.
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
        // Reads the task record held for this request id; here the handle is the first argument,
        // unlike most of the app-level calls around it.
        return appGetTaskInfoNative(mNativeContextPointer, requestId);
    }

    public int setAppClientInfo() {
        // The device model goes through DateUtils.normalize before it is sent, the app name comes
        // from the app_name string resource, and the version code is sent as a decimal string; the
        // handle goes last.
        return setAppClientInfoNative(ScreenUtils.getOsName(), DateUtils.normalize(ScreenUtils.getDeviceModel()),
                ScreenUtils.getOsVersion(), BaseApplication.instance.getResources().getString(R.string.app_name),
                ScreenUtils.getAppVersionName(BaseApplication.instance), String.valueOf(ScreenUtils.getAppVersionCode(BaseApplication.instance)),
                ScreenUtils.getTerminalUuid(BaseApplication.instance), ScreenUtils.getTerminalName(BaseApplication.instance), mNativeContextPointer);
    }

    public int setCurrentNetworkType() {
        // Converts the platform network type name into a numeric code with getNetworkTypeByName
        // and sends it with the operator name. The name is requested with the flag set to false.
        return setNetworkTypeNative(getNetworkTypeByName(ScreenUtils.getNetworkTypeName(BaseApplication.instance, false)), ScreenUtils.getNetworkOperatorName(BaseApplication.instance), mNativeContextPointer);
    }

    public int optimizeAllNetworkPipes() {
        return optimizeAllNetworkPipesNative(mNativeContextPointer);
    }

    public WindowController getPreviewWindowController() {
        // Lazily wraps the native preview controller pointer. When the native side returns 0
        // nothing is cached and null is returned, so the next call asks again; callers must handle
        // null.
        if (mWindowControllerPreview == null) {
            long nativeContextPointer = getPreviewWindowControllerNative(mNativeContextPointer);
            if (nativeContextPointer != 0) {
                mWindowControllerPreview = new WindowController(nativeContextPointer);
            }
        }
        return mWindowControllerPreview;
    }

    public WindowController getPlaybackWindowController() {
        // Same lazy wrapping as the preview getter, for the playback controller; a 0 pointer again
        // leaves the field null and returns null.
        if (mWindowControllerPlayback == null) {
            long nativeContextPointer = getPlaybackWindowControllerNative(mNativeContextPointer);
            if (nativeContextPointer != 0) {
                mWindowControllerPlayback = new WindowController(nativeContextPointer);
            }
        }
        return mWindowControllerPlayback;
    }

    public long appCreateCloudStorageDataSource(String userID, String regionID, int deviceCount) {
        // Returns a native pointer as a long; the handle is the first argument here.
        return appCreateCloudStorageDataSourceNative(mNativeContextPointer, userID, regionID, deviceCount);
    }

    // Sanity check
    public SanityCheckResult sanityCheckIP(String ipAddress) {
        // The sanity checks hand the text to native validation and return its SanityCheckResult
        // unchanged; these natives take the context handle last.
        return sanityCheckIPNative(ipAddress, mNativeContextPointer);
    }

    public SanityCheckResult sanityCheckNetMask(String mask) {
        return sanityCheckNetMaskNative(mask, mNativeContextPointer);
    }

    public SanityCheckResult sanityCheckPort(String port) {
        return sanityCheckPortNative(port, mNativeContextPointer);
    }

    public SanityCheckResult sanityCheckPhoneNumber(String phoneNumber) {
        return sanityCheckPhoneNumberNative(phoneNumber, mNativeContextPointer);
    }

    public SanityCheckResult sanityCheckAllPhoneNumber(String allPhoneNumber) {
        return sanityCheckAllPhoneNumberNative(allPhoneNumber, mNativeContextPointer);
    }

    public SanityCheckResult sanityCheckTaxPayer(String taxPayer) {
        return sanityCheckTaxPayerNative(taxPayer, mNativeContextPointer);
    }

    public SanityCheckResult sanityCheckBankAccont(String bankAccount) {
        return sanityCheckBankAccountNative(bankAccount, mNativeContextPointer);
    }

    /**
     * Tests substrings in a fixed order and returns on the first match, so a name containing both
     * "wifi" and "4G" yields 2. Matching is case-sensitive: "wifi" must be lowercase while the
     * generation tags are uppercase, so "WIFI" with no other tag yields 1. The argument must be
     * non-null because contains is called on it.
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
            // Only a name with none of the earlier tags reaches this test; "none" yields 0 and
            // every other string falls through to 1.
            return 0;
        } else {
            return 1;
        }
    }

    public int cloudReqLogin(String userName, String pwd) {
        // Account wrappers pass user input through unchanged; for these natives the context handle
        // is the last argument.
        return cloudReqLoginNative(userName, pwd, mNativeContextPointer);
    }

    public int cloudReqLogout() {
        return cloudReqLogoutNative(mNativeContextPointer);
    }

    public int cloudReqRegister(String nickName, String userName, String pwd) {
        // Forwarded in the order nickName, userName, pwd, followed by the handle.
        return cloudReqRegisterNative(nickName, userName, pwd, mNativeContextPointer);
    }

    public int cloudReqResetPassword(String userName, String verifyCode, String newPwd) {
        // Forwarded in the order userName, verifyCode, newPwd.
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
        // Needs no account argument; only the handle is sent.
        return cloudReqSendModifyDevPwdVerifyCodeNative(mNativeContextPointer);
    }

    public int cloudReqCheckResetPasswordVerifyCode(String userName, String resetPwdVerifyCode) {
        return cloudReqCheckResetPasswordVerifyCodeNative(userName, resetPwdVerifyCode, mNativeContextPointer);
    }

    public int cloudReqModifyPassword(String userName, String oldPwd, String newPwd) {
        return cloudReqModifyPasswordNative(userName, oldPwd, newPwd, mNativeContextPointer);
    }

    public int cloudReqCheckNewestAppVersion() {
        // Sends this app's package name and version code, read from the running application, so
        // callers supply nothing.
        return cloudReqCheckNewestAppVersionNative(ScreenUtils.getAppPackageName(BaseApplication.instance), ScreenUtils.getAppVersionCode(BaseApplication.instance), mNativeContextPointer);
    }

    public IPCAppVersionInfo cloudGetNewestAppVersionInfo() {
        // Returns the version info object the native side holds, without issuing a new request.
        return cloudGetNewestAppVersionInfoNative(mNativeContextPointer);
    }

    public int cloudReqGetTerminalLoginLogs() {
        return cloudReqGetTerminalLoginLogsNative(mNativeContextPointer);
    }

    public List<TerminalLoginLogBean> cloudGetTerminalLoginLogs() {
        // Returns the stored terminal login records as a list built by the native side.
        return cloudGetTerminalLoginLogsNative(mNativeContextPointer);
    }

    public int cloudReqUploadFeedback(String feedBackType, String content, String contact, String devID, String appID, String appVersion) {
        // The six strings are forwarded in the declared order, before the handle.
        return cloudReqUploadFeedbackNative(feedBackType, content, contact, devID, appID, appVersion, mNativeContextPointer);
    }

    public int cloudReqGetAccountStatus(String userName) {
        return cloudReqGetAccountStatusNative(userName, mNativeContextPointer);
    }

    public int cloudReqGetDeviceStatusByQRCode(String qrcode, int type) {
        return cloudReqGetDeviceStatusByQRCodeNative(qrcode, type, mNativeContextPointer);
    }

    public int cloudOnGetDevIsNVR(int devIsNVR) {
        // Passes the given int to the native side and returns its result; the devIsNVR value is
        // not checked here.
        return cloudOnGetDevIsNVRNative(devIsNVR, mNativeContextPointer);
    }

    public int[] cloudOnGetDeviceStatusByBarCode(int deviceStatus) {
        // Returns the native int array for the given device status as it comes back.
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

    public int cloudReqMoveDeviceToOtherGroup(DeviceBean deviceBean, String oldGroupID, String newGroupID) {
        // Wraps the single device in a one-element list and delegates, so the single and batch
        // moves reach the same native call.
        ArrayList<DeviceBean> deviceBeanArrayList = new ArrayList<>(1);
        deviceBeanArrayList.add(deviceBean);
        return cloudReqMoveDevicesToOtherGroup(deviceBeanArrayList, oldGroupID, newGroupID);
    }

    public int cloudReqMoveDevicesToOtherGroup(ArrayList<DeviceBean> deviceBeanArrayList, String oldGroupID, String newGroupID) {
        // The list size is sent next to the list, so the list must be non-null.
        return cloudReqMoveDevicesToOtherGroupNative(deviceBeanArrayList, deviceBeanArrayList.size(), oldGroupID, newGroupID, mNativeContextPointer);
    }

    public int cloudReqGetDeviceAlarmConfig(int category, String username) {
        return cloudReqGetDeviceAlarmConfigNative(category, username, mNativeContextPointer);
    }

    public int cloudReqUpdateDeviceAlarmConfig(ArrayList<DeviceBean> deviceList, int category, String username, int status) {
        // deviceList.size() is sent with the list, so the list must be non-null.
        return cloudReqUpdateDeviceAlarmConfigNative(deviceList, deviceList.size(), category, username, status, mNativeContextPointer);
    }

    public int cloudReqCheckWifiStrength(int deviceId) {
        // deviceId is an int here, unlike the long device ids used by the dev wrappers.
        return cloudReqCheckWifiStrengthNative(deviceId, mNativeContextPointer);
    }

    public int cloudCancelCheckWifiStrength(int deviceId) {
        return cloudCancelCheckWifiStrengthNative(deviceId, mNativeContextPointer);
    }

    public SanityCheckResult cloudSanityCheck(String input, String tpid, String username) {
        // Three-argument form; it calls cloudSanityCheckNative, while the four-argument overload
        // below calls cloudSanityCheckWithGroupNative.
        return cloudSanityCheckNative(input, tpid, username, mNativeContextPointer);
    }

    public SanityCheckResult cloudSanityCheck(String input, String tpid, String type, String username) {
        // The extra type argument selects the group-aware native check.
        return cloudSanityCheckWithGroupNative(input, tpid, type, username, mNativeContextPointer);
    }

    public SanityCheckResult groupSanityCheck(String name, String username, String groupId) {
        // Validates a group name for a user and group id; the handle goes last.
        return groupSanityCheckNative(name, username, groupId, mNativeContextPointer);
    }

    public SanityCheckResult cloudStorageSanityCheck(String input, String tpid, String username) {
        // Uses its own native check, separate from cloudSanityCheck, with the same three inputs.
        return cloudStorageSanityCheckNative(input, tpid, username, mNativeContextPointer);
    }

    public int cloudReqGetWifiSettings(String deviceId, String userName) {
        // Here the handle is the first argument, unlike the account natives above.
        return cloudReqGetWifiSettingsNative(mNativeContextPointer, deviceId, userName);
    }

    public String cloudGetWifiPassword() {
        // Returns the Wi-Fi password string held by the native side.
        return cloudGetWifiPasswordNative(mNativeContextPointer);
    }

    public String cloudGetWifiSsid() {
        // Returns the Wi-Fi SSID string held by the native side.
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
        // The boolean is sent as 1 for on and 0 for off.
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
        // appTaskPtr is passed through as a raw long; this method does not check it.
        return cloudGetPushToWeChatBeanNative(mNativeContextPointer, appTaskPtr);
    }

    public int cloudReqGetQrcodeByDeviceID(String deviceID) {
        return cloudReqGetQrcodeByDeviceIDNative(mNativeContextPointer, deviceID);
    }

    public int cloudReqGetRouterConfigPath() {
        return cloudReqGetRouterConfigPathNative(mNativeContextPointer);
    }

    public String cloudGetRouterConfigPath() {
        // Returns the stored path string; cloudReqGetRouterConfigPath above is the request call
        // for it.
        return cloudGetRouterConfigPathNative(mNativeContextPointer);
    }

    public int AppConfigCleanPasswordAndTokenOfSpecifiedAccount(String username) {
        // AppConfig wrappers read or write settings kept by the native side; this one clears the
        // stored password and token of the named account.
        return AppConfigCleanPasswordAndTokenOfSpecifiedAccountNative(mNativeContextPointer, username);
    }

    public List<UserBean> AppConfigGetCloudLoginHistory() {
        // Returns the stored login history as UserBean entries.
        return AppConfigGetCloudLoginHistoryNative(mNativeContextPointer);
    }

    public boolean AppConfigGetAutoLogin() {
        return AppConfigGetAutoLoginNative(mNativeContextPointer);
    }

    public int AppConfigDeleteLoginHistory(String username) {
        return AppConfigDeleteLoginHistoryNative(mNativeContextPointer, username);
    }

    public IPCWindowConfig AppConfigGetPreviewWindowConfig(boolean isInList) {
        // isInList is sent as 1 or 0.
        return AppConfigGetPreviewWindowConfigNative(mNativeContextPointer, isInList ? 1 : 0);
    }

    public IPCWindowConfig AppConfigGetPlaybackWindowConfig() {
        return AppConfigGetPlaybackWindowConfigNative(mNativeContextPointer);
    }

    public boolean AppConfigGetHasNewFileInLocalAlbum() {
        // Only a native value of exactly 1 counts as true; 0, 2 or -1 all give false.
        return AppConfigGetHasNewFileInLocalAlbumNative(mNativeContextPointer) == 1;
    }

    public int AppConfigUpdateHasNewFileInLocalAlbum(boolean hasNew) {
        // Picks between two calls that differ only in sending 1 or 0, so true writes 1 and false
        // writes 0.
        return hasNew ? AppConfigUpdateHasNewFileInLocalAlbumNative(1, mNativeContextPointer) : AppConfigUpdateHasNewFileInLocalAlbumNative(0, mNativeContextPointer);
    }

    public int[] AppConfigGetAppVersionRemind() {
        // Returns the stored reminder values as a native int array.
        return AppConfigGetAppVersionRemindNative(mNativeContextPointer);
    }

    public int AppConfigUpdateAppVersionRemind(int newest, boolean ignore) {
        // newest and ignore are forwarded as given.
        return AppConfigUpdateAppVersionRemindNative(newest, ignore, mNativeContextPointer);
    }

    public int AppConfigUpdatePresetRemind(boolean isRemind, long devID) {
        // The preset reminder is stored per devID.
        return AppConfigUpdatePresetRemindNative(isRemind, devID, mNativeContextPointer);
    }

    public boolean AppConfigGetPresetRemind(long devID) {
        // Reads the preset reminder stored for devID.
        return AppConfigGetPresetRemindNative(devID, mNativeContextPointer);
    }

    public boolean AppConfigGetDetectDiskRemind(long devID) {
        // Reads the disk-detection reminder stored for devID.
        return AppConfigGetDetectDiskRemindNative(devID, mNativeContextPointer);
    }

    public int AppConfigUpdateDetectDiskRemind(boolean isRemind, long devID) {
        return AppConfigUpdateDetectDiskRemindNative(isRemind, devID, mNativeContextPointer);
    }

    public int AppConfigGetFishEyeIPCInstallStyle(long devID) {
        // Returns the install style stored for devID as an int.
        return AppConfigGetFishEyeIPCInstallStyleNative(devID, mNativeContextPointer);
    }

    public int AppConfigUpdateFishEyeIPCInstallStyle(int installStyle, long devID) {
        // Stores installStyle for devID.
        return AppConfigUpdateFishEyeIPCInstallStyleNative(installStyle, devID, mNativeContextPointer);
    }

    public int AppConfigUpdateIsAuthenticationCompleted(boolean isCompleted, long devID) {
        return AppConfigUpdateIsAuthenticationCompletedNative(isCompleted, devID, mNativeContextPointer);
    }

    public int AppConfigGetManualAlarmCountDownEndTime(long devID, int id) {
        // Reads the stored end time for devID and id as an int.
        return AppConfigGetManualAlarmCountDownEndTimeNative(devID, id, mNativeContextPointer);
    }

    public long AppConfigUpdateManualAlarmCountDownEndTime(long devID, long time, int id) {
        // Stores time for devID and id and returns the native long result.
        return AppConfigUpdateManualAlarmCountDownEndTimeNative(devID, time, id, mNativeContextPointer);
    }

    public int AppConfigSetListType(int listType) {
        // Stores the list type as given.
        return AppConfigSetListTypeNative(listType, mNativeContextPointer);
    }

    public int AppConfigGetDecodeMode() {
        return AppConfigGetDecodeModeNative(mNativeContextPointer);
    }

    public int AppConfigUpdateDecodeMode(int decodeMode) {
        // Stores the decode mode; here the handle goes first.
        return AppConfigUpdateDecodeModeNative(mNativeContextPointer, decodeMode);
    }

    public ParamBean AppConfigGetCellularUsageRemind() {
        // Returns the cellular usage reminder as a ParamBean.
        return AppConfigGetCellularUsageRemindNative(mNativeContextPointer);
    }

    public int AppConfigUpdateCellularUsageRemind(boolean isRemind, int leftCt) {
        // isRemind and leftCt are forwarded together.
        return AppConfigUpdateCellularUsageRemindNative(isRemind, leftCt, mNativeContextPointer);
    }

    public int AppConfigUpdateGroupSetting(boolean isLogin, String account) {
        // A null account returns -1 without reaching the native side; a non-null account is
        // forwarded with isLogin.
        return (account == null) ? (-1) : (AppConfigUpdateGroupSettingNative(isLogin, account, mNativeContextPointer));
    }

    public ParamBean AppConfigGetGroupSetting() {
        // Returns the stored group setting as a ParamBean.
        return AppConfigGetGroupSettingNative(mNativeContextPointer);
    }

    public int AppConfigUpdateFindPwdPhoneNum(String account) {
        return AppConfigUpdateFindPwdPhoneNumNative(account, mNativeContextPointer);
    }

    public int AppConfigUpdateBiometricSetting(String account, boolean enableFingerprint) {
        // The fingerprint flag is stored per account.
        return AppConfigUpdateBiometricSettingNative(account, enableFingerprint, mNativeContextPointer);
    }

    public boolean AppConfigGetBiometricSetting(String account) {
        return AppConfigGetBiometricSettingNative(account, mNativeContextPointer);
    }

    public int AppConfigUpdateServiceRemind(String serviceId, boolean isRemind) {
        // The reminder flag is stored per service id.
        return AppConfigUpdateServiceRemindNative(serviceId, isRemind, mNativeContextPointer);
    }

    public boolean AppConfigGetServiceRemind(String serviceId) {
        return AppConfigGetServiceRemindNative(serviceId, mNativeContextPointer);
    }


    public int AppConfigUpdateDevUpgradeRemind(long devID, int listType, String cloudDeviceID,  boolean autoPromot) {
        // Keyed by the local devID, list type and cloud device id together, so the same device
        // seen in another list type has its own setting.
        return AppConfigUpdateDevUpgradeRemindNative(devID, listType, cloudDeviceID, autoPromot, mNativeContextPointer);
    }

    public boolean AppConfigGetDevUpgradeRemind(long devID, int listType, String cloudDeviceID) {
        // Reads the flag stored under the same three-part key.
        return AppConfigGetDevUpgradeRemindNative(devID, listType, cloudDeviceID, mNativeContextPointer);
    }

    public int AppConfigUpdateDownloadSuccessRemind(boolean autoPromot) {
        // A single app-wide flag, not tied to a device.
        return  AppConfigUpdateDownloadSuccessRemindNative(autoPromot, mNativeContextPointer);
    }

    public boolean AppConfigGetDownloadSuccessRemind() {
        return AppConfigGetDownloadSuccessRemindNative(mNativeContextPointer);
    }

    @NonNull
    public String AppConfigGetFindPwdPhoneNum() {
        // The native result may be null; it is replaced by an empty string to keep the NonNull
        // promise.
        String phoneNum = AppConfigGetFindPwdPhoneNumNative(mNativeContextPointer);
        return  (phoneNum == null) ? "" : phoneNum;
    }

    @Override
    public int devReqLoadList(int removeDeviceReload, boolean isLogin, String cloudDeviceID) {
        // Sends the current local address from getIpAddress with the request; here it is forwarded
        // without the null check that the discovery methods apply.
        return devReqLoadListNative(mNativeContextPointer, getIpAddress(), removeDeviceReload, isLogin, cloudDeviceID);
    }

    public int devGetLoadListTaskID(int removeDeviceReload) {
        // Reads the load-list task id for the given removeDeviceReload value.
        return devGetLoadListTaskIDNative(mNativeContextPointer, removeDeviceReload);
    }

    public int deviceListReqDiscoverDev(ArrayList<String> cmdList, boolean isDiscoverOnce, int port) {
        // The address is looked up once and the same value serves both the null check and the
        // native call.
        String ip = getIpAddress();
        // -15 is returned when no local IP address is available
        return  ip == null ? -15 : deviceListReqDiscoverDevNative(mNativeContextPointer, cmdList, isDiscoverOnce, ip, port);
    }

    public int devReqAddDevice(String ipAddress, int devPort, String username, String password, long devID, int connectType, int authorityType, int listType) {
        // Logs address, port and username only; the password stays out of the log. This overload
        // calls devReqAddNewDeviceNative, a different native from the six-argument overload.
        Logger.log(TAG, String.format("add new device ( %s , %d , %s )", ipAddress, devPort, username));
        return devReqAddNewDeviceNative(mNativeContextPointer, ipAddress, devPort, username, password, devID, connectType, authorityType, listType);
    }
    public int devReqAddDevice(String ipAddress, int devPort, String username, String password, int authorityType, int listType) {
        // Fills the two extra native slots with 0 and 0; devReqAddOnboardDevice below sends 1 and
        // 1 in the same slots.
        Logger.log(TAG, String.format("add new device ( %s , %d , %s )", ipAddress, devPort, username));
        return devReqAddDeviceNative(mNativeContextPointer, ipAddress, devPort, username, password, 0, 0, authorityType, listType);
    }
    public int devReqAddOnboardDevice(String ipAddress, int devPort, String username, String password, int authorityType, int listType) {
        // Same native as the overload above with 1 and 1 in the two fixed slots, and no logging.
        return devReqAddDeviceNative(mNativeContextPointer, ipAddress, devPort, username, password, 1, 1, authorityType, listType);
    }

    public int devReqAddDeviceByQRCode(String qrcode, String username, String password, int listType) {
        // Logs the QR code and username; the password is left out.
        Logger.log(TAG, String.format("add new device ( %s , %s )", qrcode, username));
        return devReqAddDeviceByQRCodeNative(mNativeContextPointer, qrcode, username, password, listType);
    }

    public int devReqAddDeviceByNewQRCode(int userCancelled, String password, String category, int connectType, int listType) {
        // Delegates to the same native with enterprise fixed to false; otherwise identical to the
        // overload below.
        return devReqAddDeviceByNewQRCodeNative(mNativeContextPointer, userCancelled, password, category, false, connectType, listType);
    }

    public int devReqAddDeviceByNewQRCode(int userCancelled, String password, String category, boolean enterprise, int connectType, int listType) {
        return devReqAddDeviceByNewQRCodeNative(mNativeContextPointer, userCancelled, password, category, enterprise, connectType, listType);
    }

    public int devReqDiscover() {
        Logger.log(TAG, "discover");
        // Uses the same -15 convention as deviceListReqDiscoverDev when getIpAddress finds no
        // address.
        String ipAddress = getIpAddress();
        return ipAddress == null ? -15 : devReqDiscoverNative(mNativeContextPointer, ipAddress);
    }

    public int devReqRemoveDevice(long devID, int listType) {
        return devReqRemoveDeviceNative(mNativeContextPointer, devID, listType);
    }

    public int devReqRemoveDevices(long[] devIDs, int listType) {
        // Removes several devices in one native call with an id array.
        return devReqRemoveDevicesNative(mNativeContextPointer, devIDs, listType);
    }

    public int devReqModifyDeviceAlias(long devID, String alias, int listType, int channelID) {
        // alias and channelID are forwarded with the list type.
        return devReqModifyDeviceAliasNative(mNativeContextPointer, devID, alias, listType, channelID);
    }

    public int devReqModifyDevicePassword(long devID, String password, int listType) {
        return devReqModifyDevicePasswordNative(mNativeContextPointer, devID, password, listType);
    }

    public int devReqModifyDeviceHttpPort(long devID, int httpPort, int listType) {
        return devReqModifyDeviceHttpPortNative(mNativeContextPointer, devID, httpPort, listType);
    }

    public int devReqLoadSettings(long devID, int listType) {
        return devReqLoadSettingsNative(mNativeContextPointer, devID, listType);
    }
    public int devReqLoadDeviceControlInfo(long devID, int listType) {
        return devReqLoadDeviceControlInfoNative(mNativeContextPointer, devID, listType);
    }
    public int devReqSetLEDStatus(long devID, boolean led_status, int listType) {
        // The LED flag is sent as 1 or 0.
        return devReqSetLEDStatusNative(mNativeContextPointer, devID, led_status ? 1 : 0, listType);
    }
    public int devReqSetTargetTrackStatus(long devID, boolean targetTrack, int listType) {
        // The target-track flag is sent as 1 or 0.
        return devReqSetTargetTrackStatusNative(mNativeContextPointer, devID, targetTrack ? 1 : 0, listType);
    }

    public int devReqGetCondenseVideoInterval(long devID, int listType) {
        return devReqGetCondenseVideoIntervalNative(mNativeContextPointer, devID, listType);
    }
    public int[] devGetCondenseVideoInterval(long devID, int listType) {
        // Returns the interval values as an int array from the native side.
        return devGetCondenseVideoIntervalNative(mNativeContextPointer, devID, listType);
    }

    public AlarmAudioTypeCapabilityBean devGetAlarmAudioTypeCapabilityBean(long devId, int listType) {
        return devGetAlarmAudioTypeCapabilityBeanNative(mNativeContextPointer, devId, listType);
    }

    public LinkageCapabilityBean devGetLinkageCapabilityBean(long devId, int listType) {
        return devGetLinkageCapabilityBeanNative(mNativeContextPointer, devId, listType);
    }
    public ArrayList<RecordPlanBean> devGetAlarmingScheduleBeans(long devID, int listType, boolean useCache, int pushOption) {

        // useCache is sent as 1 or 0; pushOption is forwarded as given.
        return devGetAlarmingScheduleBeansNative(mNativeContextPointer, devID, listType, useCache ? 1 : 0, pushOption);
    }
    public int devReqSetAlarmingScheduleBeans(ArrayList<RecordPlanBean> beans, boolean savePlan,
                                              int listType, long devID, int pushedOption) {
        // savePlan becomes 1 or 0 and beans.size() is sent next to the list, so beans must be
        // non-null.
        return devReqSetAlarmingScheduleBeansNative(mNativeContextPointer, beans, savePlan ? 1 : 0, beans.size(), listType, devID, pushedOption);
    }

    public ArrayList<RegionInfo> devGetDetectionRegionInfo(long devID, int listType, int detectionIndex) {
        // detectionIndex selects which detection's regions are returned.
        return devGetDetectionRegionInfoNative(mNativeContextPointer, devID, listType, detectionIndex);
    }
    public int devReqSetDetectionRegionInfo(long devID, int listType, ArrayList<RegionInfo> infos, int detectionType) {
        // infos.size() is the last argument, so infos must be non-null.
        return devReqSetDetectionRegionInfoNative(mNativeContextPointer, devID, listType, infos, detectionType, infos.size());
    }

    public DetectionInfoBean devGetDetectionInfo(long devID, int listType) {
        return devGetDetectionInfoNative(mNativeContextPointer, devID, listType);
    }
    public int devReqGetDetectionInfos(int listType , long devID, int detectionType) {
        // Argument order here is list type before devID.
        return  devReqGetDetectionInfosNative(mNativeContextPointer, listType, devID, detectionType);
    }

    public int devReqGetMsgPushInfos(long devID, int listType) {
        return  devReqGetMsgPushInfosNative(mNativeContextPointer, devID, listType);
    }
    public int devReqSetMsgPushEventTypeSwitch(long devID, boolean isOn, int pushType, int listType) {
        // isOn is sent as 1 or 0 together with the push type.
        return devReqSetMsgPushEventTypeSwitchNative(mNativeContextPointer, devID, isOn ? 1 : 0, pushType, listType);
    }
    public int devReqSetMessagePush(long devID, boolean enable, int pushType, int listType) {
        // enable is sent as 1 or 0.
        return devReqSetMessagePushNative(mNativeContextPointer, devID, enable ? 1 : 0, pushType, listType);
    }
    public int devReqSetMessagePushForChannels(long devID, int[] channels, int channelCount, int[] mesTypes, int listType) {
        // The channel array and its count are passed separately, as given by the caller.
        return devReqSetMessagePushForChannelsNative(mNativeContextPointer, devID,
                channels, channelCount,
                mesTypes, listType);
    }
    public PlanBean devReqGetMessagePushPlan(long devID, int listType) {
        // Despite the Req prefix this returns the PlanBean directly rather than an int.
        return devReqGetMessagePushPlanNative(mNativeContextPointer, devID, listType);
    }

    public int devReqSetMessagePushPlan(PlanBean planBean, long devID, int listType, int msgType) {
        return devReqSetMessagePushPlanNative(mNativeContextPointer, planBean, devID, listType, msgType);
    }

    public int devReqSetMessagePushPlanForChannels(long devID, int[] chnIds, int[] weekDayPlans,
                                                   int[] startTimes, int[] endTimes,
                                                   int[] speaker, int[] flood,
                                                   int chnCount,
                                                   int[] msgAlarmModes,
                                                   int[] soundTypes, int listType
                                        ) {
        // The parallel arrays and chnCount are forwarded unchanged in this order.
        return devReqSetMessagePushPlanForChannelsNative(mNativeContextPointer, devID,
                chnIds, weekDayPlans,
                startTimes, endTimes,
                speaker, flood,
                chnCount,
                msgAlarmModes,
                soundTypes, listType);
    }

    public int devReqSetNightVisionType(long devId, int nightVisionType, int listType) {
        return devReqSetNightVisionTypeNative(mNativeContextPointer, devId, nightVisionType, listType);
    }

    public int devReqSetDeviceAlarmEnabled(long devID, boolean isOn, int listType) {
        // isOn is sent as 1 or 0.
        return devReqSetDeviceAlarmEnabledNative(mNativeContextPointer, devID, isOn ? 1 : 0, listType);
    }

    public int devReqSetDeviceAlarmModeOrSoundType(long devId, boolean msgAlarmMode, int chnID ,int soundType) {
        // msgAlarmMode is sent as 1 or 0 together with the channel and sound type.
        return devReqSetDeviceAlarmModeOrSoundTypeNative(mNativeContextPointer, devId, msgAlarmMode ? 1 : 0, chnID, soundType);
    }

    public int devReqSetMsgAlarmSeparateMode(long devID, boolean isOn, boolean isSeparate,
                                                             int listType) {
        // Both booleans are sent as 1 or 0, isOn first.
        return devReqSetMsgAlarmSeparateModeNative(mNativeContextPointer, devID, isOn ? 1 : 0, isSeparate ? 1 : 0 , listType);
    }

    public int devReqSetSmartEventAlarmMode(long devId, int chnID, boolean msgAlarmMode, boolean isSeparate, int listType) {
        // msgAlarmMode and isSeparate become 1 or 0.
        return devReqSetSmartEventAlarmModeNative(mNativeContextPointer, devId, chnID, msgAlarmMode ? 1 : 0, isSeparate ? 1 : 0, listType);
    }

    public int devReqSetSmartEventAlarmAudioTypeOrPlayTimes(long devId, int chnID, boolean useUserDefAudio, int audioID, int playTimes, int listType) {
        // useUserDefAudio becomes 1 or 0; audioID and playTimes go through as given.
        return devReqSetSmartEventAlarmAudioTypeOrPlayTimesNative(mNativeContextPointer, devId, chnID, useUserDefAudio ? 1 : 0, audioID, playTimes, listType);
    }

    public int devReqGetUserDefAudioAlarmList(long mVendorId, int listType, boolean chnID) {
        // The boolean named chnID is sent as 1 or 0.
        return devReqGetUserDefAudioAlarmListNative(mNativeContextPointer, mVendorId, listType, chnID ? 1 : 0);
    }

    public List<UserDefineAudioBean> devGetUserDefAudioAlarmList(long mVendorId, int listType) {
        return devGetUserDefAudioAlarmListNative(mNativeContextPointer, mVendorId, listType);
    }

    public int devReqTestUserDefAudioAlarm(long devId, int listType, boolean chnID, int playTimes) {
        // The boolean named chnID is sent as 1 or 0; playTimes goes through as given.
        return devReqTestUserDefAudioAlarmNative(mNativeContextPointer, devId, listType, chnID ? 1 : 0, playTimes);
    }
    public int devReqDeleteUserDefAudios(long devId, int[] audioIDs,  int listType) {
        // audioIDs.length supplies the count, so the array must be non-null.
        return devReqDeleteUserDefAudiosNative(mNativeContextPointer, devId, audioIDs, audioIDs.length, listType);
    }
    public int devReqModifyUserDefAudioName(long devId, boolean useUserDefAudio, int audioID,
                                            String name, int listType) {
        // useUserDefAudio becomes 1 or 0 before name and listType.
        return devReqModifyUserDefAudioNameNative(mNativeContextPointer, devId, useUserDefAudio ? 1 : 0, audioID, name, listType);
    }

    public int devReqSetDeviceAlarmPlan(PlanBean planBean, long devID, int listType) {
        return devReqSetDeviceAlarmPlanNative(mNativeContextPointer, planBean, devID, listType);
    }

    public int devReqGetMsgAlarmPlanAndEventEnablesNative(long devID, int listType) {
        // Public wrapper with the same name as the native it calls, told apart only by the extra
        // context argument.
        return devReqGetMsgAlarmPlanAndEventEnablesNative(mNativeContextPointer, devID, listType);
    }

    public PlanBean devGetDeviceAlarmPlan(long devID, int listType) {
        // Returns the alarm plan bean held for the device.
        return devGetDeviceAlarmPlanNative(mNativeContextPointer, devID, listType);
    }

    public String devGetDeviceOfflineTime(long devID, int listType) {
        // Returns the offline time as a string.
        return devGetDeviceOfflineTimeNative(mNativeContextPointer, devID, listType);
    }

    public int devReqSetPassword(int listType, String cloudUserName, int cloudPasswordRule
            , String cloudPassword, String oldPwd) {
        // All five values are forwarded after the handle, in the declared order.
        return devReqSetPasswordNative(mNativeContextPointer, listType, cloudUserName, cloudPasswordRule, cloudPassword, oldPwd);
    }

    public int devReqStartDoManualAlarm(long devID, int listType) {
        // Start and stop share one native call, with 0 in this slot for start.
        return devReqDoManualAlarmNative(mNativeContextPointer, devID, 0, listType);
    }

    public int devReqStopDoManualAlarm(long devID, int listType) {
        // Sends 1 in the same slot to stop.
        return devReqDoManualAlarmNative(mNativeContextPointer, devID, 1, listType);
    }

    public int devReqGetWifiConnectionInfo(long devID, int listType) {
        return devReqGetWifiConnectionInfoNative(mNativeContextPointer, devID, listType);
    }

    public DeviceWifiConnectionInfo devGetWifiConnectionInfo(long devID, int listType) {
        return devGetWifiConnectionInfoNative(mNativeContextPointer, devID, listType);
    }

    public int devReqGetClientConnectionInfos(long devID, int listType) {
        return devReqGetClientConnectionInfosNative(mNativeContextPointer, devID, listType);
    }

    public ArrayList<DeviceClientConnectionBean> devGetClientConnectionInfos(long devID, int listType) {
        ArrayList<DeviceClientConnectionBean> clientInfos = devGetClientConnectionInfosNative(mNativeContextPointer, devID, listType);
        // A null or empty native result becomes a fresh empty list, so callers can iterate and add
        // without null checks.
        return clientInfos == null || clientInfos.isEmpty() ? new ArrayList<DeviceClientConnectionBean>() : clientInfos;
    }

    public int devReqGetNumOfClientConnectionInfos(long devID, int listType) {
        return devReqGetNumOfClientConnectionInfosNative(mNativeContextPointer, devID, listType);
    }

    public ArrayList<PanoramaMultiPointRecordBean> devGetMultiPointPlanList(long devID, int listType) {
        ArrayList<PanoramaMultiPointRecordBean> multiBeans = devGetMultiPointPlanListNative(mNativeContextPointer, devID, listType);
        // Same null-or-empty replacement as devGetClientConnectionInfos.
        return multiBeans == null || multiBeans.isEmpty() ? new ArrayList<PanoramaMultiPointRecordBean>() : multiBeans;
    }

    public int devReqSetMultiPointPlanList(ArrayList<PanoramaMultiPointRecordBean> beans, long devID, int listType) {
        // beans.size() is sent next to the list, so beans must be non-null.
        return devReqSetMultiPointPlanListNative(mNativeContextPointer, beans, beans.size(), devID, listType);
    }

    public int devReqFormatSD(long devID, String formatMethod, int listType) {
        // formatMethod is passed as a string.
        return devReqFormatSDNative(mNativeContextPointer, devID, formatMethod, listType);
    }

    public int devReqWaitUntilFormatDiskFinish(long devID, String formatMethod, int listType) {
        // Takes the same inputs as devReqFormatSD.
        return devReqWaitUntilFormatDiskFinishNative(mNativeContextPointer, devID, formatMethod, listType);
    }

    public int devReqSetApPassword(long devID, String passwd, int listType) {
        return devReqSetApPasswordNative(mNativeContextPointer, devID, passwd, listType);
    }

    public int devReqGetSDInfos(long devID, int listType) {
        return devReqGetSDInfosNative(mNativeContextPointer, devID, listType);
    }

    public int devReqLoadStorageAssistantInfo(long devID, int listType) {
        return devReqLoadStorageAssistantInfoNative(mNativeContextPointer, devID, listType);
    }

    public int devReqSetStorageLoopStatus(long devID, boolean status, int listType) {
        // status becomes 1 or 0.
        return devReqSetStorageLoopStatusNative(mNativeContextPointer, devID, status ? 1 : 0, listType);
    }

    public String devGetRecordableLength(long devID, int isFullScreen, int listType) {
        // isFullScreen is already an int and goes through as given.
        return devGetRecordableLengthNative(mNativeContextPointer, devID, isFullScreen, listType);
    }

    public int devReqGetHardDiskInfo(long devID, int listType) {
        return devReqGetHardDiskInfoNative(mNativeContextPointer, devID, listType);
    }

    public int devReqCheckFirmwareUpgrade(long devID, int listType, int forceRefresh) {
        // forceRefresh is forwarded as given.
        return devReqCheckFirmwareUpgradeNative(mNativeContextPointer, devID, listType, forceRefresh);
    }

    public int devReqUpgrade(long devId, int listType, int isNative) {
        // isNative is forwarded as given.
        return devReqUpgradeNative(mNativeContextPointer, devId, listType, isNative);
    }

    public int devReqGetSWVersion(long devID, int listType, int type) {
        return devReqGetSWVersionNative(mNativeContextPointer, devID, listType, type);
    }

    public boolean devIfLoadingAuthorityData() {
        // Reports a native flag without a request.
        return devIfLoadingAuthorityDataNative(mNativeContextPointer);
    }

    public int devGetHasFWNewNotify(long devID, int listType) {
        // Returns the new-firmware notice value as an int.
        return devGetHasFWNewNotifyNative(mNativeContextPointer, devID, listType);
    }

    public String devGetNewFirmwareVersion(long devID, int listType) {
        // Returns the new firmware version as a string.
        return devGetNewFirmwareVersionNative(mNativeContextPointer, devID, listType);
    }

    public int devReqMotorGetCapability(long devID, int listType, int modifiedBit) {
        // modifiedBit is forwarded as given.
        return devReqMotorGetCapabilityNative(mNativeContextPointer, devID, listType, modifiedBit);
    }

    public IPCMotorCapabilityBean devGetMotorCapability(long devID, int listType, int imageCenterAndDefaultPosition) {
        // imageCenterAndDefaultPosition is forwarded as given.
        return devGetMotorCapabilityNative(mNativeContextPointer, devID, listType, imageCenterAndDefaultPosition);
    }

    public int devReqMotorGetStatus(long devID, int listType, int channelID) {
        return devReqMotorGetStatusNative(mNativeContextPointer, devID, listType, channelID);
    }

    public int devReqMotorSetConfig(long devID, int listType, int channelID, int zoom, int startX, int startY) {
        // zoom, startX and startY are forwarded as given.
        return devReqMotorSetConfigNative(mNativeContextPointer, devID, listType, channelID, zoom, startX, startY);
    }

    public int devReqMotorMoveTo(long devID, int listType, int channelID, int targetX, int targetY) {
        // Absolute target coordinates, unlike devReqMotorMoveBy below.
        return devReqMotorMoveToNative(mNativeContextPointer, devID, listType, channelID, targetX, targetY);
    }

    public int devReqMotorMoveBy(long devID, int listType, int channelID, int targetX, int targetY) {
        // Same argument shape as devReqMotorMoveTo, sent to a separate native.
        return devReqMotorMoveByNative(mNativeContextPointer, devID, listType, channelID, targetX, targetY);
    }

    public int devReqMotorMoveStep(long devID, int listType, int direction, int screenRatioX, int screenRatioY) {
        // Direction and screen ratios are forwarded together.
        return devReqMotorMoveStepNative(mNativeContextPointer, devID, listType, direction, screenRatioX, screenRatioY);
    }

    public int devReqMotorStop(long devID, int listType, int channleID) {
        // The motor stop request names the channel.
        return devReqMotorStopNative(mNativeContextPointer, devID, listType, channleID);
    }

    public int devReqMotorZoom(long devID, int listType, int zoomTimes, int presetZoomTimes) {
        // Both zoom values are forwarded.
        return devReqMotorZoomNative(mNativeContextPointer, devID, listType, zoomTimes, presetZoomTimes);
    }

    public int devReqManualCalibrate(long devID, int listType, int channelID) {
        return devReqManualCalibrateNative(mNativeContextPointer, devID, listType, channelID);
    }

    public int devReqGetAllPreset(long devID, int listType, int channelID) {
        // Sends 0 in the last slot; the boolean overload sends isAlbum as 1 or 0, so this equals
        // calling it with false.
        return devReqGetAllPresetNative(mNativeContextPointer, devID, listType, channelID, 0);
    }


    public int devReqGetAllPreset(long devID, int listType, int channelID, boolean isAlbum) {
        // isAlbum becomes 1 or 0.
        return devReqGetAllPresetNative(mNativeContextPointer, devID, listType, channelID, isAlbum ? 1 : 0);
    }

    public int devReqLoadTourInfos(long devID, int listType, int channelID) {
        return devReqLoadTourInfosNative(mNativeContextPointer, devID, listType, channelID);
    }

    public ArrayList<PresetBean> devOnGetAllPreset(long devID, int listType, int channelID) {
        // Delegates with isAlbum false.
        return devOnGetAllPreset(devID, listType, channelID, false);
    }

    public ArrayList<PresetBean> devOnGetAllPreset(long devID, int listType, int channelID, boolean isAlbum) {
        // isAlbum becomes 1 or 0 in the last slot.
        return devOnGetAllPresetNative(mNativeContextPointer, devID, listType, channelID, isAlbum ? 1 : 0);
    }

    public ArrayList<IPCPresetParam> devGetAllDBPreset() {
        // Returns the preset records as IPCPresetParam entries.
        return devGetAllDBPresetNative(mNativeContextPointer);
    }

    public boolean devGetIfNeedUpgradePreset() {
        return devGetIfNeedUpgradePresetNative(mNativeContextPointer);
    }

    public String devGetPresetFileUrl(long devID, int listType, int channelID, int presetID) {
        // Returns the file URL of one preset as a string.
        return devGetPresetFileUrlNative(mNativeContextPointer, devID, listType, channelID, presetID);
    }

    public int devReqAddPreset(long devID, String presetName, String description, int listType, int channelID) {
        // The short form delegates with presetID -1, presetPointerAddr 0, save2Device 0 and
        // intelligent tracking off.
        return devReqAddPreset(devID, presetName, description, listType, channelID, -1, 0, 0, false);
    }

    public int devReqAddPreset(long devID, String presetName, String description, int listType, int channelID, int presetID, long presetPointerAddr, int save2Device, boolean needIntelligentTrack) {
        // needIntelligentTrack becomes 1 or 0; the other values go through as given.
        return devReqAddPresetNative(mNativeContextPointer, devID, presetName, description, listType, channelID, presetID, presetPointerAddr, save2Device, needIntelligentTrack ? 1 : 0);
    }

    public int devReqModifyPreset(long devID, int listType, String changedPresets, int channelID, int presetID) {
        // Delegates with needIntelligentTrack false.
        return devReqModifyPreset(devID, listType, changedPresets, channelID, presetID, false);
    }

    public int devReqModifyPreset(long devID, int listType, String changedPresets, int channelID, int presetID,boolean needIntelligentTrack) {
        // needIntelligentTrack becomes 1 or 0.
        return devReqModifyPresetNative(mNativeContextPointer, devID, listType, changedPresets, channelID, presetID, needIntelligentTrack ? 1 : 0);
    }

    public int devReqRemovePreset(long devID, int[] removedPresets, int presetCount, int listType, int channelID) {
        // Delegates with needIntelligentTrack false.
        return devReqRemovePreset(devID, removedPresets, presetCount, listType, channelID, false);
    }

    public int devReqRemovePreset(long devID, int[] removedPresets, int presetCount, int listType, int channelID, boolean needIntelligentTrack) {
        // The array and presetCount are passed separately; needIntelligentTrack becomes 1 or 0.
        return devReqRemovePresetNative(mNativeContextPointer, devID, removedPresets, presetCount, listType, channelID, needIntelligentTrack ? 1 : 0);
    }

    public int devReqClearPreset(long devID, int listType, int channelID) {
        return devReqClearPresetNative(mNativeContextPointer, devID, listType, channelID);
    }

    public int devReqGotoPreset(long devID, int listType, int channelID, int presetID) {
        return devReqGotoPresetNative(mNativeContextPointer, devID, listType, channelID, presetID);
    }

    public int devReqGetTourInfo(long devID, int channelID) {
        return devReqGetTourInfoNative(devID, channelID);
    }

    public IPCTourInfo devGetTourInfo(long devID, int channelID) {
        return devGetTourInfoNative(mNativeContextPointer, devID, channelID);
    }

    public IPCScanTour devGetScanTour(long devID, int channelID) {
        return devGetScanTourNative(mNativeContextPointer, devID, channelID);
    }

    public int devReqSetTourInfo(long devID, boolean isTour, int channelID, int tourMode) {
        // isTour and tourMode go through as given.
        return devReqSetTourInfoNative(mNativeContextPointer, devID, isTour, channelID, tourMode);
    }

    public int devReqGetScanTour(long devID, int channelID) {
        return devReqGetScanTourNative(devID, channelID);
    }

    public int devReqSetScanTour(long devID, IPCScanTour scanTour, int channelID) {
        // The scan tour bean is passed as a whole.
        return devReqSetScanTourNative(mNativeContextPointer, devID, scanTour, channelID);
    }

    public int devUpdatePresetOrder(long deviceId, ArrayList<PresetBean> beans, int channelId, int requestId) {
        // The list and requestId go through as given.
        return devUpdatePresetOrderNative(mNativeContextPointer, deviceId, beans, channelId, requestId);
    }

    public int devDeleteSnapshotIfNeed(String path) {
        // Passes the snapshot path to the native side, which decides whether it is removed.
        return devDeleteSnapshotIfNeedNative(mNativeContextPointer, path);
    }

    public int devReqSetImageSwitchConfig(long deviceId, int channelId, int imgSwitch, int flip, int mirror) {
        // The switch, flip and mirror values go through as given.
        return devReqSetImageSwitchConfigNative(mNativeContextPointer, deviceId, channelId, imgSwitch, flip, mirror);
    }

    public int devReqSetWhiteLampLevel(long deviceId, int channelId, int level, int requestId) {
        return devReqSetWhiteLampLevelNative(mNativeContextPointer, deviceId, channelId, level, requestId);
    }

    public LampBean devGetLampBean(long deviceId, int channelId) {
        // Returns the lamp bean for the device and channel.
        return devGetLampBeanNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetWideDynamic(long deviceId, boolean isEnable, int level, int channelId) {
        // The value sent is DeviceBean.getWDGain(level), not level itself.
        return devReqSetWideDynamicNative(mNativeContextPointer, deviceId, isEnable, DeviceBean.getWDGain(level), channelId);
    }

    public int devReqSetVoiceCallMode(long devId, int chnnId, int mode) {
        return devReqSetVoiceCallModeNative(mNativeContextPointer, devId, chnnId, mode);
    }

    public int devReqSetMicrophoneVolume(long devId, int chnnId, int volume) {
        // Microphone and speaker volume share devReqSetAudioConfigVolumeNative; true in this slot
        // selects the microphone path.
        return devReqSetAudioConfigVolumeNative(mNativeContextPointer, devId, true, chnnId, volume);
    }

    public int devReqSetSpeakerVolume(long devId, int chnnId, int volume) {
        // false in the same slot selects the speaker path.
        return devReqSetAudioConfigVolumeNative(mNativeContextPointer, devId, false, chnnId, volume);
    }

    public int devReqGetAudioConfigVolume(long devId, int chnnId) {
        return devReqGetAudioConfigVolumeNative(mNativeContextPointer, devId, chnnId);
    }

    public boolean devGetHasUnformattedSDDevice(int deviceId) {
        // deviceId is an int here, unlike the long ids of the neighbouring calls.
        return devGetHasUnformattedSDDeviceNative(mNativeContextPointer, deviceId);
    }

    public int devGetRecordPlanType(long deviceId, int channelId) {
        return devGetRecordPlanTypeNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqGetRecordPlan(long deviceId, int channelId, int requestId) {
        return devReqGetRecordPlanNative(mNativeContextPointer, deviceId, channelId, requestId);
    }

    public ArrayList<RecordPlanBean> devGetRecordCustomPlanBeans(long deviceId, int channelId, int requestId) {
        // Calls devOnGetRecordCustomPlanBeansNative and returns its list.
        return devOnGetRecordCustomPlanBeansNative(mNativeContextPointer, deviceId, channelId, requestId);
    }

    public int devReqSetRecordCustomPlanBeans(ArrayList<RecordPlanBean> beans, boolean isOverlayCustomPlan, long devId, int chnnId, int requestId) {
        // isOverlayCustomPlan becomes 1 or 0; beans.size() is sent, so beans must be non-null.
        return devReqSetRecordCustomPlanBeansNative(mNativeContextPointer, beans, beans.size(), isOverlayCustomPlan ? 1 : 0, devId, chnnId, requestId);
    }

    public int devReqSetRecordPlan(long deviceId, int channelId, int planType, int requestId) {
        return devReqSetRecordPlanNative(mNativeContextPointer, deviceId, channelId, planType, requestId);
    }

    public int devReqSetDetectionSensibility(long deviceId, int channelId, int sensibility, int requestId) {
        return devReqSetDetectionSensibilityNative(mNativeContextPointer, deviceId, channelId, sensibility, requestId);
    }

    public int devReqSetDetectionSwitch(long deviceId, int channelId, boolean isOpen, int requestId) {
        // isOpen becomes 1 or 0.
        return devReqSetDetectionSwitchNative(mNativeContextPointer, deviceId, channelId, isOpen ? 1 : 0, requestId);
    }

    public int devReqSetMotionDetRegionInfos(long deviceId, ArrayList<RegionInfo> regionInfos, int requestId) {
        // regionInfos.size() is sent, so the list must be non-null.
        return devReqSetMotionDetRegionInfosNative(mNativeContextPointer, deviceId, regionInfos, regionInfos.size(), requestId);
    }

    public ArrayList<RegionInfo> devGetMotionDetRegionInfos(long deviceId, int channelId) {
        return devGetMotionDetRegionInfosNative(mNativeContextPointer, deviceId, channelId);
    }

    public ArrayList<LineCrossingDetectRegionInfo> devGetLineCrossingDetectRegionInfos(long deviceId, int channelId) {
        return devGetLineCrossingDetectRegionInfosNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetLineCrossingDetectRegionInfos(long deviceId, ArrayList<LineCrossingDetectRegionInfo> regionInfos, int requestId) {
        // regionInfos.size() is sent, so the list must be non-null.
        return devReqSetLineCrossingDetectRegionInfosNative(mNativeContextPointer, deviceId, regionInfos, regionInfos.size(), requestId);
    }

    public int devReqReset(long deviceId, int channelId) {
        return devReqResetNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqReboot(long deviceId, int channelId) {
        return devReqRebootNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqGetTimingRebootInfo(long devId, int chnnId) {
        return devReqGetTimingRebootInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqTimingReboot(long devId, RebootInfoBean rebootInfo, int chnnId) {
        // Unpacks the enabled flag, day and time from the bean, so rebootInfo must be non-null.
        return devReqTimingRebootNative(mNativeContextPointer, devId, rebootInfo.getEnabled(), rebootInfo.getDay(), rebootInfo.getTime(), chnnId);
    }

    public RebootInfoBean devGetTimingRebootInfo(long devId, int chnnId) {
        return devGetTimingRebootInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqSetIsHideInactiveChannels(long devId, int requestId, boolean isHidden) {
        // isHidden goes through as a boolean.
        return devReqSetIsHideInactiveChannelsNative(mNativeContextPointer, devId, requestId, isHidden);
    }

    public int devReqSetIsHideChannel(long devId, int chnnId, int requestId, boolean isHidden) {
        // isHidden goes through as a boolean for a single channel.
        return devReqSetIsHideChannelNative(mNativeContextPointer, devId, chnnId, requestId, isHidden);
    }

    public int devReqExitWiFiDirectMode(long deviceId, int channelId) {
        return devReqExitWiFiDirectModeNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetLensMask(long deviceId, int requestId, int channelId, boolean isEnable) {
        // isEnable becomes 1 or 0.
        return devReqSetLensMaskNative(mNativeContextPointer, deviceId, requestId, channelId, isEnable ? 1 : 0);
    }

    public ArrayList<DeviceBeanFromOnvif> devGetScannedNewDevices(int requestID) {
        return devGetScannedNewDevicesNative(mNativeContextPointer, requestID);
    }

    @Override
    public DeviceBean devGetDeviceBeanById(long deviceId, int requestId) {
        // Interface method that returns the bean for a device id and request id.
        return devGetDeviceBeanByIdNative(mNativeContextPointer, deviceId, requestId);
    }

    public DeviceBean devGetDeviceBeanByCloudId(String deviceId, int requestId) {
        return devGetDeviceBeanByCloudIdNative(mNativeContextPointer, deviceId, requestId);
    }

    public DeviceBeanFromOnvif devGetScannedDeviceByMac(String mac) {
        return devGetScannedDeviceByMacNative(mNativeContextPointer, mac);
    }

    @Override
    public ArrayList<DeviceBean> devGetDeviceList(int requestId) {
        // Interface method that returns the device list for the request id.
        return devGetDeviceListNative(mNativeContextPointer, requestId);
    }

    public ArrayList<DeviceBean> devGetDeviceListWithoutShare(int sipBitmap) {
        return devGetDeviceListWithoutShareNative(mNativeContextPointer, sipBitmap);
    }

    @Override
    public ArrayList<GroupBean> devGetGroupList() {
        // Interface method that returns the native group list.
        return devGetGroupListNative(mNativeContextPointer);
    }

    @Override
    public DeviceBean devGetGroupDevice(String groupId, String deviceId, boolean getSelectCameraList) {
        // Forwards groupId and deviceId only.
        return devGetGroupDeviceNative(mNativeContextPointer, groupId, deviceId);
    }

    @Override
    public IPCDeviceForPreview devGetFirstDeviceForPreviewInCurrentGroupByListType(int listType) {
        // Interface method that returns the first preview device of the current group.
        return devGetFirstDeviceForPreviewInCurrentGroupByListTypeNative(mNativeContextPointer, listType);
    }

    @Override
    public ArrayList<DeviceBean> devGetGroupDeviceListForMainActivity(String groupId) {
        // Main-activity list: hidden channels and channels outside the group are both removed.
        return devGetGroupDeviceListWithFilter(groupId, true);
    }

    public ArrayList<DeviceBean> devGetGroupSelectCameraList(String groupId) {
        // Select-camera list: hidden channels are kept; only channels outside the group are
        // removed.
        return devGetGroupDeviceListWithFilter(groupId, false);
    }

    /**
     * Filters NVR channel lists in place. For each NVR bean, a channel is removed when it is
     * outside the group, or when it is hidden and filterHiddenChannels is true; other beans pass
     * through untouched. Example: channel A hidden and in the group, B visible but outside it, C
     * visible and in it. With filtering only C stays; without it, A and C stay.
     */
    private ArrayList<DeviceBean> devGetGroupDeviceListWithFilter(String groupId, boolean filterHiddenChannels) {
        // The native list must be non-null because it is iterated directly.
        ArrayList<DeviceBean> deviceBeanList = devGetGroupDeviceList(groupId);
        for (DeviceBean deviceBean : deviceBeanList) {
            if (deviceBean.isNVR()) {
                ArrayList<ChannelBean> channelBeanList = deviceBean.getChannelList();
                // A null or empty channel list has nothing to filter, so the bean keeps its state
                // and the loop moves on.
                if (channelBeanList == null || channelBeanList.size() == 0) {
                    continue;
                }

                // An explicit Iterator is used because removing through a for-each loop over the
                // same list would throw ConcurrentModificationException.
                Iterator<ChannelBean> it = channelBeanList.iterator();
                while (it.hasNext()) {
                    ChannelBean channelBean = it.next();
                    if ((filterHiddenChannels && channelBean.isHidden()) || !channelBean.isInGroup()) {
                        it.remove();
                    }
                }

                // After filtering, an "others" device with exactly one child takes its base info
                // from that child, so the bean carries the remaining child's data.
                if (deviceBean.isOthers() && deviceBean.getChildCount() == 1) {
                    deviceBean.setBaseInfo(deviceBean.getChildren().get(0));
                }
            }
        }
        // The same list is returned, with the changes made in place.
        return deviceBeanList;
    }

    public ArrayList<DeviceBean> devGetDeviceListOnDiskDetectStatus(int showChnnAtOnce, int requestId) {
        // Both disk-status list calls use devGetDeviceListOnDiskStatusNative; the last argument is
        // 1 for this detect-status variant.
        return devGetDeviceListOnDiskStatusNative(mNativeContextPointer, showChnnAtOnce, requestId, 1);
    }

    public ArrayList<DeviceBean> devGetDeviceListOnDiskStatus(int showChnnAtOnce, int requestId) {
        // Same native with 0 in the last slot.
        return devGetDeviceListOnDiskStatusNative(mNativeContextPointer, showChnnAtOnce, requestId, 0);
    }

    public int devUpdateGroupListOrder(ArrayList<GroupBean> groupList) {
        // groupList.size() is sent, so the list must be non-null.
        return devUpdateGroupListOrderNative(mNativeContextPointer, groupList, groupList.size());
    }

    @Override
    public ArrayList<DeviceBean> devGetGroupDeviceList(String groupId) {
        // Interface method; it is also the source list for devGetGroupDeviceListWithFilter.
        return devGetGroupDeviceListNative(mNativeContextPointer, groupId);
    }

    public int devUpdateGroupDeviceListOrder(ArrayList<DeviceBean> deviceBeanList, String groupId) {
        // The list, its size and the group id are sent together.
        return devUpdateGroupDeviceListOrderNative(mNativeContextPointer, deviceBeanList, deviceBeanList.size(), groupId);
    }

    public boolean devIsGroupNameExisted(String name) {
        // Asks the native side whether the name is already taken.
        return devIsGroupNameExistedNative(mNativeContextPointer, name);
    }

    public String devGetCoverUri(long devId, int chnnId) {
        // Returns the cover URI string for the device and channel.
        return devGetCoverUriNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqPlaybackScaleCapability(long devId, int chnnId) {
        // Requests the scale capability; devGetPlaybackScaleCapability below returns the list.
        return devReqPlaybackScaleCapabilityNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<PlaybackScaleBean> devGetPlaybackScaleCapability(long devId, int chnnId) {
        return devGetPlaybackScaleCapabilityNative(mNativeContextPointer, devId, chnnId);
    }

    public SanityCheckResult devSanityCheck(String deviceName, String location, String spotNamePrefix, String cruisingSpotNamePrefix) {
        // All four strings are validated in one native call; the handle goes last.
        return devSanityCheckNative(deviceName, location, spotNamePrefix, cruisingSpotNamePrefix, mNativeContextPointer);
    }

    public PassengerFlowSetting devGetPassengerFlowSetting(long deviceId, int channelId) {
        return devGetPassengerFlowSettingNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetPassengerFlowSetting(PassengerFlowSetting setting, long deviceId, int channelId) {
        // The setting bean is passed whole.
        return devReqSetPassengerFlowSettingNative(mNativeContextPointer, setting, deviceId, channelId);
    }

    public int devReqSetHeatMapSwitchStatus(long deviceId, int channelId, boolean on) {
        // on becomes 1 or 0.
        return devReqSetHeatMapSwitchStatusNative(mNativeContextPointer, deviceId, channelId, on ? 1 : 0);
    }

    public int devReqGetHeatMap(long devId, int chnnId, int requestId, long startTimeStamp, long endTimeStamp, String saveUri, TPHeatMapGeneratorJNI heatMapGeneratorJNI) {
        // Passes the generator's nativePointer field, so the generator must be non-null; requestId
        // is placed before chnnId in the native call.
        return devReqGetHeatMapNative(mNativeContextPointer, devId, requestId, chnnId, startTimeStamp, endTimeStamp, saveUri, heatMapGeneratorJNI.nativePointer);
    }

    public String devGetAlbumSaveUri(long deviceId, int channelId, int albumDataTag) {
        // albumDataTag is passed to the native before channelId, the reverse of this method's
        // parameter order.
        return devGetAlbumSaveUriNative(mNativeContextPointer, deviceId, albumDataTag, channelId);
    }

    public String devGetPanoramaUri(long devId, int chnnId) {
        return devGetPanoramaUriNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<DeviceStorageInfo> devGetSDInfos(long devId, int chnnId) {
        return devGetStorageInfosNative(mNativeContextPointer, devId, chnnId);
    }

    /**
     * devGetHarddiskInfos and devGetSDInfos both read through devGetStorageInfosNative with the
     * same arguments.
     */
    public ArrayList<DeviceStorageInfo> devGetHarddiskInfos(long devId, int chnnId) {
        return devGetStorageInfosNative(mNativeContextPointer, devId, chnnId);
    }

    // The address lookup depends on whether the user is logged in
    private String getIpAddress() {
        // Either lookup may return null; the discovery and onboarding-status callers check for
        // that and return -15.
        return appIsLogin() ? NetworkUtils.getIpAddressWhenLoggedIn(BaseApplication.instance) : NetworkUtils.getIpAddressWhenLoggedOut(BaseApplication.instance);
    }

    public int devReqGetCPEInfo(long devId, int chnnId) {
        return devReqGetCPEInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public CPEInfo devGetCPEInfo(long devId, int chnnId) {
        // Returns the CPE info bean for the device and channel.
        return devGetCPEInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqLoadGreeterConfig(long devId, int chnnId) {
        return devReqLoadGreeterConfigNative(mNativeContextPointer, devId, chnnId);
    }

    public GreeterBean devGetGreeterConfig(long devId, int chnnId) {
        // Returns the greeter configuration bean.
        return devGetGreeterConfigNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqSetGreeterCtrl(boolean isEnable, long devId, int chnnId) {
        // isEnable goes through as a boolean.
        return devReqSetGreeterCtrlNative(mNativeContextPointer, isEnable, devId, chnnId);
    }

    public int devReqSetGreeterVolume(int volume, long devId, int chnnId) {
        return devReqSetGreeterVolumeNative(mNativeContextPointer, volume, devId, chnnId);
    }

    public int devReqSetGreeterMute(boolean isEnable, int scheduleID, int scheduleTime, long devId, int chnnId) {
        // isEnable, scheduleID and scheduleTime are forwarded together.
        return devReqSetGreeterMuteNative(mNativeContextPointer, isEnable, scheduleID, scheduleTime, devId, chnnId);
    }

    public int devReqSetGreeterLine(GreeterLine line, long devId, int chnnId) {
        // The greeter line bean is passed whole.
        return devReqSetGreeterLineNative(mNativeContextPointer, line, devId, chnnId);
    }

    public int devReqSetGreeterPlan(PlanBean planBean, long devId, int chnnId) {
        return devReqSetGreeterPlanNative(mNativeContextPointer, planBean, devId, chnnId);
    }

    public int devReqDeleteGreeterFile(int greeterFileID, long devId, int chnnId) {
        return devReqDeleteGreeterFileNative(mNativeContextPointer, greeterFileID, devId, chnnId);
    }

    public int devReqSetGreeterAudio(int audioID, int lineIndex, long devId, int chnnId) {
        // audioID and lineIndex are forwarded before the device.
        return devReqSetGreeterAudioNative(mNativeContextPointer, audioID, lineIndex, devId, chnnId);
    }

    public int devReqTestGreeterAudio(int lineIndex, boolean isStart, long devId, int chnnId) {
        // isStart becomes 1 or 0.
        return devReqTestGreeterAudioNative(mNativeContextPointer, lineIndex, isStart ? 1 : 0, devId, chnnId);
    }

    public int devReqSetVideoMsgSwitch(boolean isEnable, long devId, int chnnId) {
        return devReqSetVideoMsgSwitchNative(mNativeContextPointer, isEnable, devId, chnnId);
    }

    public int devReqAuthenticate(long devId, int chnnId, String username, String password) {
        // Credentials go to the native side after device and channel.
        return devReqAuthenticateNative(mNativeContextPointer, devId, chnnId, username, password);
    }

    public boolean devIsAuthenticationRequired(long devId, int chnnId) {
        // Returns whether the device and channel still need credentials.
        return devIsAuthenticationRequiredNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqSetMediaEncryptSwitch(long devId, int chnnId, boolean isEncrypt) {
        // isEncrypt goes through as a boolean.
        return devReqSetMediaEncryptSwitchNative(mNativeContextPointer, devId, chnnId, isEncrypt);
    }

    public int devReqModifyPassword(long devId, int chnnId, String oldPassword, String newPassword, String question, String encryptedVerifyCode, boolean retain) {
        // retain becomes 1 or 0; the other strings go through in the declared order.
        return devReqModifyPasswordNative(mNativeContextPointer, devId, chnnId, oldPassword, newPassword, question, encryptedVerifyCode, retain ? 1 : 0);
    }

    public int devReqSetCloudStorageUploadStrategy(long devId, int chnnId, int[] plan, int rule, int medium, ArrayList<PlanBean> planBeans) {
        // plan, rule, medium and the plan list are forwarded together.
        return devReqSetCloudStorageUploadStrategyNative(mNativeContextPointer, devId, chnnId, plan, rule, medium, planBeans);
    }

    public int devReqGetCloudStorageUploadStrategy(long devId, int chnnId) {
        return devReqGetCloudStorageUploadStrategyNative(mNativeContextPointer, devId, chnnId);
    }

    public int devGetCloudStorageUploadStrategy(long devId, int chnnId, int rule) {
        // rule selects which strategy value is returned.
        return devGetCloudStorageUploadStrategyNative(mNativeContextPointer, devId, chnnId, rule);
    }

    public ArrayList<PlanBean> devGetCloudStorageUploadPlan(long devId, int chnnId, int rule) {
        // rule selects which upload plan list is returned.
        return devGetCloudStorageUploadPlanNative(mNativeContextPointer, devId, chnnId, rule);
    }

    public int cloudReqCheckCloudStorageFirmware(long devId, int chnnId) {
        return cloudReqCheckCloudStorageFirmwareNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<BusinessShareDeviceBean> devGetBusinessCandidateDeviceList() {
        // Candidate, disabled and valid business lists each have their own native.
        return devGetBusinessCandidateDeviceListNative(mNativeContextPointer);
    }

    public ArrayList<BusinessShareDeviceBean> devGetBusinessDisabledDeviceList() {
        return devGetBusinessDisabledDeviceListNative(mNativeContextPointer);
    }

    public ArrayList<BusinessShareDeviceBean> devGetBusinessValidDeviceList() {
        return devGetBusinessValidDeviceListNative(mNativeContextPointer);
    }

    public int devReqGetFaceComparisonCurrentModeGroupInfo(long deviceId, int channelId, boolean getAlarmBellFileList) {
        // getAlarmBellFileList becomes 1 or 0.
        return devReqGetFaceComparisonCurrentModeGroupInfoNative(mNativeContextPointer, deviceId, channelId, getAlarmBellFileList ? 1 : 0);
    }

    public FaceComparisonGroupInfo devGetFaceComparisonCurrentModeGroupInfo(long deviceId, int channelId, boolean getAlarmBellFileList) {
        // Same flag conversion as the request call above.
        return devGetFaceComparisonCurrentModeGroupInfoNative(mNativeContextPointer, deviceId, channelId, getAlarmBellFileList ? 1 : 0);
    }

    public int devReqGetFaceComparisonStatus(long deviceId, int channelId) {
        return devReqGetFaceComparisonStatusNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetFaceComparisonStatus(long deviceId, int channelId, boolean isEnable, boolean isEnableAlarmBell, boolean isEnableVisitorCountRecord) {
        // The three booleans each become 1 or 0, in the declared order.
        return devReqSetFaceComparisonStatusNative(mNativeContextPointer, deviceId, channelId, isEnable ? 1 : 0, isEnableAlarmBell ? 1 : 0, isEnableVisitorCountRecord ? 1 : 0);
    }

    public int devReqSetFaceComparisonGroupConfig(long deviceId, int channelId, boolean groupOne, boolean groupTwo, boolean groupThree, boolean isEnableVisitorCountAndAlarm, boolean isEnableVisitorVisitRangeLimit) {
        // All five booleans become 1 or 0, in the declared order.
        return devReqSetFaceComparisonGroupConfigNative(mNativeContextPointer, deviceId, channelId, groupOne ? 1 : 0, groupTwo ? 1 : 0, groupThree ? 1 : 0, isEnableVisitorCountAndAlarm ? 1 : 0, isEnableVisitorVisitRangeLimit ? 1 : 0);
    }

    public int devReqDeleteComparisonFace(long deviceId, int channelId, boolean isBatchDelete, int[] faceIDList, int groupID) {
        // isBatchDelete becomes 1 or 0.
        return devReqDeleteComparisonFaceNative(mNativeContextPointer, deviceId, channelId, isBatchDelete ? 1 : 0, faceIDList, groupID);
    }

    public int devReqAddComparisonFace(long deviceId, int channelId, boolean isBatchUpdate, String cloudFileID, String cloudID, String name, boolean isLocalFile, int[] faceIDList, int[] isUpdateFaceInfoOnly, int groupID) {
        // isBatchUpdate and isLocalFile become 1 or 0; the arrays go through as given.
        return devReqAddComparisonFaceNative(mNativeContextPointer, deviceId, channelId, isBatchUpdate ? 1 : 0, cloudFileID, cloudID, name, isLocalFile ? 1 : 0, faceIDList, isUpdateFaceInfoOnly, groupID);
    }

    public int devReqGetFaceEventCalenderDateList(long deviceId, int channelId, long startTimeStamp, long endTimeStamp) {
        return devReqGetFaceEventCalenderDateListNative(mNativeContextPointer, deviceId, channelId, startTimeStamp, endTimeStamp);
    }

    public int devReqGetSpecificFaceEventCalenderDateList(long deviceId, int channelId, boolean getPersonOrStrangerStrategy, int face, long startTimeStamp, long endTimeStamp) {
        // getPersonOrStrangerStrategy becomes 1 or 0.
        return devReqGetSpecificFaceEventCalenderDateListNative(mNativeContextPointer, deviceId, channelId, getPersonOrStrangerStrategy ? 1 : 0, face, startTimeStamp, endTimeStamp);
    }

    public int faceGalleryHasItemInfoOnDate(long devId, int chnnId, String date) {
        // date is passed as a string.
        return faceGalleryHasItemInfoOnDateNative(mNativeContextPointer, devId, chnnId, date);
    }

    public int devReqGetFaceGalleryStatus(long deviceId, int channelId) {
        return devReqGetFaceGalleryStatusNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetFaceGalleryStatus(long deviceId, int channelId, boolean hasFaceGalleryStatus) {
        // hasFaceGalleryStatus goes through as a boolean.
        return devReqSetFaceGalleryStatusNative(mNativeContextPointer, deviceId, channelId, hasFaceGalleryStatus);
    }

    public int devReqGetFamilyFaceList(long devId, int chnnId) {
        return devReqGetFamilyFaceListNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqGetAllFaceList(long devId, int chnnId) {
        return devReqGetAllFaceListNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<FollowedPersonBean> devGetFaceList(long deviceId, int channelId, boolean isFamilyFaceList) {
        // isFamilyFaceList becomes 1 or 0.
        return devGetFaceListNative(mNativeContextPointer, deviceId, channelId, isFamilyFaceList ? 1 : 0);
    }

    public ArrayList<FollowedPersonBean> devGetFaceListInEventList(long deviceId, int channelId) {
        return devGetFaceListInEventListNative(mNativeContextPointer, deviceId, channelId);
    }

    /**
     * Keeps the event-list faces whose start timestamp lies inside the range. A null or empty
     * source gives a new empty list; otherwise a new list is built and the source list is left as
     * it is.
     */
    public ArrayList<FollowedPersonBean> devGetFaceListByTime(long deviceId, int channelId, long startTime, long endTime) {
        ArrayList<FollowedPersonBean> list = devGetFaceListInEventList(deviceId, channelId);
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<FollowedPersonBean> result = new ArrayList<>();
        for (FollowedPersonBean person : list) {
            long timeStamp = person.getStartTimeStamp();
            // Both ends are inclusive: with bounds 1000 and 2000, timestamps 1000 and 2000 are
            // kept and 2001 is dropped.
            if (timeStamp >= startTime && timeStamp <= endTime) {
                result.add(person);
            }
        }
        return result;
    }

    /**
     * Merges family faces followed by stranger faces and then sorts the merged list newest first.
     */
    public ArrayList<FollowedPersonBean> devGetAllFaceListOrderedByStartTimestamp(long deviceId, int channelId) {
        ArrayList<FollowedPersonBean> totalList = new ArrayList<>();
        // Both native lists must be non-null because addAll is called on them.
        ArrayList<FollowedPersonBean> strangerList = devGetFaceList(deviceId, channelId, false);
        ArrayList<FollowedPersonBean> familyList = devGetFaceList(deviceId, channelId, true);
        totalList.addAll(familyList);
        totalList.addAll(strangerList);

        // Newest first, compared in whole seconds
        Collections.sort(totalList, new Comparator<FollowedPersonBean>() {
            @Override
            public int compare(FollowedPersonBean person1, FollowedPersonBean person2) {
                // Timestamps are compared after integer division by 1000, so 1500 and 1900 both
                // become 1 and compare equal. Collections.sort is stable, so such ties keep their
                // merged order, with family entries ahead of strangers. The operands are swapped
                // in Long.compare to sort in descending order.
                return Long.compare(person2.getStartTimeStamp() / 1000L, person1.getStartTimeStamp() / 1000L);
            }
        });

        return totalList;
    }



    public int devReqGetFamilyFaceAtIndex(long deviceId, int channelId, int startIndex, boolean isIncludeComment, int getFaceNum) {
        // isIncludeComment becomes 1 or 0.
        return devReqGetFamilyFaceAtIndexNative(mNativeContextPointer, deviceId, channelId, startIndex, isIncludeComment ? 1 : 0, getFaceNum);
    }

    public int devReqGetStrangeFaceList(long deviceId, int channelId, int startIndex, int getFaceNum) {
        return devReqGetStrangeFaceListNative(mNativeContextPointer, deviceId, channelId, startIndex, getFaceNum);
    }

    public int devReqGetStrangerFaceById(long deviceId, int channelId, int faceId, boolean isIncludeComment, int getFaceNum) {
        // isIncludeComment becomes 1 or 0.
        return devReqGetStrangerFaceByIdNative(mNativeContextPointer, deviceId, channelId, faceId, isIncludeComment ? 1 : 0, getFaceNum);
    }

    public FollowedPersonBean devGetFaceInfoById(long deviceId, int channelId, int faceId, boolean isSubscribed) {
        // isSubscribed becomes 1 or 0.
        return devGetFaceInfoByIdNative(mNativeContextPointer, deviceId, channelId, faceId, isSubscribed ? 1 : 0);
    }

    public int devReqSetFaceComment(long deviceId, int channelId, String comment, int faceId, boolean isFamilyFace) {
        // isFamilyFace becomes 1 or 0.
        return devReqSetFaceCommentNative(mNativeContextPointer, deviceId, channelId, comment, faceId, isFamilyFace ? 1 : 0);
    }

    public int devReqDeleteFamilyFaceList(long deviceId, int channelId, int[] faceIdList) {
        return devReqDeleteFamilyFaceListNative(mNativeContextPointer, deviceId, channelId, faceIdList);
    }

    public int devReqAddFamilyFacesFromStrangeFaces(long deviceId, int channelId, int[] faceIdList, boolean bResetFamilyFace) {
        // bResetFamilyFace goes through as a boolean.
        return devReqAddFamilyFacesFromStrangeFacesNative(mNativeContextPointer, deviceId, channelId, faceIdList, bResetFamilyFace);
    }

    public int devGetNewFaceIDByOldFaceId(long deviceId, int channelId, int oldFaceId, boolean isFamilyFace) {
        // isFamilyFace becomes 1 or 0.
        return devGetNewFaceIDByOldFaceIdNative(mNativeContextPointer, deviceId, channelId, oldFaceId, isFamilyFace ? 1 : 0);
    }

    public int devReqGetFaceEvent(long deviceId, int channelId, int faceId, boolean isSubscribed, int startIndex, int eventNum) {
        // isSubscribed goes through as a boolean here, while devGetFaceEvents sends it as 1 or 0.
        return devReqGetFaceEventNative(mNativeContextPointer, deviceId, channelId, faceId, isSubscribed, startIndex, eventNum);
    }

    public ArrayList<CloudStorageEvent> devGetFaceEvents(long deviceId, int channelId, int faceId, boolean isSubscribed) {
        // isSubscribed becomes 1 or 0.
        return devGetFaceEventsNative(mNativeContextPointer, deviceId, channelId, faceId, isSubscribed ? 1 : 0);
    }

    public int devReqGetFaceGalleryAnyFaceEvents(long deviceId, long startTime, long endTime, int eventNum) {
        return devReqGetFaceGalleryAnyFaceEventsNative(mNativeContextPointer, deviceId, startTime, endTime, eventNum);
    }

    public ArrayList<CloudStorageEvent> devGetAllFaceEvents(long deviceId, int channelId) {
        return devGetAllFaceEventsNative(mNativeContextPointer, deviceId, channelId);
    }

    /**
     * Builds hour groups for the face event list. Events come from the gallery-wide list when
     * isFaceGallery is true and from the per-face list otherwise. They are sorted by start time,
     * bucketed by whole hours since timeStamp, and each bucket becomes one
     * CloudStorageRecordGroupInfo in ascending hour order.
     */
    public ArrayList<CloudStorageRecordGroupInfo> devGetFaceEventsForUI(long timeStamp, long deviceId, int channelId, boolean isFaceGallery, boolean isSubscribed, int faceId) {
        // beginCalendar is the reference point for the hour numbers; timeStamp goes to
        // ScreenUtils.toCalendar unchanged.
        Calendar beginCalendar = ScreenUtils.toCalendar(timeStamp);
        ArrayList<CloudStorageRecordGroupInfo> result = new ArrayList<>();
        // isSubscribed and faceId are used only on the per-face path; the selected list must be
        // non-null because it is sorted next.
        ArrayList<CloudStorageEvent> sourceEvents = isFaceGallery ? this.devGetAllFaceEvents(deviceId, channelId)
                : this.devGetFaceEvents(deviceId, channelId, faceId, isSubscribed);

        // Sorting first means the LinkedHashMap receives keys in ascending hour order, and its
        // insertion order becomes the group order.
        Collections.sort(sourceEvents, Comparator.comparingLong(CloudStorageEvent::getStartTimeStamp));
        if (!sourceEvents.isEmpty()) {
            LinkedHashMap<String, ArrayList<CloudStorageEvent>> eventMap = new LinkedHashMap<>();

            long eventStartTime;
            for (CloudStorageEvent event : sourceEvents) {
                eventStartTime = event.getStartTimeStamp();
                // The hour index is the millisecond offset divided by 1000 and then by 3600,
                // truncating. An event 2 h 30 min after the reference (9,000,000 ms) gives 9,000 s
                // and hour 2. One 30 minutes before it gives -1,800 s, which Java division
                // truncates to 0, so it joins hour 0. The index is formatted into the
                // cloud_storage_list_group_formatter string with the default locale.
                String groupKey = String.format(
                        Locale.getDefault(),
                        BaseApplication.instance.getString(R.string.cloud_storage_list_group_formatter),
                        (eventStartTime - beginCalendar.getTimeInMillis()) / 1000L / 3600L);

                // Equal keys merge events of the same hour; the first event of an hour creates its
                // list.
                if (eventMap.containsKey(groupKey)) {
                    eventMap.get(groupKey).add(event);
                } else {
                    ArrayList<CloudStorageEvent> newGroup = new ArrayList<>();
                    newGroup.add(event);
                    eventMap.put(groupKey, newGroup);
                }
            }

            if (!eventMap.isEmpty()) {
                Set entries = eventMap.keySet();
                // Raw Set and Iterator types make the cast to String necessary when keys are read.
                Iterator entryIterator = entries.iterator();

                while (entryIterator.hasNext()) {
                    String key = (String) entryIterator.next();
                    // Each bucket is sorted by start time again before it is wrapped with its key.
                    Collections.sort(eventMap.get(key), Comparator.comparingLong(CloudStorageEvent::getStartTimeStamp));
                    result.add(new CloudStorageRecordGroupInfo(key, eventMap.get(key)));
                }
            }
        }
        // Empty when the source list has no events.
        return result;
    }

    public int downloaderReqThumbnailPhoto(long deviceId, int channelId, long photoId, String fileDir, int downloadId) {
        // The photo id and target directory go through with the download id.
        return this.downloaderReqThumbnailPhotoNative(mNativeContextPointer, deviceId, channelId, photoId, fileDir, downloadId);
    }

    public int downloaderReqFacePhoto(long faceId, int channelId, String fileDir, int downloadId) {
        return this.downloaderReqFacePhotoNative(mNativeContextPointer, faceId, channelId, fileDir, downloadId);
    }

    public String downloaderGetCachedPlaybackImage(long deviceId, int channelId, long photoId, int downloadId) {
        // Returns the cached image path string for the photo.
        return this.downloaderGetCachedPlaybackImageNative(mNativeContextPointer, deviceId, channelId, photoId, downloadId);
    }

    public int albumDeleteAllAlbums(int downloadId) {
        return this.albumDeleteAllAlbumsNative(mNativeContextPointer, downloadId);
    }

    public int albumReqInquireCalendar(long deviceId, int[] channels, long startTime, long endTime, int picNum, int downloadId) {
        // Start and end are converted from milliseconds to seconds by integer division, so 5,999
        // ms becomes 5 s.
        return this.albumReqInquireCalendarNative(mNativeContextPointer, deviceId, channels, startTime / 1000L, endTime / 1000L, picNum, downloadId);
    }

    public boolean albumHasItemInfoOnDate(long deviceId, long time, int fileType, int startIndex, int downloadId) {
        // Only the time is converted to seconds here; fileType, startIndex and downloadId go
        // through as given.
        return this.albumHasItemInfoOnDateNative(mNativeContextPointer, deviceId, time / 1000L, fileType, startIndex, downloadId);
    }

    public int albumClearCalendarList(long deviceId, int downloadId) {
        return this.albumClearCalendarListNative(mNativeContextPointer, deviceId, downloadId);
    }

    public int albumGetItemNumForInquiredChannels(long deviceId, int downloadId, int[] inquiredChannelIds) {
        // The array length is sent as the count, so inquiredChannelIds must be non-null.
        return this.albumGetItemNumForInquiredChannelsNative(mNativeContextPointer, deviceId, downloadId, inquiredChannelIds, inquiredChannelIds.length);
    }

    public int albumGetEventTypeNum(long deviceId, int downloadId) {
        return this.albumGetEventTypeNumNative(mNativeContextPointer, deviceId, downloadId);
    }

    public int[] albumGetEventType(long deviceId, int downloadId) {
        return this.albumGetEventTypeNative(mNativeContextPointer, deviceId, downloadId);
    }

    public int[] albumGetEventTypeExceptTypes(long deviceId, int downloadId, int[] exceptTypes) {
        // exceptTypes.length is sent as the count, so the array must be non-null.
        return this.albumGetEventTypeExceptTypesNative(mNativeContextPointer, deviceId, downloadId, exceptTypes, exceptTypes.length);
    }

    public PlaybackEventBean albumGetEventInMediaList(long deviceId, int downloadId, int index, long channelId) {
        // index and channelId go through as given.
        return this.albumGetEventInMediaListNative(mNativeContextPointer, deviceId, downloadId, index, channelId);
    }

    public List<PlaybackSearchVideoItemInfo> albumGetItemInfoForSpecifiedType(long deviceId, int downloadId, int[] inquiredChannelIds,
                                                                              int[] needChannelIds, int dateType) {
        // Makes two native calls: it first counts items for inquiredChannelIds, then passes that
        // count with the same channel array and its length to fetch the item infos, so the count
        // and the query use the same channels.
        return this.albumGetItemInfoForSpecifiedTypeNative(
                mNativeContextPointer, deviceId, downloadId, this.albumGetItemNumForInquiredChannels(
                        deviceId, downloadId, inquiredChannelIds), inquiredChannelIds, inquiredChannelIds.length, needChannelIds, dateType);
    }

    public List<PlaybackSearchVideoItemInfo> albumGetMediaListForChannel(long deviceId, int downloadId, int downloadChannelId) {
        return this.albumGetMediaListForChannelNative(mNativeContextPointer, deviceId, downloadId, downloadChannelId);
    }

    public int albumReqInquireMediaList(long deviceId, int downloadId, long startTime, long endTime,
                                        int[] needChannelIds, int[] queryTypes, int[] downloadIds) {
        // Each array goes with its length, so all three must be non-null; an empty array sends a
        // length of 0.
        return this.albumReqInquireMediaListNative(
                mNativeContextPointer, deviceId, downloadId, startTime, endTime,
                needChannelIds, needChannelIds.length, queryTypes, queryTypes.length, downloadIds, downloadIds.length);
    }

    public long albumGetMediaListStartTimeInDeviceBuffer(long deviceId, int downloadId, int channelId) {
        // Start and end of the device buffer are read by separate calls with the same arguments.
        return this.albumGetMediaListStartTimeInDeviceBufferNative(mNativeContextPointer, deviceId, downloadId, channelId);
    }

    public long albumGetMediaListEndTimeInDeviceBuffer(long deviceId, int downloadId, int channelId) {
        return this.albumGetMediaListEndTimeInDeviceBufferNative(mNativeContextPointer, deviceId, downloadId, channelId);
    }

    public int albumReqInquirePassengerFlow(long deviceId, int[] needChannelIds, long startTime, long endTime, int dateType, int downloadId, boolean is64Channel) {
        // needChannelIds.length is sent as the count; is64Channel becomes 1 or 0.
        return this.albumReqInquirePassengerFlowNative(mNativeContextPointer, deviceId, needChannelIds, needChannelIds.length, startTime, endTime, dateType, downloadId, is64Channel ? 1 : 0);
    }

    public long[] albumGetPassengerFlowTotalNumber(long deviceId, int downloadChannelId, long startTime, long endTime, int dateType, int inquiredChannelId) {
        // Returns totals as a long array.
        return this.albumGetPassengerFlowTotalNumberNative(mNativeContextPointer, deviceId, downloadChannelId, startTime, endTime, dateType, inquiredChannelId);
    }

    public double[] albumGetPassengerFlowAverageNumber(long deviceId, int downloadChannelId, long startTime, long endTime, int dateType, int inquiredChannelId) {
        // Same inputs as the total query, returning averages as a double array.
        return this.albumGetPassengerFlowAverageNumberNative(mNativeContextPointer, deviceId, downloadChannelId, startTime, endTime, dateType, inquiredChannelId);
    }

    public long albumGetPassengerFlowInfoLastUpdateTime(long deviceId, int downloadChannelId, int dateType) {
        return this.albumGetPassengerFlowInfoLastUpdateTimeNative(mNativeContextPointer, deviceId, downloadChannelId, dateType);
    }

    public int saveHeatMapToAlbum(long deviceId, long timeStamp, int channelId, int type, long startTime, long endTime) {
        // All six values go through as given.
        return saveHeatMapToAlbumNative(mNativeContextPointer, deviceId, timeStamp, channelId, type, startTime, endTime);
    }

    public int localAlbumReqSaveMessageImage(long deviceId, int channelId, String imagePath, long timeStamp, long messageTime, int type, int subType) {
        // The image path and both times go through with the type and subtype.
        return localAlbumReqSaveMessageImageNative(mNativeContextPointer, deviceId, channelId, imagePath, timeStamp, messageTime, type, subType);
    }

    @Override
    public int localAlbumReqLoadData() {
        // The local album methods below implement AlbumMediaList; most address a medium by section
        // and item and pass both straight to a native.
        return localAlbumReqLoadDataNative(mNativeContextPointer);
    }

    @Override
    public int localAlbumReqDeleteItems(int[] sections, int[] sectionItems) {
        // The two arrays are passed as given.
        return localAlbumReqDeleteItemsNative(mNativeContextPointer, sections, sectionItems);
    }

    @Override
    public boolean localAlbumReqIsPhoto(int section, int item) {
        return localAlbumReqIsPhotoNative(mNativeContextPointer, section, item);
    }

    @Override
    public boolean localAlbumIsCloudIndexMedia(int section, int item) {
        return localAlbumIsCloudIndexMediaNative(mNativeContextPointer, section, item);
    }

    @Override
    public String localAlbumGetCloudDeviceID(int section, int item) {
        return localAlbumGetCloudDeviceIDNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumGetCloudChannelID(int section, int item) {
        return localAlbumGetCloudChannelIDNative(mNativeContextPointer, section, item);
    }

    @Override
    public long localAlbumGetCloudTimeStamp(int section, int item) {
        return localAlbumGetCloudTimeStampNative(mNativeContextPointer, section, item);
    }

    @Override
    public boolean localAlbumIsFishMedia(int section, int item) {
        // The interface name says FishMedia while the native is localAlbumIsFishEyeMediaNative.
        return localAlbumIsFishEyeMediaNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumReqGetInstallMode(int section, int item) {
        return localAlbumReqGetInstallModeNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumReqGetDisplayMode(int section, int item) {
        return localAlbumReqGetDisplayModeNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumReqGetDuration(int section, int item) {
        return localAlbumReqGetDurationNative(mNativeContextPointer, section, item);
    }

    @Override
    public String localAlbumReqGetPath(int section, int item) {
        return localAlbumReqGetPathNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumReqGetAVFrame(int section, int item, TPAVFrame frame) {
        // Hands the frame's native pointer to the native side rather than the Java object, so
        // frame must be non-null.
        return localAlbumReqGetAVFrameNative(mNativeContextPointer, section, item, frame.getNativeAVFramePointer());
    }

    @Override
    public int localAlbumGetAVFrameAtPath(String path, TPAVFrame frame) {
        // Same frame pointer handling as localAlbumReqGetAVFrame, with a path instead of section
        // and item.
        return this.localAlbumGetAVFrameAtPathNative(mNativeContextPointer, path, frame.getNativeAVFramePointer());
    }

    @Override
    public int localAlbumReqGetNumberOfSection() {
        return localAlbumReqGetNumberOfSectionNative(mNativeContextPointer);
    }

    @Override
    public int localAlbumReqGetNumberOfItemInAllSections() {
        return localAlbumReqGetNumberOfItemInAllSectionsNative(mNativeContextPointer);
    }

    @Override
    public int localAlbumReqGetNumberOfItemInSection(int section) {
        return localAlbumReqGetNumberOfItemInSectionNative(mNativeContextPointer, section);
    }

    @Override
    public int localAlbumReqGetSectionDate(int section) {
        return localAlbumReqGetSectionDateNative(mNativeContextPointer, section);
    }

    @Override
    public int[] localAlbumTransformMediaListIndex(int index) {
        // Of the two overloads this one turns a flat index into a section and item, returned as an
        // int array.
        return localAlbumTransformFromIndexToSectionNative(mNativeContextPointer, index);
    }

    @Override
    public int localAlbumTransformMediaListIndex(int section, int item) {
        // Turns a section and item back into a flat index.
        return localAlbumTransformFromSectionToIndexNative(mNativeContextPointer, section, item);
    }

    @Override
    public long localAlbumGetMediaCreateTime(int section, int item) {
        return localAlbumGetMediaCreateTimeNative(mNativeContextPointer, section, item);
    }

    @Override
    public long localAlbumGetMediaOSDTime(int section, int item) {
        return localAlbumGetMediaOSDTimeNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumExportItems(int[] sections, int[] sectionItems) {
        // The two arrays are passed as given.
        return this.localAlbumExportItemsNative(mNativeContextPointer, sections, sectionItems);
    }

    @Override
    public int localAlbumSetExportPath(String path) {
        return localAlbumSetExportPathNative(mNativeContextPointer, path);
    }

    @Override
    public int localAlbumCancelExport(int downloadId) {
        return this.localAlbumCancelExportNative(mNativeContextPointer, downloadId);
    }

    @Override
    public int localAlbumGetExportPhotoNum() {
        return localAlbumGetExportPhotoNumNative(mNativeContextPointer);
    }

    @Override
    public int localAlbumGetExportVideoNum() {
        return localAlbumGetExportVideoNumNative(mNativeContextPointer);
    }

    @Override
    public String localAlbumGetMediaName(int section, int item) {
        return localAlbumGetMediaNameNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumGetSubType(int section, int item) {
        return localAlbumGetMediaSubTypeNative(mNativeContextPointer, section, item);
    }

    @Override
    public boolean localAlbumIsCondenceVideoMedia(int section, int item) {
        // Any native value above 0 counts as true; 0 or negative gives false.
        return localAlbumGetMediaIsCondenceNative(mNativeContextPointer, section, item) > 0;
    }

    @Override
    public long localAlbumGetMediaOSDStartTime(int section, int item) {
        return localAlbumGetMediaOSDStartTimeNative(mNativeContextPointer, section, item);
    }

    @Override
    public long localAlbumGetMediaOSDEndTime(int section, int item) {
        return localAlbumGetMediaOSDEndTimeNative(mNativeContextPointer, section, item);
    }

    @Override
    public int[] localAlbumGetTopDisplayModes(int section, int item) {
        return localAlbumGetTopDisplayModesNative(mNativeContextPointer, section, item);
    }

    @Override
    public int[] localAlbumGetWallDisplayModes(int section, int item) {
        return localAlbumGetWallDisplayModesNative(mNativeContextPointer, section, item);
    }

    @Override
    public float localAlbumGetInvalidPixelRatio(int section, int item) {
        return localAlbumGetInvalidPixelRatioNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumGetVideoTypeCircle(int section, int item) {
        return localAlbumGetVideoTypeCircleNative(mNativeContextPointer, section, item);
    }

    @Override
    public int localAlbumGetCenterCalibration(int figmodel, int downloadId) {
        // figmodel and downloadId go through as given.
        return this.localAlbumGetCenterCalibrationNative(mNativeContextPointer, figmodel, downloadId);
    }

    @Override
    public float localAlbumGetCircleCenterX(int section, int item) {
        return localAlbumGetCircleCenterXNative(mNativeContextPointer, section, item);
    }

    @Override
    public float localAlbumGetCircleCenterY(int section, int item) {
        return localAlbumGetCircleCenterYNative(mNativeContextPointer, section, item);
    }

    @Override
    public float localAlbumGetRadius(int section, int item) {
        return localAlbumGetRadiusNative(mNativeContextPointer, section, item);
    }

    public SanityCheckResult serviceSanityCheck(String value, String checkType, String reference) {
        // The value, check type and reference are validated together; the handle goes last.
        return serviceSanityCheckNative(value, checkType, reference, mNativeContextPointer);
    }

    public int serviceReqFindPwdRequestReset(String account) {
        return serviceReqFindPwdRequestResetNative(mNativeContextPointer, account);
    }

    public int serviceReqFindPasswordSendVerifyCode(String account) {
        return serviceReqFindPasswordSendVerifyCodeNative(mNativeContextPointer, account);
    }

    public int serviceReqFindPasswordCheckVerifyCode(String account, String verifyCode) {
        return serviceReqFindPasswordCheckVerifyCodeNative(mNativeContextPointer, account, verifyCode);
    }

    public int serviceReqFindPasswordRegister(String account, String verifyCode, String password, String confirmPassword, String extraInfo) {
        // All five strings go through after the handle in the declared order.
        return serviceReqFindPasswordRegisterNative(mNativeContextPointer, account, verifyCode, password, confirmPassword, extraInfo);
    }

    public int serviceReqFindPasswordResetPassword(String account, String newPassword) {
        return serviceReqFindPasswordResetPasswordNative(mNativeContextPointer, account, newPassword);
    }

    public String serviceOnGetTempDevicePassword(int id) {
        // Returns the password string for the given id.
        return serviceOnGetTempDevicePasswordNative(mNativeContextPointer, id);
    }

    public int onboardInit(String ip, int port, int type) {
        // Logs the target IP before onboarding starts; the handle goes last.
        Logger.log(TAG, "IP : " + ip);
        return onboardInitNative(ip, port, type, mNativeContextPointer);
    }

    public int onboardOnSetIPPort(String ip, int port) {
        return onboardOnSetIPPortNative(ip, port, mNativeContextPointer);
    }

    public String onboardOnGetPwd() {
        return onboardOnGetPwdNative(mNativeContextPointer);
    }

    public int onbardOnSetPwd(String password) {
        // The handle goes first here, unlike onboardInit.
        return onboardOnSetPwdNative(mNativeContextPointer, password);
    }

    public int onboardReqScanWifi() {
        return onboardReqScanWifiNative(mNativeContextPointer);
    }

    public ArrayList<CPEWifiScanResult> onboardGetScannedWifiList() {
        // Calls onboardGetScanedWifiListNative and returns its list.
        return onboardGetScanedWifiListNative(mNativeContextPointer);
    }

    public int onboardReqSendWifiInfo(TPWifiScanResult result) {
        // The scan result object is passed whole.
        return onboardReqSendWifiInfoNative(result, mNativeContextPointer);
    }

    public SanityCheckResult onboardSSIDSanityCheck(String ssid) {
        return onboardSSIDSanityCheckNative(ssid, mNativeContextPointer);
    }

    public SanityCheckResult onboardWifiPwdSanityCheck(String password, int encryption) {
        // encryption goes through as an int.
        return onboardWifiPwdSanityCheckNative(password, encryption, mNativeContextPointer);
    }

    public DeviceBeanForOnboarding onboardGetDeviceBeanForOnboarding() {
        // Returns the onboarding device bean.
        return onboardGetDeviceBeanForOnboardingNative(mNativeContextPointer);
    }

    public int onboardReqQueryConnectStatus() {
        return onboardReqQueryConnectStatusNative(mNativeContextPointer);
    }

    public int onboardReqGetCPEInfo() {
        return onboardReqGetCPEInfoNative(mNativeContextPointer);
    }

    public int onboardGetConnectStatus() {
        return onboardGetConnectStatusNative(mNativeContextPointer);
    }

    /**
     * The Wi-Fi address is looked up twice, once for the null check and again as the argument, so
     * both lookups happen at call time.
     */
    public int onboardReqSmartConfig(String ssid, String password, int type, int timeout) {
        // -15 when no local address is available
        return ScreenUtils.getWifiIpAddress(BaseApplication.instance) == null ? -15
                : onboardReqSmartConfigNative(ssid, password, ScreenUtils.getWifiIpAddress(BaseApplication.instance), type, timeout, mNativeContextPointer);
    }

    public int onboardReqGetDeviceStatus(int type) {
        String ipAddress = getIpAddress();
        // Goes through getIpAddress, so the login state decides which address is sent, with -15
        // when there is none.
        return ipAddress == null ? -15 : onboardReqGetDeviceStatusNative(ipAddress, type, mNativeContextPointer);
    }

    public int[] onboardOnGetDeviceStatus() {
        return onboardOnGetDeviceStatusNative(mNativeContextPointer);
    }

    public int onboardSetQRCode(String qrCode, boolean isScanned) {
        // isScanned becomes 1 or 0.
        return onboardSetQRCodeNative(qrCode, isScanned ? 1 : 0, mNativeContextPointer);
    }

    public ParamBean onboardGetQRCode() {
        // Returns the stored QR code data as a ParamBean.
        return onboardGetQRCodeNative(mNativeContextPointer);
    }

    public int onboardGetLedTypeByQRCode() {
        return onboardGetLedTypeByQRCodeNative(mNativeContextPointer);
    }

    public int onboardGetSpeakerTypeByQRCode() {
        return onboardGetSpeakerTypeByQRCodeNative(mNativeContextPointer);
    }

    public int onboardCheckQRCode(String qrCode) {
        return onboardCheckQRCodeNative(mNativeContextPointer, qrCode);
    }

    public int onboardGetOnboardingTypeByQRCode() {
        return onboardGetOnboardingTypeByQRCodeNative(mNativeContextPointer);
    }

    public int[] onboardGetDeviceTypeByQRCode() {
        // Returns the device type values as an int array.
        return onboardGetDeviceTypeByQRCodeNative(mNativeContextPointer);
    }

    public byte[] onboardAudioWifiConfigGenerator(int type, String ssid, String password, String extraInfo, int encryption) {
        // type, ssid, password, extraInfo and encryption go through as given, returning a byte
        // array.
        return onboardAudioWifiConfigGeneratorNative(type, ssid, password, extraInfo, encryption, mNativeContextPointer);
    }

    public int onboardReqLogin(String username, String password, boolean isEncrypted) {
        // isEncrypted goes through as a boolean.
        return onboardReqLoginNative(username, password, isEncrypted, mNativeContextPointer);
    }

    public int onboardReqGetWanStatus() {
        return onboardReqGetWanStatusNative(mNativeContextPointer);
    }

    public int onboardReqModifyIP(String ip, String mask, boolean isDhcp, long deviceId, int type) {
        // isDhcp goes through as a boolean.
        return onboardReqModifyIPNative(ip, mask, isDhcp, deviceId, type, mNativeContextPointer);
    }

    public int onboardReqModifyDevName(String deviceName) {
        return onboardReqModifyDevNameNative(deviceName, mNativeContextPointer);
    }

    public int onboardReqModifyDistance(boolean active, int location) {
        // active and location go through as given.
        return onboardReqModifyDistanceNative(active, location, mNativeContextPointer);
    }

    public int onboardReqStartAutoScan() {
        return onboardReqStartAutoScanNative(mNativeContextPointer);
    }

    public int onboardReqStopScan() {
        return onboardReqStopScanNative(mNativeContextPointer);
    }

    public int OnboardReqConnectWifi(String cid, String password) {
        // The method name starts with a capital letter; it calls onboardReqConnectWifiNative with
        // the handle first.
        return onboardReqConnectWifiNative(mNativeContextPointer, cid, password);
    }

    public int shareReqAddDeviceShare(ShareInfoDeviceBean[] deviceBean) {
        // The array of share beans is passed whole.
        return shareReqAddDeviceShareNative(mNativeContextPointer, deviceBean);
    }

    public int shareReqAddSocialShare(ShareInfoSocialBean socialBean) {
        return shareReqAddSocialShareNative(mNativeContextPointer, socialBean);
    }

    public int shareReqQueryMyShareList(boolean needMyDevices) {
        // My-share and other-share queries share one native, with true here.
        return shareReqQueryListNative(this.mNativeContextPointer, true, needMyDevices);
    }

    public int shareReqQueryOtherShareList(boolean needMyDevices) {
        // Same native with false.
        return shareReqQueryListNative(this.mNativeContextPointer, false, needMyDevices);
    }

    public int shareReqModifyDeviceShareInfo(ShareInfoDeviceBean[] deviceBean, int updateSeq) {
        // updateSeq goes through as given.
        return shareReqModifyDeviceShareInfoNative(mNativeContextPointer, deviceBean, updateSeq);
    }

    public int shareReqModifySocialShareInfo(ShareInfoSocialBean socialBean) {
        return shareReqModifySocialShareInfoNative(mNativeContextPointer, socialBean);
    }

    public int shareReqCancelDeviceShareInfo(boolean selfQuit, ShareInfoDeviceBean[] deviceBeans) {
        // selfQuit goes through as a boolean.
        return shareReqCancelDeviceShareInfoNative(mNativeContextPointer, selfQuit, deviceBeans);
    }

    public int shareReqCancelSocialShareInfo(ShareInfoSocialBean socialBean) {
        return shareReqCancelSocialShareInfoNative(mNativeContextPointer, socialBean);
    }

    public int shareReqCancelShareInfoByDevice(boolean selfQuit, long deviceId, int channelId) {
        // selfQuit goes through as a boolean with the device and channel.
        return shareReqCancelShareInfoByDeviceNative(mNativeContextPointer, selfQuit, deviceId, channelId);
    }

    public int shareReqCancelShareInfoByShareID(boolean selfQuit, String[] shareIds) {
        // The share id array is passed whole.
        return shareReqCancelShareInfoByShareIDNative(mNativeContextPointer, selfQuit, shareIds);
    }

    public int shareReqHandleInvitation(int shareId, boolean isAccept) {
        // isAccept goes through as a boolean.
        return shareReqHandleInvitationNative(mNativeContextPointer, shareId, isAccept);
    }

    public int shareReqGetShareListAndFriendList(boolean needDevices) {
        return shareReqGetShareListAndFriendListNative(mNativeContextPointer, needDevices);
    }

    public int shareReqDeleteFriendAndShareList(String for_tid) {
        return shareReqDeleteFriendAndShareListNative(mNativeContextPointer, for_tid);
    }

    public int shareReqGetIntimateShareListByDeviceAsOwner(String cloudUserName, int channelId) {
        return shareReqGetIntimateShareListByDeviceAsOwnerNative(mNativeContextPointer, cloudUserName, channelId);
    }

    public int shareReqGetIntimateShareListBySharerAsOwner(String cloudUserName) {
        return shareReqGetIntimateShareListBySharerAsOwnerNative(mNativeContextPointer, cloudUserName);
    }

    public int shareReqChangeShareEnableStatus(String[] shareIdNeedOpen, String[] shareIdNeedClose, String cloudUserName, int channelId) {
        // Both id arrays go through with the user name and channel.
        return shareReqChangeShareEnableStatusNative(mNativeContextPointer, shareIdNeedOpen, shareIdNeedClose, cloudUserName, channelId);
    }

    public ArrayList<ShareDeviceBean> shareGetShareListByDevice() {
        return shareGetShareListByDeviceNative(mNativeContextPointer);
    }

    public ArrayList<ShareContactsBean> shareGetShareListBySharer() {
        return shareGetShareListBySharerNative(mNativeContextPointer);
    }

    public ArrayList<ShareInfoBean> shareGetShareInfoByDeviceID(long iotDeviceId, int iotChannelId, boolean isByShareId) {
        // isByShareId goes through as a boolean.
        return shareGetShareInfoByDeviceIDNative(mNativeContextPointer, iotDeviceId, iotChannelId, isByShareId);
    }

    public ArrayList<ShareInfoDeviceBean> shareGetShareInfoBySharerID(String cloudUserName) {
        // Calls shareGetShareInfoByShareIDNative with the user name.
        return shareGetShareInfoByShareIDNative(mNativeContextPointer, cloudUserName);
    }

    public String shareGenerateSocialShareUrl(String url) {
        return shareGenerateSocialShareUrlNative(mNativeContextPointer, url);
    }

    public int shareGetIntimateShareCountByDeviceID(long deviceId, int channelId) {
        return shareGetIntimateShareCountByDeviceIDNative(mNativeContextPointer, deviceId, channelId);
    }

    public ArrayList<ShareContactsBean> shareGetSharedIDs() {
        return shareGetSharedIDsNative(mNativeContextPointer);
    }

    public ArrayList<DeviceBean> shareGetDeviceListForShareSelect() {
        return shareGetDeviceListForShareSelectNative(mNativeContextPointer);
    }

    public ArrayList<ShareInfoBean> shareGetMyShareInfoList() {
        // Delegates with true.
        return shareGetShareInfoList(true);
    }

    public ArrayList<ShareInfoBean> shareGetOtherShareInfoList() {
        // Delegates with false.
        return shareGetShareInfoList(false);
    }

    public ArrayList<ShareInfoBean> shareGetShareInfoList(boolean sharedByMyDevices) {
        return shareGetShareInfoListNative(mNativeContextPointer, sharedByMyDevices);
    }

    public ArrayList<ShareInfoBean> shareGetShareInfoListByDeviceID(long iotDeviceId) {
        ArrayList<ShareInfoBean> results = shareGetShareInfoListByDeviceIDNative(mNativeContextPointer, iotDeviceId);
        // A null native result becomes a new empty list of capacity 0, so callers never receive
        // null here.
        if (results == null) {
            return new ArrayList<ShareInfoBean>(0);
        } else {
            return results;
        }
    }

    public ShareDeviceBean shareGetShareDeviceBean(long deviceID, int channelID) {
        return shareGetShareDeviceBeanNative(mNativeContextPointer, deviceID, channelID);
    }

    public String shareGetAppDownloadUrl() {
        return shareGetAppDownloadUrlNative(mNativeContextPointer);
    }

    public ShareInfoSocialBean shareGetSocialInfoByDeviceID(long iotDeviceId, int iotChannelId) {
        return shareGetSocialInfoByDeviceIDNative(mNativeContextPointer, iotDeviceId, iotChannelId);
    }

    public int ShareGetUnconfirmShareCount() {
        // Calls a native whose name differs only by the case of the first letter.
        return shareGetUnconfirmShareCount(mNativeContextPointer);
    }

    public int friendReqGetFriendList() {
        return friendReqGetFriendListNative(mNativeContextPointer);
    }

    public int friendReqAddFriend(String phoneNum, String nickName) {
        return friendReqAddFriendNative(mNativeContextPointer, phoneNum, nickName);
    }

    public int friendReqDeleteFriend(String phoneNum) {
        return friendReqDeleteFriendNative(mNativeContextPointer, phoneNum);
    }

    public int friendReqModifyAlias(String phoneNum, String aliasName) {
        return friendReqModifyAliasNative(mNativeContextPointer, phoneNum, aliasName);
    }

    public PushMsgBean pushGetPushMsg(int sequence) {
        // The public wrapper and the private native share the name pushGetPushMsg and are told
        // apart by the leading long argument.
        return pushGetPushMsg(mNativeContextPointer, sequence);
    }

    public ArrayList<DeviceBeanForMessageSelect> msgGetDevList() {
        return msgGetDevListNative(mNativeContextPointer);
    }

    public boolean msgIsSyncFinished() {
        return msgIsSyncFinishedNative(mNativeContextPointer);
    }

    public int msgSnapshot(String accountName, int messageType) {
        // The convenience form sends one-element arrays holding 0 and a count of 1.
        int[] deviceIds = new int[1];
        deviceIds[0] = 0;
        int[] channelIds = new int[1];
        channelIds[0] = 0;
        return msgSnapshotNative(mNativeContextPointer, accountName, deviceIds, channelIds, 1, messageType);
    }

    public int msgSnapshot(String accountName, int[] deviceIds, int[] channelIds, int messageType) {
        // The count is taken from channelIds.length.
        return msgSnapshotNative(mNativeContextPointer, accountName, deviceIds, channelIds, channelIds.length, messageType);
    }

    public int msgGetNumOfMessageInfo(String accountName, int messageType) {
        return msgGetNumOfMessageInfoNative(mNativeContextPointer, accountName, messageType);
    }

    public MessageBean msgGetMessageAtIndex(String accountName, int index, int messageType) {
        return msgGetMessageAtIndexNative(mNativeContextPointer, accountName, index, messageType);
    }

    public int msgSetSelect(String accountName, int index, int messageType, int select) {
        // select goes through as an int.
        return msgSetSelectNative(mNativeContextPointer, accountName, index, messageType, select);
    }

    public int msgSelectAll(String accountName, int messageType) {
        return msgSelectAllNative(mNativeContextPointer, accountName, messageType);
    }

    public int msgDeselectAll(String accountName, int messageType) {
        return msgDeselectAllNative(mNativeContextPointer, accountName, messageType);
    }

    public boolean msgIsAllSelected(String accountName, int messageType) {
        return msgIsAllSelectedNative(mNativeContextPointer, accountName, messageType);
    }

    public int msgGetSelectedCount(String accountName, int messageType) {
        return msgGetSelectedCountNative(mNativeContextPointer, accountName, messageType);
    }

    public int msgGetFirstIndexOfDate(String accountName, long startTimeStamp, int messageType) {
        return msgGetFirstIndexOfDateNative(mNativeContextPointer, accountName, startTimeStamp, messageType);
    }

    public int msgReqMarkSelectedMessages(String accountName, boolean messageReaded, int messageType) {
        // messageReaded goes through as a boolean.
        return msgReqMarkSelectedMessagesNative(mNativeContextPointer, accountName, messageReaded, messageType);
    }

    public int msgReqDeleteSelectedMessages(String accountName, int messageType) {
        return msgReqDeleteSelectedMessagesNative(mNativeContextPointer, accountName, messageType);
    }

    public int msgGetMessageDateState(String accountName, long startTimeStamp, int messageType) {
        return msgGetMessageDateStateNative(mNativeContextPointer, accountName, startTimeStamp, messageType);
    }

    public int msgGetUnreadMessageCount(String accountName, int messageType) {
        // Delegates with deviceId 0 and a one-element channel array holding 0.
        return msgGetUnreadMessageCount(accountName, 0, new int[]{0}, messageType);
    }

    public int msgGetUnreadMessageCount(String accountName, int deviceId, int[] channels, int messageType) {
        // channels.length is sent as the count, so the array must be non-null.
        return msgGetUnreadMessageCountNative(mNativeContextPointer, accountName, deviceId, channels, channels.length, messageType);
    }

    public int msgDownloadResource(long mediaHandle, int requestId, int type, long msgID, int msgTypeInt) {
        return msgDownloadResourceNative(mNativeContextPointer, mediaHandle, requestId, type, msgID, msgTypeInt);
    }

    public int msgCancelDownloadResource(int[] requestIds, int cancel_count, long msgID, int msgTypeInt) {
        // cancel_count is sent as given.
        return msgCancelDownloadResourceNative(mNativeContextPointer, requestIds, cancel_count, msgID, msgTypeInt);
    }

    public int serviceMsgSnapShot() {
        // Sends one-element arrays holding 0 and a count of 1.
        return serviceMsgSnapShotNative(mNativeContextPointer, new int[]{0}, new int[]{0}, 1);
    }

    public int serviceMsgGetNumOfMsgInfo() {
        return serviceMsgGetNumOfMessageInfoNative(mNativeContextPointer);
    }

    public ServiceMsgBean serviceMsgGetMsgAtIndex(int index) {
        return serviceMsgGetMsgAtIndexNative(mNativeContextPointer, index);
    }

    public int serviceMsgSetSelect(int index, boolean select) {
        // select goes through as a boolean.
        return serviceMsgSetSelectNative(mNativeContextPointer, index, select);
    }

    public int serviceMsgSelectAll() {
        return serviceMsgSelectAllNative(mNativeContextPointer);
    }

    public int serviceMsgDeselectAll() {
        return serviceMsgDeselectAllNative(mNativeContextPointer);
    }

    public int serviceMsgIsAllSelected() {
        return serviceMsgIsAllSelectedNative(mNativeContextPointer);
    }

    public int serviceMsgGetSelectedCount() {
        return serviceMsgGetSelectedCountNative(mNativeContextPointer);
    }

    public int serviceMsgReqMarkSelectedMsgs(boolean isMsgRead) {
        // isMsgRead goes through as a boolean.
        return serviceMsgReqMarkSelectedMsgsNative(mNativeContextPointer, isMsgRead);
    }

    public int serviceMsgReqDeleteSelectedMsg() {
        return serviceMsgReqDeleteSelectedMsgNative(mNativeContextPointer);
    }

    public int serviceMsgGetUnreadCount() {
        // Sends 0, a one-element array holding 0, and a count of 1.
        return serviceMsgGetUnreadCountNative(mNativeContextPointer, 0, new int[]{0}, 1);
    }

    public int getBadgeCount() {
        return getBadgeCountNative(mNativeContextPointer);
    }

    public int downloaderReqLoadMessageImage(long mediaHandle, String accountName, int accountType, long dateTime, int[] images, int imageCount, int msgTypeInt) {
        // images and imageCount are passed separately, as given.
        return downloaderReqLoadMessageImageNative(mNativeContextPointer, mediaHandle, accountName, accountType, dateTime, images, imageCount, msgTypeInt);
    }

    public int downloaderReqLoadThumb(String rawPackBarcode, int msgTypeInt) {
        return downloaderReqLoadThumbNative(mNativeContextPointer, rawPackBarcode, msgTypeInt);
    }

    public int downloaderReqCancel(int requestId, int type, long id, int msgTypeInt) {
        return downloaderReqCancelNative(mNativeContextPointer, requestId, type, id, msgTypeInt);
    }

    public int downloaderStop(int type, long id, int msgTypeInt) {
        return downloaderStopNative(mNativeContextPointer, type, id, msgTypeInt);
    }

    public String downloaderGenerateMessageImageCacheKey(long dateTime, int thumbOrImage, String imageUrl, long origImageSize) {
        // Returns the cache key string for the image.
        return downloaderGenerateMessageImageCacheKeyNative(mNativeContextPointer, dateTime, thumbOrImage, imageUrl, origImageSize);
    }

    public String downloaderGetCachedMessageImage(long dateTime, int thumbOrImage, String url, long origImageSize) {
        // The shorter overload sends -1 in the last slot.
        return downloaderGetCachedMessageImageNative(mNativeContextPointer, dateTime, thumbOrImage, url, origImageSize, -1);
    }

    public String downloaderGetCachedMessageImage(long dateTime, int thumbOrImage, String url, long origImageSize, int msgTypeInt) {
        return downloaderGetCachedMessageImageNative(mNativeContextPointer, dateTime, thumbOrImage, url, origImageSize, msgTypeInt);
    }

    public String downloaderGetCachedVideoThumb(String imageUrl) {
        return downloaderGetCachedVideoThumbNative(mNativeContextPointer, imageUrl);
    }

    public int downloaderReqFrame(long mediaHandle, int requestId, int type, long videoTimeStamp, TPAVFrame frame) {
        // Hands the frame's native pointer to the native side, so frame must be non-null.
        return downloaderReqFrameNative(mNativeContextPointer, mediaHandle, requestId, type, videoTimeStamp, frame.getNativeAVFramePointer());
    }

    public String downloaderReqCondenseVideo(long mediaHandle, int requestId, int type, long startTimeStamp, long endTimeStamp, int[] operators, int operator_count, int algorithm, int expected_duration, int duration_type) {
        // All ten values go through after the handle in the declared order.
        return downloaderReqCondenseVideoNative(mNativeContextPointer, mediaHandle, requestId, type, startTimeStamp, endTimeStamp, operators, operator_count, algorithm, expected_duration, duration_type);
    }

    public ParamBean downloaderReqVideo(long mediaHandle, int requestId, int type, long startTimeStamp, long endTimeStamp, int[] operators, int operator_count, int image_enhancement, String dataPath) {
        // Delegates with expected_duration and duration_type both 0.
        return downloaderReqVideo(mediaHandle, requestId, type, startTimeStamp, endTimeStamp, operators, operator_count, image_enhancement, dataPath, 0, 0);
    }

    public ParamBean downloaderReqVideo(long mediaHandle, int requestId, int type, long startTimeStamp, long endTimeStamp, int[] operators, int operator_count, int image_enhancement, String dataPath, int expected_duration, int duration_type) {
        return downloaderReqVideoNative(mNativeContextPointer, mediaHandle, requestId, type, startTimeStamp, endTimeStamp, operators, operator_count, image_enhancement, dataPath, expected_duration, duration_type);
    }

    public ArrayList<CloudStorageDownloadItem> downloaderGetCloudDownloadList() {
        return downloaderGetCloudDownloadListNative(mNativeContextPointer);
    }

    public int[] downloaderReqCloudVideos(ArrayList<CloudStorageDownloadItem> items) {
        // items.size() is sent, so the list must be non-null.
        return downloaderReqCloudVideosNative(mNativeContextPointer, items, items.size());
    }

    public int downloaderCancelCloudVideoDownload(ArrayList<CloudStorageDownloadItem> items) {
        // items.size() is sent with the list.
        return downloaderCancelCloudVideoDownloadNative(mNativeContextPointer, items, items.size());
    }

    public int downloaderDeleteCloudVideoDownload(ArrayList<CloudStorageDownloadItem> items) {
        // items.size() is sent with the list.
        return downloaderDeleteCloudVideoDownloadNative(mNativeContextPointer, items, items.size());
    }

    public int downloaderReqLoadCloudThumb(String url, int thumbType, long beginTimeStamp, int thumbWidth) {
        return downloaderReqLoadCloudThumbNative(mNativeContextPointer, url, thumbType, beginTimeStamp, thumbWidth);
    }

    public CloudThumbnailInfo downloaderGetCachedCloudThumb(String url, int thumbType, long beginTimeStamp) {
        // Returns the cached thumbnail info for the URL, type and begin time.
        return downloaderGetCachedCloudThumbNative(mNativeContextPointer, url, thumbType, beginTimeStamp);
    }

    public int paidShareReqCreateOrder(CloudStorageOrderBean cloudStorageOrderBean) {
        // Paid-share and cloud-storage order creation share one native, with 1 here.
        return cloudStorageReqCreateOrderNative(mNativeContextPointer, cloudStorageOrderBean, 1);
    }

    public int cloudStorageReqCreateOrder(CloudStorageOrderBean cloudStorageOrderBean) {
        // Same native with 0.
        return cloudStorageReqCreateOrderNative(mNativeContextPointer, cloudStorageOrderBean, 0);
    }

    public int cloudStorageReqUpdateOrdersState(ArrayList<CloudStorageOrderBean> cloudStorageOrderBeans, int service_category) {
        // The list size is sent, so the list must be non-null.
        return cloudStorageReqUpdateOrdersStateNative(mNativeContextPointer, cloudStorageOrderBeans, cloudStorageOrderBeans.size(), service_category);
    }

    public int paidShareReqUpgradeService(CloudStorageOrderBean old_service, String new_order_id) {
        // Sends 1 in the last slot.
        return paidShareReqUpgradeServiceNative(mNativeContextPointer, old_service, new_order_id, 1);
    }

    public int cloudStorageReqGetOrders(int service_category, boolean refresh) {
        // refresh goes through as a boolean.
        return cloudStorageReqGetOrdersNative(mNativeContextPointer, service_category, refresh);
    }

    public int cloudStorageReqInquireOrderById(String order_id) {
        return cloudStorageReqInquireOrderByIdNative(mNativeContextPointer, order_id);
    }

    public int cloudStorageReqPayOrder(String order_id, int third_party_type) {
        // third_party_type goes through as an int.
        return cloudStorageReqPayOrderNative(mNativeContextPointer, order_id, third_party_type);
    }

    public CloudStorageOrderBean cloudStorageGetOrder(String order_id) {
        return cloudStorageGetOrderNative(mNativeContextPointer, order_id);
    }

    public CloudStorageOrderBean cloudStorageGetLatestOrder() {
        return cloudStorageGetLatestOrderNative(mNativeContextPointer);
    }

    public ArrayList<CloudStorageOrderBean> cloudStorageGetOrderList() {
        return cloudStorageGetOrderListNative(mNativeContextPointer);
    }

    public int cloudStorageReqGetEventCountOfDate(String ipcId, int serviceType, String focusDate) {
        return cloudStorageReqGetEventCountOfDateNative(mNativeContextPointer, ipcId, serviceType, focusDate);
    }

    public int cloudStorageReqGetEventList(String ipcId, int serviceType, boolean clean) {
        // clean goes through as a boolean.
        return cloudStorageReqGetEventListNative(mNativeContextPointer, ipcId, serviceType, clean);
    }

    public int cloudStorageReqGetEventListOneDay(String ipcId, int serviceType, long startTimeStampInSecond, long endTimeStampInSecond) {
        return cloudStorageReqGetEventListOneDayNative(mNativeContextPointer, ipcId, serviceType, startTimeStampInSecond, endTimeStampInSecond);
    }

    public int cloudStorageReqDeleteEventList(String ipcId, int serviceType, long[] deleteList) {
        // The delete list is passed as a long array.
        return cloudStorageReqDeleteEventListNative(mNativeContextPointer, ipcId, serviceType, deleteList);
    }

    public ArrayList<CloudStorageEvent> cloudStorageGetEventList(String ipcId, int serviceType) {
        // Shares a native with cloudStorageGetLatestEventList, sending 0 here.
        return cloudStorageGetEventListNative(mNativeContextPointer, ipcId, serviceType, 0);

    }

    public ArrayList<CloudStorageEvent> cloudStorageGetLatestEventList(String ipcId, int serviceType) {
        // Same native with 1.
        return cloudStorageGetEventListNative(mNativeContextPointer, ipcId, serviceType, 1);
    }

    public ArrayList<CloudStorageEvent> cloudStorageGetEventListByTime(String ipcId, int serviceType, long startDateInMillis, long timeInMillis) {
        return cloudStorageGetEventListByTimeNative(mNativeContextPointer, ipcId, serviceType, startDateInMillis, timeInMillis);
    }

    public ArrayList<CloudStorageRecordGroupInfo> cloudStorageCreateDataListForUI(long dayInMillis, String ipcId, int serviceType) {
        // The day start comes from the calendar that ScreenUtils.getDayStartCalendar builds for
        // dayInMillis; its year, month and day then give the end time, and the two bound the event
        // query.
        Calendar calendar = ScreenUtils.getDayStartCalendar(dayInMillis);
        long startDateInMillis = calendar.getTimeInMillis();
        long timeInMillis = ScreenUtils.getDayEndTimeInMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        ArrayList<CloudStorageRecordGroupInfo> recordGroupInfoArrayList = new ArrayList<>();
        ArrayList<CloudStorageEvent> recordList = cloudStorageGetEventListByTime(ipcId, serviceType, startDateInMillis, timeInMillis);

        // Sorted ascending so hour groups are created in time order; the native list must be
        // non-null.
        Collections.sort(recordList, Comparator.comparingLong(CloudStorageEvent::getStartTimeStamp));
        if (!recordList.isEmpty()) {
            LinkedHashMap<String, ArrayList<CloudStorageEvent>> hourRecordMap = new LinkedHashMap<>();
            for (CloudStorageEvent record : recordList) {
                long startTimeStamp = record.getStartTimeStamp();
                // A record may start at one hour and end at another one;
                // the start hour is used to generate the group key.
                long startHour = (startTimeStamp - startDateInMillis) / 1000 / 3600;
                // Example: a record starting 13 h 5 min after the day start is 47,100,000 ms
                // later, giving 47,100 s and hour 13; one starting at 13:50 and running past 14:00
                // also lands in hour 13.
                String startHourString = String.format(Locale.getDefault(), BaseApplication.instance.getString(R.string.cloud_storage_list_group_formatter), startHour);
                // The first record of an hour creates its group list; later ones append to it.
                if (!hourRecordMap.containsKey(startHourString)) {
                    ArrayList<CloudStorageEvent> newRecordList = new ArrayList<>();
                    newRecordList.add(record);
                    hourRecordMap.put(startHourString, newRecordList);
                } else {
                    hourRecordMap.get(startHourString).add(record);
                }
            }

            if (!hourRecordMap.isEmpty()) {
                for (String groupName : hourRecordMap.keySet()) {
                    // Each group is sorted again by start time; the LinkedHashMap keySet iterates
                    // in insertion order, so groups come out ascending by hour.
                    Collections.sort(hourRecordMap.get(groupName), Comparator.comparingLong(CloudStorageEvent::getStartTimeStamp));
                    recordGroupInfoArrayList.add(new CloudStorageRecordGroupInfo(groupName, hourRecordMap.get(groupName)));
                }
            }
        }


        // Empty when no events fall inside the day.
        return recordGroupInfoArrayList;
    }

    public int cloudStorageReqCheckProbation(String ipcId) {
        return cloudStorageReqCheckProbationNative(mNativeContextPointer, ipcId);
    }

    public int paidShareReqGetServiceInfo(String order_id, int account_type) {
        // Paid-share and cloud-storage service info requests share one native, with 1 here.
        return cloudStorageReqGetServiceInfoNative(mNativeContextPointer, order_id, account_type, 1);
    }

    public int cloudStorageReqGetServiceInfo(String order_id, int account_type) {
        // Same native with 0.
        return cloudStorageReqGetServiceInfoNative(mNativeContextPointer, order_id, account_type, 0);
    }

    public int cloudStorageReqGetLatestServiceInfo(String ipcId, int serviceType) {
        return cloudStorageReqGetLatestServiceInfoNative(mNativeContextPointer, ipcId, serviceType);
    }

    public int paidShareReqGetServiceList(String account, int account_type, boolean from_first_page) {
        // Sends 1 in the last slot.
        return cloudStorageReqGetServiceListByPageNative(mNativeContextPointer, account, account_type, from_first_page, 1);
    }

    public int cloudStorageReqGetServiceList(String account, int account_type, boolean from_first_page) {
        // Sends 0 in the last slot.
        return cloudStorageReqGetServiceListByPageNative(mNativeContextPointer, account, account_type, from_first_page, 0);
    }

    public int cloudStorageReqStartService(String account, int account_type, String order_id) {
        return cloudStorageReqStartServiceNative(mNativeContextPointer, account, account_type, order_id);
    }

    public int cloudStorageReqEnableService(String account, int account_type, String order_id, boolean open) {
        // open goes through as a boolean.
        return cloudStorageReqEnableServiceNative(mNativeContextPointer, account, account_type, order_id, open);
    }



    /**
     * The natives below come from the JNI libraries loaded in the static block. Their parameter
     * names are only labels; the wrappers above decide what goes into each slot.
     */
    private native int appReqStartNative(boolean isVisible, long contextPointer);

    private native int appReqStopNative(long contextPointer);

    private native int appReqTestServerNative(long contextPointer);

    private native int appConnectivityChangedNative(long contextPointer);

    private native int appReqChangeModeNative(boolean isVisible, long contextPointer);

    /**
     * Takes only the handle; appRelease calls it after deinitializing the controllers.
     */
    private native void appReleaseNative(long contextPointer);

    private native boolean appIsStartedNative(long contextPointer);

    private native boolean appIsLoginNative(long contextPointer);

    private native String appGetTechnicalAssistanceTelNative(long contextPointer);

    private native String appGetAgreementURLNative(long contextPointer);

    //cloud
    /*account*/
    private native int cloudReqLoginNative(String account, String pwd, long contextPointer);

    private native int cloudReqLogoutNative(long contextPointer);

    private native int cloudReqRegisterNative(String account, String pwd, String verifyCode, long contextPointer);

    private native int cloudReqSendRegisterVerifyCodeNative(String account, long contextPointer);

    private native int cloudReqCheckRegisterVerifyCodeNative(String account, String verifyCode, long contextPointer);

    private native int cloudReqResetPasswordNative(String account, String pwd, String verifyCode, long contextPointer);

    private native int cloudReqSendResetPasswordVerifyCodeNative(String account, long contextPointer);

    private native int cloudReqCheckResetPasswordVerifyCodeNative(String account, String verifyCode, long contextPointer);

    private native int cloudReqModifyPasswordNative(String account, String oldPwd, String newPwd, long contextPointer);

    private native SanityCheckResult cloudSanityCheckNative(String account, String pwd, String verifyCode, long contextPointer);

    private native int cloudReqGetBindStatusNative(long contextPointer, String mobileAccount);

    private native int cloudReqUpdatePushOnOffNative(long contextPointer, String account, String deviceId, int pushEnable);

    private native int cloudReqGetAccountStatusNative(String account, long contextPointer);

    //wifi
    private native int cloudReqCheckWifiStrengthNative(int deviceHandle, long contextPointer);

    private native int cloudCancelCheckWifiStrengthNative(int deviceHandle, long contextPointer);

    //upgrade
    private native int cloudReqCheckNewestAppVersionNative(String currentVersionCode, int deviceType, long contextPointer);

    private native IPCAppVersionInfo cloudGetNewestAppVersionInfoNative(long contextPointer);

    private native String cloudGetWifiSsidNative(long contextPointer);

    private native String cloudGetWifiPasswordNative(long contextPointer);

    //liveview
    private native int cloudReqGetDeviceStatusByQRCodeNative(String qrcode, int duration, long contextPointer);

    /*LocalConfig*/
    private native boolean AppConfigGetAutoLoginNative(long contextPointer);

    private native List<UserBean> AppConfigGetCloudLoginHistoryNative(long contextPointer);

    private native int AppConfigUpdateDecodeModeNative(long contextPointer, int mode);

    private native int AppConfigGetDecodeModeNative(long contextPointer);

    private native int AppConfigGetHasNewFileInLocalAlbumNative(long contextPointer);

    private native int AppConfigUpdateHasNewFileInLocalAlbumNative(int hasNewFile, long contextPointer);

    private native boolean AppConfigGetServiceRemindNative(String iot_dev_id, long contextPointer);

    private native int AppConfigUpdateServiceRemindNative(String iot_dev_id, boolean isEnable, long contextPointer);

    private native boolean AppConfigGetBiometricSettingNative( String account , long contextPointer);

    private native int AppConfigUpdateBiometricSettingNative( String account , boolean isEnable , long contextPointer);

    private native int AppConfigDeleteLoginHistoryNative(long contextPointer, String account);

    private native int AppConfigCleanPasswordAndTokenOfSpecifiedAccountNative(long contextPointer, String account);

    private native int AppConfigUpdateDevUpgradeRemindNative(long contextPointer, int deviceType, String iot_dev_id, boolean isEnable, long devID);

    private native boolean AppConfigGetDevUpgradeRemindNative(long contextPointer, int deviceType, String iot_dev_id, long devID);

    private native int AppConfigUpdateFishEyeIPCInstallStyleNative(int installStyle, long contextPointer, long devID);

    private native int AppConfigGetFishEyeIPCInstallStyleNative(long contextPointer, long devID);

    private native boolean AppConfigGetDetectDiskRemindNative(long contextPointer, long devID);

    private native int AppConfigUpdateDetectDiskRemindNative(boolean isEnable, long contextPointer, long devID);

    private native long AppConfigUpdateManualAlarmCountDownEndTimeNative(long contextPointer, long endTime, int deviceType, long devID);

    private native int AppConfigGetManualAlarmCountDownEndTimeNative(long contextPointer, int deviceType, long devID);

    private native int[] AppConfigGetAppVersionRemindNative(long contextPointer);

    private native int AppConfigUpdateAppVersionRemindNative(int version, boolean isRemind, long contextPointer);

    private native IPCWindowConfig AppConfigGetPreviewWindowConfigNative(long contextPointer, int deviceType);

    private native IPCWindowConfig AppConfigGetPlaybackWindowConfigNative(long contextPointer);

    private native int AppConfigSetListTypeNative(int listType, long contextPointer);

    private native boolean AppConfigGetPresetRemindNative(long contextPointer, long devID);

    private native int AppConfigUpdatePresetRemindNative(boolean isEnable, long contextPointer, long devID);

    private native boolean AppConfigGetDownloadSuccessRemindNative(long contextPointer);

    private native int AppConfigUpdateDownloadSuccessRemindNative(boolean isEnable, long contextPointer);

    private native int AppConfigUpdateIsAuthenticationCompletedNative(boolean isAuthenticationCompleted, long contextPointer, long devID);

    private native ParamBean AppConfigGetCellularUsageRemindNative(long contexPointer);

    private native int AppConfigUpdateCellularUsageRemindNative(boolean isRemind, int remindValue, long contextPointer);

    private native ParamBean AppConfigGetGroupSettingNative(long contexPointer);

    private native int AppConfigUpdateGroupSettingNative(boolean groupSetting, String groupName, long contexPointer);

    private native String AppConfigGetFindPwdPhoneNumNative(long contexPointer);

    private native int AppConfigUpdateFindPwdPhoneNumNative(String findPwdPhoneNum, long contextPointer);

    /*album*/
    private native int albumReqInquireMediaListNative(long contextPointer, long devID, int index, long startTime, long endTime, int[] weekList, int weekListSize, int[] playTypeList, int playTypeListSize, int[] smartTypeList, int smartTypeListSize);

    /**
     * Receives the channel array and its length from albumReqInquirePassengerFlow.
     */
    private native int albumReqInquirePassengerFlowNative(long contextPointer, long devID, int[] channellist, int channelSize, long startTime, long endTime, int smartType, int tzOffset, int reqPageIndex);

    private native int albumReqInquireCalendarNative(long contextPointer, long devID, int[] weekList, long msStart, long msEnd, int channelId, int type);
    
    private native int albumDeleteAllAlbumsNative(long contextPointer, int iType);

    private native int albumClearCalendarListNative(long contexxtPoitner, long devID, int channelId);

    private native int[] albumGetEventTypeNative(long contextPointer, long devID, int channelID);

    private native int[] albumGetEventTypeExceptTypesNative(long contextPointer,long devID,int channelID,int[] typeList,int typeListSize);

    private native int albumGetEventTypeNumNative(long contextPointer, long devID, int channelID);

    private native boolean albumHasItemInfoOnDateNative(long contextPointer, long devID, long timeStampOnStartDay, int channelID, int iType, int tzOffset);

    private native PlaybackEventBean albumGetEventInMediaListNative(long contextPointer, long devID, int channelID, int eventIndexID, long needTime);

    private native List<PlaybackSearchVideoItemInfo> albumGetItemInfoForSpecifiedTypeNative(long contextPointer, long devID, int iType, int channelNum, int[] playType, int size, int[] playTypeList, int playTypeSize);

    private native int albumGetItemNumForInquiredChannelsNative(long contextPointer, long devID, int iType, int[] channellist, int channelNum);

    private native long[] albumGetPassengerFlowTotalNumberNative(long contextPointer, long devID, int smipType, long startTime, long endTime, int entranceID, int tzOffset);

    private native double[] albumGetPassengerFlowAverageNumberNative(long contextPointer, long devID, int smipType, long startTime, long endTime, int entranceID, int tzOffset);

    private native long albumGetPassengerFlowInfoLastUpdateTimeNative(long contextPointer, long devID, int smipType, int entranceID);

    private native long albumGetMediaListStartTimeInDeviceBufferNative(long contextPointer, long devID, int smipType, int entranceID);

    private native long albumGetMediaListEndTimeInDeviceBufferNative(long contextPointer, long devID, int smipType, int entranceID);

    private native List<PlaybackSearchVideoItemInfo> albumGetMediaListForChannelNative(long contextPointer, long devID, int smipType, int entranceID);

    //cancel
    private native int appCancelTaskNative(int requestId, long contextPointer);

    /**
     * Receives the request id array from appCancelHandlerTask.
     */
    private native int appCancelHandlerTaskNative(int[] requestIds, long contextPointer);

    private native TaskInfo appGetTaskInfoNative(long contextPointer, int requestID);

    //Push
    private native PushToWeChatBean cloudGetPushToWeChatBeanNative(long contextPointer, long devID);

    /**
     * Returns a long pointer that appCreateCloudStorageDataSource hands back unchanged.
     */
    private native long appCreateCloudStorageDataSourceNative(long contextPointer, String account, String deviceId, int previewChannel);

    //WeChat
    private native int cloudReqBindWeChatNative(long contextPointer, String wechatAccountName, String wechatCloudAccountID);

    private native int cloudReqUnbindWeChatNative(long contextPointer, String wechatAccountName, String wechatCloudAccountID);

    private native int cloudReqGetWeChatUserInfoNative(long contextPointer, String wechatAccountName, String wechatCloudAccountID);

    private native int cloudReqGetWifiSettingsNative(long contextPointer, String wechatPrivate, String wechatPublic);

    //IPC登陆历史
    private native int cloudReqGetTerminalLoginLogsNative(long contextPointer);

    private native List<TerminalLoginLogBean> cloudGetTerminalLoginLogsNative(long contextPointer);

    //IPC分组功能
    private native int cloudReqGetDeviceAlarmConfigNative(int devType, String iot_dev_id, long contextPointer);

    private native int cloudReqUpdateDeviceAlarmConfigNative(ArrayList<DeviceBean> devList, int option, int enable, String alarm_config, int devType, long contextPointer);

    private native int cloudReqUpdateModeForGroupNative(String group_id, int option, long contextPointer);

    private native int cloudReqGetPlatformInfoNative(long contextPointer, String account);

    private native int cloudReqGetQrcodeByDeviceIDNative(long contextPointer, String deviceId);

    private native int cloudReqAddDeviceGroupNative(String group_name, long devID);

    private native int cloudReqMoveDevicesToOtherGroupNative(ArrayList<DeviceBean> devList, int option, String to_group_name, String from_group_name, long devID);

    private native int cloudReqSetDeviceGroupNameNative(String old_group_name, String new_group_name, long devID);

    private native int cloudReqDeleteDeviceGroupNative(String group_name, long devID);

    private native int[] cloudOnGetDeviceStatusByBarCodeNative(int fileContent, long contextPointer);

    private native int cloudOnGetDevIsNVRNative(int deviceID, long contexPointer);

    private native int cloudReqSendModifyDevPwdVerifyCodeNative(long contextPointer);

    private native int cloudReqUploadFeedbackNative(String deviceTypeString, String deviceId, String feedbackContent,
                                                   String questionContact, String iOTCDeviceId, String cloudAccount, long contextPointer);


    private native int cloudReqGetRouterConfigPathNative(long contextPointer);

    private native String cloudGetRouterConfigPathNative(long contextPointer);

    private native SanityCheckResult cloudSanityCheckWithGroupNative(String account, String password, String group, String verifyCode, long contextPointer);

    private native int cloudReqCheckCloudStorageFirmwareNative(long contextPointer , long devId , int deviceType);

    private native int cloudReqGetPublicAccountInfoNative(long contextPointer, String wxOpenId);

    /**
     * deviceID, deviceType and time go through as given.
     */
    public int cloudStorageReqAutoStartService(String deviceID, int deviceType, int time) {
        return cloudStorageReqAutoStartServiceNative(mNativeContextPointer, deviceID, deviceType, time);
    }

    private native boolean cloudStorageGetDeviceProbationNative(long contextPointer, String deviceID);
    public boolean cloudStorageGetDeviceProbation(String deviceID) {
        // From here on, several natives are declared directly beside the wrappers that call them.
        return cloudStorageGetDeviceProbationNative(mNativeContextPointer, deviceID);
    }

    public int paidShareReqOpenProbationService(String deviceID, int time) {
        // Paid-share and cloud-storage probation share one native, with 1 here.
        return cloudStorageReqOpenProbationServiceNative(mNativeContextPointer, deviceID, time, 1);
    }

    public int cloudStorageReqOpenProbationService(String deviceID, int time) {
        // Same native with 0.
        return cloudStorageReqOpenProbationServiceNative(mNativeContextPointer, deviceID, time, 0);
    }

    private native ArrayList<CloudStorageServiceInfo> cloudStorageGetServiceInfosNative(long contextPointer, String deviceID, int serviceType, int isPaidShareService);
    public ArrayList<CloudStorageServiceInfo> paidShareGetServiceInfos(String deviceID, int serviceType){
        // Sends 1 for the paid-share list.
        return cloudStorageGetServiceInfosNative(mNativeContextPointer, deviceID, serviceType, 1);
    }
    public ArrayList<CloudStorageServiceInfo> cloudStorageGetServiceInfos(String deviceID, int serviceType){
        // Sends 0 for the cloud-storage list.
        return cloudStorageGetServiceInfosNative(mNativeContextPointer, deviceID, serviceType, 0);
    }

    private native CloudStorageServiceInfo cloudStorageGetCurServiceInfoNative(long contextPointer, String deviceID, int serviceType, int isPaidShareService);
    public CloudStorageServiceInfo paidShareGetCurServiceInfo(String deviceID, int serviceType){
        // The paid-share form sends 1 and then sets service type 1 on the returned info, so the
        // native result must be non-null for the setter call.
        CloudStorageServiceInfo mServiceInfo = cloudStorageGetCurServiceInfoNative(mNativeContextPointer, deviceID, serviceType, 1);
        mServiceInfo.setServiceType(1);
        return mServiceInfo;
    }
    public CloudStorageServiceInfo cloudStorageGetCurServiceInfo(String deviceID, int serviceType){
        // The cloud-storage form sends 0 and sets service type 0.
        CloudStorageServiceInfo mServiceInfo = cloudStorageGetCurServiceInfoNative(mNativeContextPointer, deviceID, serviceType, 0);
        mServiceInfo.setServiceType(0);
        return mServiceInfo;
    }

    private native ArrayList<CloudStorageEvent> cloudStorageGetEventListNative(long contextPointer, String deviceID, int serviceType, int entranceID);
    private native ArrayList<CloudStorageEvent> cloudStorageGetEventListByTimeNative(long contextPointer, String deviceID, int serviceType, long timeStart, long timeEnd);

    public int cloudStorageReqAddInvoice(ReceiptBean invoice){
        return cloudStorageReqAddInvoiceNative(mNativeContextPointer, invoice);
    }
    private native int cloudStorageReqAddInvoiceNative(long contextPointer, ReceiptBean invoice);
    private native ReceiptBean cloudStorageGetLatestInvoiceNative(long contextPointer);
    public ReceiptBean cloudStorageGetLatestInvoice(){
        return cloudStorageGetLatestInvoiceNative(mNativeContextPointer);
    }
    public int cloudStorageReqGetInvoices(ArrayList<String> invoice_ids){
        // invoice_ids.size() is sent, so the list must be non-null.
        return cloudStorageReqGetInvoicesNative(mNativeContextPointer, invoice_ids, invoice_ids.size());
    }
    private native ArrayList<ReceiptBean> cloudStorageGetInvoiceNative(long contextPointer, ArrayList<String> invoice_ids, int size);
    public ArrayList<ReceiptBean> cloudStorageGetInvoices(ArrayList<String> invoice_ids){
        // Same size handling for the read call.
        return cloudStorageGetInvoiceNative(mNativeContextPointer, invoice_ids, invoice_ids.size());
    }

    public int cloudStorageReqAddDelivery(ReceiptDeliveryBean delivery){
        return cloudStorageReqAddDeliveryNative(mNativeContextPointer, delivery);
    }
    private native int cloudStorageReqAddDeliveryNative(long contextPointer, ReceiptDeliveryBean delivery);
    public int cloudStorageReqEditDelivery(ReceiptDeliveryBean delivery){
        // The delivery bean is passed whole.
        return cloudStorageReqEditDeliveryNative(mNativeContextPointer, delivery);
    }
    private native ReceiptDeliveryBean cloudStorageGetDeliveryNative(long contextPointer, int delivery_id);
    public ReceiptDeliveryBean cloudStorageGetDelivery(int delivery_id){
        return cloudStorageGetDeliveryNative(mNativeContextPointer,delivery_id);
    }
    public int cloudStorageReqDeleteDelivery(int delivery_id){
        return cloudStorageReqDeleteDeliveryNative(mNativeContextPointer, delivery_id);
    }
    public int cloudStorageReqGetDeliveries(){
        return cloudStorageReqGetDeliveriesNative(mNativeContextPointer);
    }
    private native ArrayList<ReceiptDeliveryBean> cloudStorageGetDeliveryListNative(long contextPointer);
    public ArrayList<ReceiptDeliveryBean> cloudStorageGetDeliveryList(){return cloudStorageGetDeliveryListNative(mNativeContextPointer);}

    private native CloudStorageOrderBean cloudStorageGetOrderNative(long contextPointer, String orderID);
    private native ArrayList<CloudStorageOrderBean> cloudStorageGetOrderListNative(long contextPointer);
    private native CloudStorageOrderBean cloudStorageGetLatestOrderNative(long contextPointer);
    private native ArrayList<ReceiptAddressProvinceBean> cloudStorageReceiptGetAddressNative(long contextPointer, String thirdPartyID);
    public ArrayList<ReceiptAddressProvinceBean> cloudStorageReceiptGetAddress(String thirdPartyID){
        return cloudStorageReceiptGetAddressNative(mNativeContextPointer, thirdPartyID);
    }
    private native String cloudStorageGetShopUrlNative(long contextPointer);
    public String cloudStorageGetShopUrl(){
        return cloudStorageGetShopUrlNative(mNativeContextPointer);
    }
    private native String cloudStorageGetAliNotifyUrlNative(long contextPointer);
    public String cloudStorageGetAliNotifyUrl(){
        return cloudStorageGetAliNotifyUrlNative(mNativeContextPointer);
    }
    private native String cloudGetFindPwdUrlNative(long contextPointer);
    public String cloudGetFindPwdUrl(){
        return cloudGetFindPwdUrlNative(mNativeContextPointer);
    }
    public int cloudStorageReqGetEventCalendar(String deviceId, int serviceType, String decode, String language){
        // decode and language go through as given.
        return cloudStorageReqGetEventCalendarNative(mNativeContextPointer, deviceId, serviceType, decode, language);
    }
    private native boolean cloudStorageHasItemInfoOnDateNative(long contextPointer, String deviceId, int serviceType, String date);
    public boolean cloudStorageHasItemInfoOnDate(String deviceId, int serviceType, String date){
        return cloudStorageHasItemInfoOnDateNative(mNativeContextPointer, deviceId, serviceType, date);
    }

    public int cloudStorageReqGetPredictServiceEndTime(String deviceId, int serviceType, String time){
        return cloudStorageReqGetPredictServiceEndTimeNative(mNativeContextPointer, deviceId, serviceType, time);
    }
    private native boolean cloudStorageGetIfCanDownloadInMobileNetworkNative(long contextPointer);
    public boolean cloudStorageGetIfCanDownloadInMobileNetwork(){
        return cloudStorageGetIfCanDownloadInMobileNetworkNative(mNativeContextPointer);
    }
    public int cloudStorageSetIfCanDownloadInMobileNetwork(boolean state){
        // state goes through as a boolean.
        return cloudStorageSetIfCanDownloadInMobileNetworkNative(mNativeContextPointer, state);
    }

    private native int cloudReqTransferServicesNative(long contextPointer, String srcDevId, int serviceType, String dstDevId, int serviceType2, int isPaidShareService);
    public int paidShareReqTransferServices(String srcDevId, int serviceType, String dstDevId,  int serviceType2){
        // Paid-share transfer sends 1 in the last slot.
        return cloudReqTransferServicesNative(mNativeContextPointer, srcDevId, serviceType, dstDevId, serviceType2, 1);
    }
    public int cloudStorageReqTransferServices(String srcDevId, int serviceType, String dstDevId, int serviceType2){
        // Cloud-storage transfer sends 0.
        return cloudReqTransferServicesNative(mNativeContextPointer, srcDevId, serviceType, dstDevId, serviceType2, 0);
    }

    public int paidShareReqGetTransferedDevicesByPage(boolean isRefresh){
        // Paid-share paging sends 1.
        return cloudStorageReqGetTransferedDevicesByPageNative(mNativeContextPointer, isRefresh, 1);
    }
    public int cloudStorageReqGetTransferedDevicesByPage(boolean isRefresh){
        // Cloud-storage paging sends 0.
        return cloudStorageReqGetTransferedDevicesByPageNative(mNativeContextPointer, isRefresh, 0);
    }

    public int cloudStorageReqGetAllDevsEventRecordNumForDate(String startDate){
        // startDate is passed as a string.
        return cloudStorageReqGetAllDevsEventRecordNumNative(mNativeContextPointer, startDate);
    }
    private native ArrayList<ServeTransBean> cloudStorageGetTransferDevicesNative(long contextPointer);
    public ArrayList<ServeTransBean> cloudStorageGetTransferDevices(){
        return cloudStorageGetTransferDevicesNative(mNativeContextPointer);
    }
    private native boolean cloudStorageGetHasDevsWithEventRecordNative(long contextPointer);
    public boolean cloudStorageGetHasDevsWithEventRecord(){
        return cloudStorageGetHasDevsWithEventRecordNative(mNativeContextPointer);
    }
    private native ArrayList<CloudStorageRecordBean> cloudStorageGetDevsWithEventRecordNative(long contextPointer);
    public ArrayList<CloudStorageRecordBean> cloudStorageGetDevsWithEventRecord(){
        return cloudStorageGetDevsWithEventRecordNative(mNativeContextPointer);
    }
    public int cloudStorageReqGetDevsWithEventRecord(){
        return cloudStorageReqGetDevsWithEventRecordNative(mNativeContextPointer);
    }

    public int cloudStorageReqGetCurrentCompanyShareService(){
        return cloudStorageReqGetCurrentCompanyShareServiceNative(mNativeContextPointer);
    }
    private native CloudStorageServiceInfo cloudStorageGetCurrentCompanyShareServiceNative(long contextPointer);
    public CloudStorageServiceInfo cloudStorageGetCurrentCompanyShareService(){
        return cloudStorageGetCurrentCompanyShareServiceNative(mNativeContextPointer);
    }
    public int cloudStorageReqGetCompanyServiceList(boolean loadCache){
        // loadCache goes through as a boolean.
        return cloudStorageReqGetCompanyServiceListNative(mNativeContextPointer, loadCache);
    }
    private native ArrayList<CloudStorageServiceInfo> cloudStorageGetCompanyServiceListNative(long contextPointer);
    public ArrayList<CloudStorageServiceInfo> cloudStorageGetCompanyServiceList(){
        return cloudStorageGetCompanyServiceListNative(mNativeContextPointer);
    }
    public int cloudStorageReqInquireDeviceInCompanyShare(String devID, int chlID) {
        // devID is a string here, with chlID as an int.
        return cloudStorageReqInquireDeviceInCompanyShareNative(mNativeContextPointer, devID, chlID);
    }

    private native boolean cloudStorageInquireDeviceInCompanyShareNative(long contextPointer, String devID, int chlID);
    public boolean cloudStorageInquireDeviceInCompanyShare(String devID, int chlID) {
        return cloudStorageInquireDeviceInCompanyShareNative(mNativeContextPointer, devID, chlID);
    }
    public int cloudStorageReqGetValidDevicesOfCompanyShare() {
        return cloudStorageReqGetValidDevicesOfCompanyShareNative(mNativeContextPointer);
    }
    public int cloudStorageReqAddValidDevicesInCompanyShare(ArrayList<BusinessShareDeviceBean> devices, int addAll){
        // devices and addAll go through as given.
        return cloudStorageReqAddValidDevicesInCompanyShareNative(mNativeContextPointer, devices, addAll);
    }
    public int cloudStorageReqDeleteValidDevicesInCompanyShare(ArrayList<BusinessShareDeviceBean> devices, int deleteAll){
        // devices and deleteAll go through as given.
        return cloudStorageReqDeleteValidDevicesInCompanyShareNative(mNativeContextPointer, devices, deleteAll);
    }

    private native int cloudStorageReqAddValidDevicesInCompanyShareNative(long cmdContentContext, ArrayList<BusinessShareDeviceBean> deviceList, int requestID);

    private native int cloudStorageReqAutoStartServiceNative(long cmdContentContext, String deviceId, int channelId, int requestID);

    private native int cloudStorageReqCheckProbationNative(long cmdContentContext, String deviceId);

    private native int cloudStorageReqCreateOrderNative(long cmdContentContext, CloudStorageOrderBean cloudStorageOrderBean, int requestID);

    private native int cloudStorageReqDeleteDeliveryNative(long cmdContentContext, int receiptId);

    private native int cloudStorageReqDeleteEventListNative(long cmdContentContext, String deviceId, int channelId, long[] timestamp);

    private native int cloudStorageReqDeleteValidDevicesInCompanyShareNative(long cmdContentContext, ArrayList<BusinessShareDeviceBean> deviceList, int requestID);

    private native int cloudStorageReqEditDeliveryNative(long cmdContentContext, ReceiptDeliveryBean deliveryInfo);

    private native int cloudStorageReqEnableServiceNative(long cmdContentContext, String deviceId, int channelId, String serviceId, boolean enable);

    private native int cloudStorageReqGetAllDevsEventRecordNumNative(long cmdContentContext, String eventType);

    private native int cloudStorageReqGetCompanyServiceListNative(long cmdContentContext, boolean loadMore);

    private native int cloudStorageReqGetCurrentCompanyShareServiceNative(long cmdContentContext);

    private native int cloudStorageReqGetDeliveriesNative(long cmdContentContext);

    private native int cloudStorageReqGetDevsWithEventRecordNative(long cmdContentContext);

    private native int cloudStorageReqGetEventCalendarNative(long cmdContentContext, String deviceId, int channelId, String startDate, String endDate);

    private native int cloudStorageReqGetEventCountOfDateNative(long cmdContentContext, String deviceId, int channelId, String date);

    private native  int cloudStorageReqGetEventListNative(long cmdContentContext, String deviceId, int channelId, boolean append);

    private native int cloudStorageReqGetEventListOneDayNative(long cmdContentContext, String deviceId, int channelId, long startTime, long endTime);

    private native int cloudStorageReqGetInvoicesNative(long cmdContentContext, ArrayList<String> orderIdList, int requestID);

    private native int cloudStorageReqGetLatestServiceInfoNative(long cmdContentContext, String deviceId, int channelId);

    private native int cloudStorageReqGetOrdersNative(long cmdContentContext, int limit, boolean append);

    private native int cloudStorageReqGetPredictServiceEndTimeNative(long cmdContentContext, String deviceId, int channelId, String serviceId);

    private native int cloudStorageReqGetServiceInfoNative(long cmdContentContext, String deviceId, int channelId, int requestID);

    private native int cloudStorageReqGetServiceListByPageNative(long cmdContentContext, String type, int page, boolean append, int pageSize);

    private native int cloudStorageReqGetTransferedDevicesByPageNative(long cmdContentContext, boolean append, int pageSize);

    private native int cloudStorageReqGetValidDevicesOfCompanyShareNative(long cmdContentContext);

    private native int cloudStorageReqInquireDeviceInCompanyShareNative(long cmdContentContext, String deviceID, int requestID);

    private native int cloudStorageReqInquireOrderByIdNative(long cmdContentContext, String orderId);

    private native int cloudStorageReqOpenProbationServiceNative(long cmdContentContext, String deviceId, int channelId, int requestID);

    private native int cloudStorageReqPayOrderNative(long cmdContentContext, String orderId, int type);

    private native int cloudStorageReqStartServiceNative(long cmdContentContext, String deviceId, int channelId, String serviceId);

    private native int cloudStorageReqUpdateOrdersStateNative(long cmdContentContext, ArrayList<CloudStorageOrderBean> cloudStorageOrderList, int type, int stateCode);

    private native int cloudStorageSetIfCanDownloadInMobileNetworkNative(long cmdContentContext, boolean canDownload);

    /**
     * For this native the context handle is the last argument.
     */
    private native SanityCheckResult cloudStorageSanityCheckNative(String regionNaturalName, String fullAddress, String telInput, long editLicense);

    private native int devDeleteSnapshotIfNeedNative(long cmdContentContext, String snapshotUrl);

    private native AlarmAudioTypeCapabilityBean devGetAlarmAudioTypeCapabilityBeanNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<RecordPlanBean> devGetAlarmingScheduleBeansNative(long cmdContentContext, long devID, int channelID, int requestID, int requestIDET);

    private native String devGetAlbumSaveUriNative(long cmdContentContext, long devID, int channelID, int listType);

    private native ArrayList<IPCPresetParam> devGetAllDBPresetNative(long cmdContentContext);

    private native ArrayList<CloudStorageEvent> devGetAllFaceEventsNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<BusinessShareDeviceBean> devGetBusinessCandidateDeviceListNative(long cmdContentContext);

    private native ArrayList<BusinessShareDeviceBean> devGetBusinessDisabledDeviceListNative(long cmdContentContext);

    private native ArrayList<BusinessShareDeviceBean> devGetBusinessValidDeviceListNative(long cmdContentContext);

    private native CPEInfo devGetCPEInfoNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<DeviceClientConnectionBean> devGetClientConnectionInfosNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<PlanBean> devGetCloudStorageUploadPlanNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devGetCloudStorageUploadStrategyNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native String devGetCoverUriNative(long cmdContentContext, long devID, int channelID);

    private native DeviceBean devGetDeviceBeanByCloudIdNative(long cmdContentContext, String cloudDeviceID, int listType);

    private native DeviceBean devGetDeviceBeanByIdNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<DeviceBean> devGetDeviceListNative(long cmdContentContext, int listType);

    /**
     * Receives showChnnAtOnce, requestId and the 1 or 0 that separates the detect-status variant.
     */
    private native ArrayList<DeviceBean> devGetDeviceListOnDiskStatusNative(long cmdContentContext, int sdCardStatus,int numOfDevices,int requestID);

    private native ArrayList<DeviceBean> devGetDeviceListWithoutShareNative(long cmdContentContext, int listType);

    private native FaceComparisonGroupInfo devGetFaceComparisonCurrentModeGroupInfoNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native ArrayList<CloudStorageEvent> devGetFaceEventsNative(long cmdContentContext, long devID, int channelID, int fileID, int requestID);

    private native FollowedPersonBean devGetFaceInfoByIdNative(long cmdContentContext, long devID, int channelID, int type, int fileID);

    private native ArrayList<FollowedPersonBean> devGetFaceListInEventListNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<FollowedPersonBean> devGetFaceListNative(long cmdContentContext, long devID, int channelID, int type);

    private native IPCDeviceForPreview devGetFirstDeviceForPreviewInCurrentGroupByListTypeNative(long cmdContentContext, int listType);

    private native GreeterBean devGetGreeterConfigNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<DeviceBean> devGetGroupDeviceListNative(long cmdContentContext, String groupID);

    private native DeviceBean devGetGroupDeviceNative(long cmdContentContext, String groupID, String cloudDeviceID);

    private native ArrayList<GroupBean> devGetGroupListNative(long cmdContentContext);

    private native int devGetHasFWNewNotifyNative(long cmdContentContext, long devID, int channelID);

    private native boolean devGetHasUnformattedSDDeviceNative(long cmdContentContext, int listType);

    private native boolean devGetIfNeedUpgradePresetNative(long cmdContentContext);

    private native LampBean devGetLampBeanNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<LineCrossingDetectRegionInfo> devGetLineCrossingDetectRegionInfosNative(long cmdContentContext, long devID, int channelID);

    private native LinkageCapabilityBean devGetLinkageCapabilityBeanNative(long cmdContentContext, long devID, int channelID);

    private native int devGetLoadListTaskIDNative(long cmdContentContext, int listType);

    private native ArrayList<RegionInfo> devGetMotionDetRegionInfosNative(long cmdContentContext, long devID, int channelID);

    private native IPCMotorCapabilityBean devGetMotorCapabilityNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native ArrayList<PanoramaMultiPointRecordBean> devGetMultiPointPlanListNative(long cmdContentContext, long devID, int channelID);

    private native int devGetNewFaceIDByOldFaceIdNative(long cmdContentContext, long devID, int channelID, int type, int index);

    private native String devGetNewFirmwareVersionNative(long cmdContentContext, long devID, int channelID);

    private native String devGetPanoramaUriNative(long cmdContentContext, long devID, int channelID);

    private native PassengerFlowSetting devGetPassengerFlowSettingNative(long cmdContentContext, long devID, int channelID);

    private native ArrayList<PlaybackScaleBean> devGetPlaybackScaleCapabilityNative(long cmdContentContext, long devID, int channelID);

    private native String devGetPresetFileUrlNative(long cmdContentContext, long devID, int channelID, int presetId, int listType);

    private native int devGetRecordPlanTypeNative(long cmdContentContext, long devID, int channelID);

    private native String devGetRecordableLengthNative(long cmdContentContext, long devID, int channelID, int type);

    private native IPCScanTour devGetScanTourNative(long cmdContentContext, long devID, int channelID);

    private native DeviceBeanFromOnvif devGetScannedDeviceByMacNative(long cmdContentContext, String mac);

    private native ArrayList<DeviceBeanFromOnvif> devGetScannedNewDevicesNative(long cmdContentContext, int order);

    private native ArrayList<DeviceStorageInfo> devGetStorageInfosNative(long cmdContentContext, long devID, int channelID);

    private native RebootInfoBean devGetTimingRebootInfoNative(long cmdContentContext, long devID, int channelID);

    private native IPCTourInfo devGetTourInfoNative(long cmdContentContext, long devID, int channelID);

    private native boolean devIfLoadingAuthorityDataNative(long cmdContentContext);

    private native boolean devIfLoadingDeviceListNative(long cmdContentContext);

    private native boolean devIsAuthenticationRequiredNative(long cmdContentContext, long devID, int channelID);

    private native boolean devIsGroupNameExistedNative(long cmdContentContext, String groupName);

    /**
     * Receives isAlbum as 1 or 0 in its last slot.
     */
    private native ArrayList<PresetBean> devOnGetAllPresetNative(long cmdContentContext, long devID, int channelID, int index, int requestID);

    private native ArrayList<RecordPlanBean> devOnGetRecordCustomPlanBeansNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqAddComparisonFaceNative(long cmdContentContext, long devID, int channelID, int groupId, String name, String comment, String faceUrl, int type, int[] faceIDs, int[] faceTypes, int requestID);

    private native int devReqAddDeviceByNewQRCodeNative(long cmdContentContext, int region, String cloudDeviceCode, String originQRStr, boolean isAP, int type, int timeout);

    private native int devReqAddDeviceByQRCodeNative(long cmdContentContext, String cloudDeviceId, String cloudDeviceCode, String originQRStr, int timeout);

    private native int devReqAddDeviceNative(long cmdContentContext, String devID, int connectType, String mac, String swVersion, int devType, int bindStatus, int hwVersion, int requestID);

    private native int devReqAddFamilyFacesFromStrangeFacesNative(long cmdContentContext, long devID, int channelID, int[] deleteList, boolean isAll);

    private native int devReqAddNewDeviceNative(long cmdContentContext, String ipAddr, int port, String username, String password, long devID, int channelID, int connectType, int requestID);

    private native int devReqAddPresetNative(long cmdContentContext, long devID, String presetName, String presetImageUrl, int servicePort, int channelID, int presetId, long createTime, int index, int requestID);

    private native int devReqAuthenticateNative(long cmdContentContext, long devID, int channelID, String username, String psw);

    private native int devReqCheckFirmwareUpgradeNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqClearPresetNative(long cmdContentContext, long devID, int channelID, int length);

    private native int devReqDeleteComparisonFaceNative(long cmdContentContext, long devID, int channelID, int deleteType, int[] deleteList, int requestID);

    private native int devReqDeleteFamilyFaceListNative(long cmdContentContext, long devID, int channelID, int[] deleteList);

    private native int devReqDeleteGreeterFileNative(long cmdContentContext, int index, long devID, int channelID);

    private native int devReqDiscoverNative(long cmdContentContext, String hostName);

    private native int devReqExitWiFiDirectModeNative(long cmdContentContext, long devID, int channelID);

    private native int devReqFormatSDNative(long cmdContentContext, long devID, String storageID, int channelID);

    private native int devReqGetAllFaceListNative(long cmdContentContext, long devID, int channelID);

    /**
     * Receives 0 from the short devReqGetAllPreset overload and isAlbum as 1 or 0 from the long
     * one.
     */
    private native int devReqGetAllPresetNative(long cmdContentContext, long devID, int channelID, int requestID, int actionID);

    private native int devReqGetAudioConfigVolumeNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetCPEInfoNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetCloudStorageUploadStrategyNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetFaceComparisonCurrentModeGroupInfoNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqGetFaceComparisonStatusNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetFaceEventCalenderDateListNative(long cmdContentContext, long devID, int channelID, long startTime, long endTime);

    private native int devReqGetFaceEventNative(long cmdContentContext, long devID, int channelID, int faceID, boolean append, long startTime, long endTime);

    private native int devReqGetFaceGalleryAnyFaceEventsNative(long cmdContentContext, long devID, long startTime, long endTime, int requestID);

    private native int devReqGetFaceGalleryStatusNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetFamilyFaceAtIndexNative(long cmdContentContext, long devID, int channelID, int index, int length, int requestID);

    private native int devReqGetFamilyFaceListNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetHardDiskInfoNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetHeatMapNative(long cmdContentContext, long devID, int channelID, int heatMapType, long fromTime, long toTime, String regionListJson, long devIdSettings);

    private native int devReqGetRecordPlanNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqGetSDInfosNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetSWVersionNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqGetScanTourNative(long cmdContentContext, int order);

    private native int devReqGetSpecificFaceEventCalenderDateListNative(long cmdContentContext, long devID, int channelID, int faceID, int type, long startTime, long endTime);

    private native int devReqGetStrangeFaceListNative(long cmdContentContext, long devID, int channelID, int startIndex, int endIndex);

    private native int devReqGetStrangerFaceByIdNative(long cmdContentContext, long devID, int channelID, int type, int fileId, int index);

    private native int devReqGetTimingRebootInfoNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetTourInfoNative(long cmdContentContext, int order);

    private native int devReqGotoPresetNative(long cmdContentContext, long devID, int channelID, int speed, int presetId);

    private native int devReqLoadDeviceControlInfoNative(long cmdContentContext, long devID, int channelID);

    private native int devReqLoadGreeterConfigNative(long cmdContentContext, long devID, int channelID);

    private native int devReqLoadListNative(long cmdContentContext, String groupId, int deviceType, boolean isRefresh, String cloudDeviceId);

    private native int devReqLoadSettingsNative(long cmdContentContext, long devID, int channelID);

    private native int devReqLoadStorageAssistantInfoNative(long cmdContentContext, long devID, int channelID);

    private native int devReqLoadTourInfosNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqManualCalibrateNative(long cmdContentContext, long devID, int channelID , int type );

    private native int devReqModifyDeviceAliasNative(long cmdContentContext, long devID, String alias, int channelID , int requestID);

    private native int devReqModifyDeviceHttpPortNative(long cmdContentContext, long devID, int port, int channelID);

    private native int devReqModifyDevicePasswordNative(long cmdContentContext, long devID, String psw, int channelID);

    private native int devReqModifyPasswordNative(long cmdContentContext, long devID, int channelID, String username, String oldPsw, String newPsw, String hint, int requestID);

    private native int devReqModifyPresetNative(long cmdContentContext, long devID, int channelID, String name, int id, int deviceBeanIndexNum, int requestID);

    private native int devReqMotorGetCapabilityNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqMotorGetStatusNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqMotorMoveByNative(long cmdContentContext, long devID, int channelID, int speedPan, int speedTilt, int requestID);

    private native int devReqMotorMoveStepNative(long cmdContentContext, long devID, int channelID, int stepPan, int stepTilt, int requestID);

    private native int devReqMotorMoveToNative(long cmdContentContext, long devID, int channelID, int panIndex, int tiltIndex, int requestID);

    private native int devReqMotorSetConfigNative(long cmdContentContext, long devID, int channelID, int configType, int onNum, int offNum, int requestID);

    private native int devReqMotorStopNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqMotorZoomNative(long cmdContentContext, long devID, int channelID, int zoomFactor, int requestID);

    private native int devReqPlaybackScaleCapabilityNative(long cmdContentContext, long devID, int channelID);

    private native int devReqRebootNative(long cmdContentContext, long devID, int channelID);

    private native int devReqRemoveDeviceNative(long cmdContentContext, long devID, int requestID);

    private native int devReqRemoveDevicesNative(long cmdContentContext, long[] deviceIDList, int requestID);

    private native int devReqRemovePresetNative(long cmdContentContext, long devID, int[] presetIdList, int channelID, int id2, int index, int length);

    private native int devReqResetNative(long cmdContentContext, long devID, int channelID);

    private native int devReqSetAlarmingScheduleBeansNative(long cmdContentContext, ArrayList<RecordPlanBean> recordBeans, int requestID, int requestIDET, int scheduleType, long devID, int channelID);

    private native int devReqSetApPasswordNative(long cmdContentContext, long devID, String password, int channelID);

    /**
     * Receives true from devReqSetMicrophoneVolume and false from devReqSetSpeakerVolume in its
     * boolean slot.
     */
    private native int devReqSetAudioConfigVolumeNative(long cmdContentContext, long devID, boolean onOff, int volume, int requestID);

    private native int devReqSetCloudStorageUploadStrategyNative(long cmdContentContext, long devID, int channelID, int[] days, int type, int requestID, ArrayList<PlanBean> intervals);

    private native int devReqSetDetectionSensibilityNative(long cmdContentContext, long devID, int channelID, int type, int detectionType);

    private native int devReqSetDetectionSwitchNative(long cmdContentContext, long devID, int channelID, int type, int detectionTypeInfo);

    private native int devReqSetFaceCommentNative(long cmdContentContext, long devID, int channelID, String comment, int index, int requestID);

    private native int devReqSetFaceComparisonGroupConfigNative(long cmdContentContext, long devID, int channelID, int groupID, int groupType, int threshold, int hasPush, int requestID);

    private native int devReqSetFaceComparisonStatusNative(long cmdContentContext, long devID, int channelID, int status, int hasPush, int requestID);

    private native int devReqSetFaceGalleryStatusNative(long cmdContentContext, long devID, int channelID, boolean status);

    private native int devReqSetGreeterAudioNative(long cmdContentContext, int listType, int fileID, long devID, int channelID);

    private native int devReqSetGreeterCtrlNative(long cmdContentContext, boolean master, long devID, int channelID);

    private native int devReqSetGreeterLineNative(long cmdContentContext, GreeterLine lineBean, long devID, int channelID);

    private native int devReqSetGreeterMuteNative(long cmdContentContext, boolean mute, int rangeBegin, int rangeEnd, long devID, int channelID);

    private native int devReqSetGreeterPlanNative(long cmdContentContext, PlanBean planBean, long devID, int channelID);

    private native int devReqSetGreeterVolumeNative(long cmdContentContext, int volume, long devID, int channelID);

    private native int devReqSetHeatMapSwitchStatusNative(long cmdContentContext, long devID, int channelID, int switchStatus);

    private native int devReqSetImageSwitchConfigNative(long cmdContentContext, long devID, int channelID, int imageSwitchType, int switchStatus, int requestID);

    private native int devReqSetIsHideChannelNative(long cmdContentContext, long devID, int channelID, int index, boolean ishide);

    private native int devReqSetIsHideInactiveChannelsNative(long cmdContentContext, long devID, int channelID, boolean isHide);

    private native int devReqSetLEDStatusNative(long cmdContentContext, long devID, int channelID, int ledState);

    private native int devReqSetLensMaskNative(long cmdContentContext, long devID, int channelID, int status, int requestID);

    private native int devReqSetLineCrossingDetectRegionInfosNative(long cmdContentContext, long devID, ArrayList<LineCrossingDetectRegionInfo> lineCrossingDetectRegionInfoAryList, int requestID, int resultCount);

    private native int devReqSetMediaEncryptSwitchNative(long cmdContentContext, long devID, int channelID, boolean onOff);

    private native int devReqSetMessagePushForChannelsNative(long cmdContentContext, long devID, int[] chIDList, int pushSwitchType, int[] pushSwitch, int index);

    private native int devReqSetMessagePushNative(long cmdContentContext, long devID, int channelID, int pushSwitch, int index);

    private native int devReqSetMotionDetRegionInfosNative(long cmdContentContext, long devID, ArrayList<RegionInfo> regionInfoAryList, int requestID, int resultCount);

    private native int devReqSetMultiPointPlanListNative(long cmdContentContext, ArrayList<PanoramaMultiPointRecordBean> multiPointRecordBeans, int requestID, long devID, int channelID);

    private native int devReqSetPassengerFlowSettingNative(long cmdContentContext, PassengerFlowSetting passengerFlowSetting, long devID, int channelID);

    private native int devReqSetRecordCustomPlanBeansNative(long cmdContentContext, ArrayList<RecordPlanBean> recordBeans, int requestID, int requestIDET, long devID, int channelID, int planType);

    private native int devReqSetRecordPlanNative(long cmdContentContext, long devID, int channelID, int sdStorage, int cloudStorage);

    private native int devReqSetScanTourNative(long cmdContentContext, long devID, IPCScanTour scanTour, int actionID);

    private native int devReqSetStorageLoopStatusNative(long cmdContentContext, long devID, int channelID, int loopStatus);

    private native int devReqSetTargetTrackStatusNative(long cmdContentContext, long devID, int channelID, int targetTrackStatus);

    private native int devReqSetTourInfoNative(long cmdContentContext, long devID, boolean autoEnabled, int channelID, int requestID);

    private native int devReqSetVideoMsgSwitchNative(long cmdContentContext, boolean isOn, long devID, int channelID);

    private native int devReqSetVoiceCallModeNative(long cmdContentContext, long devID, int channelID, int mode);

    private native int devReqSetWhiteLampLevelNative(long cmdContentContext, long devID, int channelID, int level, int requestID);

    private native int devReqSetWideDynamicNative(long cmdContentContext, long devID, boolean isOn, int channelID, int requestID);

    private native int devReqTestGreeterAudioNative(long cmdContentContext, int listType, int fileID, long devID, int channelID);


    /**
     * Receives the enabled flag, day and time unpacked from a RebootInfoBean.
     */
    private native int devReqTimingRebootNative(long appContext, long deviceId, int channelId, int day, String time,
            int listType);

    private native int devReqUpgradeNative(long appContext, long deviceId, int channelId, int listType);

    private native int devReqWaitUntilFormatDiskFinishNative(long appContext, long deviceId, String diskName,
            int listType);

    private native SanityCheckResult devSanityCheckNative(String text, String fieldName,
            String mode, String extra, long appContext);

    private native int devUpdateGroupDeviceListOrderNative(long appContext, ArrayList<DeviceBean> devices,
            int listType, String groupId);

    private native int devUpdateGroupListOrderNative(long appContext, ArrayList<GroupBean> groups, int listType);

    private native int devUpdatePresetOrderNative(long appContext, long deviceId, ArrayList<PresetBean> presets,
            int channelId, int listType);

    private native int deviceListReqDiscoverDevNative(long appContext, ArrayList<String> macs, boolean enable,
            String ssid, int listType);

    private native int downloaderCancelCloudVideoDownloadNative(long appContext,
            ArrayList<CloudStorageDownloadItem> items, int count);

    private native int downloaderDeleteCloudVideoDownloadNative(long appContext,
            ArrayList<CloudStorageDownloadItem> items, int count);

    private native String downloaderGenerateMessageImageCacheKeyNative(long appContext, long deviceId, int channelId,
            String imagePath, long messageTime);

    private native CloudThumbnailInfo downloaderGetCachedCloudThumbNative(long appContext, String deviceId,
            int channelId, long cloudTime);

    private native String downloaderGetCachedMessageImageNative(long appContext, long deviceId, int channelId,
            String imageKey, long messageTime, int imageIndex);

    private native String downloaderGetCachedPlaybackImageNative(long appContext, long deviceId, int channelId,
            long timestamp, int listType);

    private native String downloaderGetCachedVideoThumbNative(long appContext, String videoPath);

    private native ArrayList<CloudStorageDownloadItem> downloaderGetCloudDownloadListNative(long appContext);

    private native int downloaderReqCancelNative(long appContext, int type, int channelId, long requestTime,
            int imageIndex);

    private native int[] downloaderReqCloudVideosNative(long appContext, ArrayList<CloudStorageDownloadItem> items,
            int count);

    private native String downloaderReqCondenseVideoNative(long appContext, long deviceId, int channelId, int reqId,
            long startTime, long endTime, int[] options, int quality, int scale, int width, int height);

    private native int downloaderReqFacePhotoNative(long appContext, long deviceId, int channelId, String filePath,
            int listType);

    private native int downloaderReqFrameNative(long appContext, long deviceId, int channelId, int snapType,
            long startTime, long endTime);

    private native int downloaderReqLoadCloudThumbNative(long appContext, String deviceId, int channelId,
            long cloudTime, int eventType);

    private native int downloaderReqLoadMessageImageNative(long appContext, long deviceId, String imageKey,
            int channelId, long messageTime, int[] imageIndexes, int count, int listType);

    private native int downloaderReqLoadThumbNative(long appContext, String videoPath, int channelId);

    private native int downloaderReqThumbnailPhotoNative(long appContext, long deviceId, int channelId,
            long timestamp, String filePath, int listType);

    /**
     * Receives 0 and 0 for the last two values when the short downloaderReqVideo overload is used.
     */
    private native ParamBean downloaderReqVideoNative(long appContext, long deviceId, int channelId, int reqId,
            long startTime, long endTime, int[] options, int quality, int scale, String filePath, int width,
            int height);

    private native int downloaderStopNative(long appContext, int type, long requestId, int reqId);

    private native int faceGalleryHasItemInfoOnDateNative(long appContext, long deviceId, int channelId, String date);

    private native int friendReqAddFriendNative(long appContext, String userName, String alias);

    private native int friendReqDeleteFriendNative(long appContext, String userName);

    private native int friendReqGetFriendListNative(long appContext);

    private native int friendReqModifyAliasNative(long appContext, String userName, String alias);

    /**
     * Backs getNativeContextPointer.
     */
    private native long getAppContextPointerNative(long appContext);

    private native int getBadgeCountNative(long appContext);

    private native String getErrorMessageNative(int errorCode, long appContext);

    /**
     * A returned 0 makes getPlaybackWindowController cache nothing and return null.
     */
    private native long getPlaybackWindowControllerNative(long appContext);

    /**
     * A returned 0 makes getPreviewWindowController cache nothing and return null.
     */
    private native long getPreviewWindowControllerNative(long appContext);

    private native String getUsernameNative(long appContext);

    private native SanityCheckResult groupSanityCheckNative(String text, String fieldName,
            String mode, long appContext);

    /**
     * Receives a frame's native pointer, not the Java TPAVFrame.
     */
    private native int localAlbumGetAVFrameAtPathNative(long appContext, String path, long framePointer);

    private native int localAlbumGetCloudChannelIDNative(long appContext, int section, int index);

    private native String localAlbumGetCloudDeviceIDNative(long appContext, int section, int index);

    private native long localAlbumGetCloudTimeStampNative(long appContext, int section, int index);

    private native int localAlbumGetMediaIsCondenceNative(long appContext, int section, int index);

    private native long localAlbumGetMediaOSDEndTimeNative(long appContext, int section, int index);

    private native long localAlbumGetMediaOSDStartTimeNative(long appContext, int section, int index);

    private native int localAlbumGetMediaSubTypeNative(long appContext, int section, int index);

    private native boolean localAlbumIsCloudIndexMediaNative(long appContext, int section, int index);

    private native boolean localAlbumIsFishEyeMediaNative(long appContext, int section, int index);

    private native int localAlbumReqDeleteItemsNative(long appContext, int[] sections, int[] indexes);

    /**
     * Receives a frame's native pointer from localAlbumReqGetAVFrame.
     */
    private native int localAlbumReqGetAVFrameNative(long appContext, int section, int index, long framePointer);

    private native int localAlbumReqGetDisplayModeNative(long appContext, int section, int index);

    private native int localAlbumReqGetDurationNative(long appContext, int section, int index);

    private native int localAlbumReqGetInstallModeNative(long appContext, int section, int index);

    private native int localAlbumReqGetNumberOfItemInAllSectionsNative(long appContext);

    private native int localAlbumReqGetNumberOfItemInSectionNative(long appContext, int section);

    private native int localAlbumReqGetNumberOfSectionNative(long appContext);

    private native String localAlbumReqGetPathNative(long appContext, int section, int index);

    private native int localAlbumReqGetSectionDateNative(long appContext, int section);

    private native boolean localAlbumReqIsPhotoNative(long appContext, int section, int index);

    private native int localAlbumReqLoadDataNative(long appContext);

    private native int localAlbumReqSaveMessageImageNative(long appContext, long deviceId, int channelId,
            String imageKey, long messageTime, long messageId, int imageIndex, int listType);

    private native int msgCancelDownloadResourceNative(long appContext, int[] resourceIds, int count, long deviceId,
            int channelId);

    private native int msgDeselectAllNative(long appContext, String deviceId, int channelId);

    private native int msgDownloadResourceNative(long appContext, long deviceId, int channelId, int resourceType,
            long messageTime, int listType);

    private native ArrayList<DeviceBeanForMessageSelect> msgGetDevListNative(long appContext);

    private native int msgGetFirstIndexOfDateNative(long appContext, String deviceId, long date, int channelId);

    private native MessageBean msgGetLatestMessageNative(long appContext, String deviceId, int channelId);

    private native MessageBean msgGetMessageAtIndexNative(long appContext, String deviceId, int channelId, int index);

    private native int msgGetMessageDateStateNative(long appContext, String deviceId, long date, int channelId);

    private native int msgGetNumOfMessageInfoNative(long appContext, String deviceId, int channelId);

    private native int msgGetSelectedCountNative(long appContext, String deviceId, int channelId);

    private native int msgGetUnreadMessageCountNative(long appContext, String deviceId, int channelId, int[] types,
            int typeCount, int listType);

    private native boolean msgIsAllSelectedNative(long appContext, String deviceId, int channelId);

    private native boolean msgIsSyncFinishedNative(long appContext);

    private native int msgReqDeleteSelectedMessagesNative(long appContext, String deviceId, int channelId);

    private native int msgReqMarkSelectedMessagesNative(long appContext, String deviceId, boolean read,
            int channelId);

    private native int msgSelectAllNative(long appContext, String deviceId, int channelId);

    private native int msgSetSelectNative(long appContext, String deviceId, int channelId, int index, int selected);

    /**
     * Receives one-element arrays and a count of 1 from the convenience msgSnapshot.
     */
    private native int msgSnapshotNative(long appContext, String deviceId, int[] types, int[] subTypes,
            int typeCount, int channelId);

    private native byte[] onboardAudioWifiConfigGeneratorNative(int protocolType, String ssid, String password,
            String key, int configType, long appContext);

    private native int onboardCheckQRCodeNative(long appContext, String qrCode);

    private native int onboardGetConnectStatusNative(long appContext);

    private native DeviceBeanForOnboarding onboardGetDeviceBeanForOnboardingNative(long appContext);

    private native int[] onboardGetDeviceTypeByQRCodeNative(long appContext);

    private native int onboardGetLedTypeByQRCodeNative(long appContext);

    private native int onboardGetOnboardingTypeByQRCodeNative(long appContext);

    private native ParamBean onboardGetQRCodeNative(long appContext);

    private native ArrayList<CPEWifiScanResult> onboardGetScanedWifiListNative(long appContext);

    private native int onboardGetSpeakerTypeByQRCodeNative(long appContext);

    private native int onboardInitNative(String ip, int port, int deviceType, long appContext);

    private native int[] onboardOnGetDeviceStatusNative(long appContext);

    private native String onboardOnGetPwdNative(long appContext);

    private native int onboardOnSetIPPortNative(String ip, int port, long appContext);

    private native int onboardOnSetPwdNative(long appContext, String password);

    private native int onboardReqConnectWifiNative(long appContext, String ssid, String password);

    private native int onboardReqGetCPEInfoNative(long appContext);

    private native int onboardReqGetDeviceStatusNative(String ip, int port, long appContext);

    private native int onboardReqGetWanStatusNative(long appContext);

    private native int onboardReqLoginNative(String userName, String password, boolean encrypted, long appContext);

    private native int onboardReqModifyDevNameNative(String deviceName, long appContext);

    private native int onboardReqModifyDistanceNative(boolean enable, int distance, long appContext);

    private native int onboardReqModifyIPNative(String ip, String netMask, boolean dhcp, long deviceId,
            int channelId, long appContext);

    private native int onboardReqQueryConnectStatusNative(long appContext);

    private native int onboardReqScanWifiNative(long appContext);

    /**
     * Declared with an Object parameter; onboardReqSendWifiInfo passes a TPWifiScanResult.
     */
    private native int onboardReqSendWifiInfoNative(Object wifiInfo, long appContext);

    private native int onboardReqSmartConfigNative(String ssid, String password, String bssid, int securityType,
            int timeout, long appContext);

    private native int onboardReqStartAutoScanNative(long appContext);

    private native int onboardReqStopScanNative(long appContext);

    private native SanityCheckResult onboardSSIDSanityCheckNative(String ssid, long appContext);

    private native int onboardSetQRCodeNative(String qrCode, int type, long appContext);

    private native SanityCheckResult onboardWifiPwdSanityCheckNative(String password,
            int securityType, long appContext);

    private native int optimizeAllNetworkPipesNative(long appContext);

    private native int paidShareReqUpgradeServiceNative(long appContext, CloudStorageOrderBean order, String token,
            int businessType);

    /**
     * Shares its name with the public wrapper and is told apart by the leading long argument.
     */
    private native PushMsgBean pushGetPushMsg(long appContext, int index);

    private native SanityCheckResult sanityCheckAllPhoneNumberNative(String text,
            long appContext);

    private native SanityCheckResult sanityCheckBankAccountNative(String text, long appContext);

    private native SanityCheckResult sanityCheckIPNative(String text, long appContext);

    private native SanityCheckResult sanityCheckNetMaskNative(String text, long appContext);

    private native SanityCheckResult sanityCheckPhoneNumberNative(String text, long appContext);

    private native SanityCheckResult sanityCheckPortNative(String text, long appContext);

    private native SanityCheckResult sanityCheckTaxPayerNative(String text, long appContext);

    private native int saveHeatMapToAlbumNative(long appContext, long deviceId, long bitmapPointer, int width,
            int height, long startTime, long endTime);

    private native int serviceMsgDeselectAllNative(long appContext);

    private native ServiceMsgBean serviceMsgGetMsgAtIndexNative(long appContext, int index);

    private native int serviceMsgGetNumOfMessageInfoNative(long appContext);

    private native int serviceMsgGetSelectedCountNative(long appContext);

    private native int serviceMsgGetUnreadCountNative(long appContext, int listType, int[] types, int typeCount);

    private native int serviceMsgIsAllSelectedNative(long appContext);

    private native int serviceMsgReqDeleteSelectedMsgNative(long appContext);

    private native int serviceMsgReqMarkSelectedMsgsNative(long appContext, boolean read);

    private native int serviceMsgSelectAllNative(long appContext);

    private native int serviceMsgSetSelectNative(long appContext, int index, boolean selected);

    private native int serviceMsgSnapShotNative(long appContext, int[] types, int[] subTypes, int typeCount);

    private native String serviceOnGetTempDevicePasswordNative(long appContext, int reqId);

    private native int serviceReqFindPasswordCheckVerifyCodeNative(long appContext, String account,
            String verifyCode);

    private native int serviceReqFindPasswordRegisterNative(long appContext, String account, String password,
            String verifyCode, String countryCode, String language);

    private native int serviceReqFindPasswordResetPasswordNative(long appContext, String account, String password);

    private native int serviceReqFindPasswordSendVerifyCodeNative(long appContext, String account);

    private native int serviceReqFindPwdRequestResetNative(long appContext, String account);

    private native SanityCheckResult serviceSanityCheckNative(String text, String fieldName,
            String mode, long appContext);

    /**
     * Receives the nine values assembled in setAppClientInfo.
     */
    private native int setAppClientInfoNative(String appName, String appVersion, String osName, String osVersion,
            String model, String language, String channel, String deviceId, long appContext);

    private native int setLogPathNative(String logPath, long appContext);

    /**
     * Receives the numeric code from getNetworkTypeByName and the operator name.
     */
    private native int setNetworkTypeNative(int networkType, String ssid, long appContext);

    private native String shareGenerateSocialShareUrlNative(long appContext, String shareId);

    private native String shareGetAppDownloadUrlNative(long appContext);

    private native ArrayList<DeviceBean> shareGetDeviceListForShareSelectNative(long appContext);

    private native int shareGetIntimateShareCountByDeviceIDNative(long appContext, long deviceId, int channelId);

    private native ShareDeviceBean shareGetShareDeviceBeanNative(long appContext, long deviceId, int channelId);

    private native ArrayList<ShareInfoBean> shareGetShareInfoByDeviceIDNative(long appContext, long deviceId,
            int channelId, boolean filterSameSharer);

    private native ShareInfoBean shareGetShareInfoByIDNative(long appContext, int shareInfoId);

    private native ArrayList<ShareInfoDeviceBean> shareGetShareInfoByShareIDNative(long appContext, String shareId);

    private native ArrayList<ShareInfoBean> shareGetShareInfoListByDeviceIDNative(long appContext, long deviceId);

    private native ArrayList<ShareInfoBean> shareGetShareInfoListNative(long appContext, boolean filterSameSharer);

    private native ArrayList<ShareDeviceBean> shareGetShareListByDeviceNative(long appContext);

    private native ArrayList<ShareContactsBean> shareGetShareListBySharerNative(long appContext);

    private native ArrayList<ShareContactsBean> shareGetSharedIDsNative(long appContext);

    private native ShareInfoSocialBean shareGetSocialInfoByDeviceIDNative(long appContext, long deviceId,
            int channelId);

    private native int shareGetUnconfirmShareCount(long appContext);

    private native int shareReqAddDeviceShareNative(long appContext, ShareInfoDeviceBean[] shareInfos);

    private native int shareReqAddSocialShareNative(long appContext, ShareInfoSocialBean shareInfo);

    private native int shareReqCancelDeviceShareInfoNative(long appContext, boolean stopShare,
            ShareInfoDeviceBean[] shareInfos);

    private native int shareReqCancelShareInfoByDeviceNative(long appContext, boolean stopShare, long deviceId,
            int channelId);

    private native int shareReqCancelShareInfoByShareIDNative(long appContext, boolean stopShare, String[] shareIds);

    private native int shareReqCancelSocialShareInfoNative(long appContext, ShareInfoSocialBean shareInfo);

    private native int shareReqChangeShareEnableStatusNative(long appContext, String[] shareIds, String[] deviceIds,
            String userName, int enable);

    private native int shareReqDeleteFriendAndShareListNative(long appContext, String userName);

    private native int shareReqGetIntimateShareListByDeviceAsOwnerNative(long appContext, String deviceId,
            int channelId);

    private native int shareReqGetIntimateShareListBySharerAsOwnerNative(long appContext, String userName);

    private native int shareReqGetShareListAndFriendListNative(long appContext, boolean filterSameSharer);

    private native int shareReqHandleInvitationNative(long appContext, int shareInfoId, boolean accept);

    private native int shareReqModifyDeviceShareInfoNative(long appContext, ShareInfoDeviceBean[] shareInfos,
            int changeType);

    private native int shareReqModifySocialShareInfoNative(long appContext, ShareInfoSocialBean shareInfo);

    private native int shareReqQueryListNative(long appContext, boolean filterSameSharer, boolean includeFriend);

    /**
     * Called once from the constructor with the four directory paths, package name, version code
     * and app type; its return value becomes mNativeContextPointer.
     */
    protected native long appInitNative(String appName, String appVersion, String osName, String osVersion,
            String model, int platform, int appType);

    /**
     * The natives from here on are public as well as wrapped, so other code can call them with a
     * handle directly; the wrappers above are the paths that convert booleans and supply the
     * handle.
     */
    public native int[] devGetCondenseVideoIntervalNative(long appContext, long deviceId, int channelId);

    public native DetectionInfoBean devGetDetectionInfoNative(long appContext, long deviceId, int channelId);

    public native ArrayList<RegionInfo> devGetDetectionRegionInfoNative(long appContext, long deviceId, int channelId,
            int detectionType);

    public native PlanBean devGetDeviceAlarmPlanNative(long appContext, long deviceId, int channelId);

    public native String devGetDeviceOfflineTimeNative(long appContext, long deviceId, int channelId);

    public native List<UserDefineAudioBean> devGetUserDefAudioAlarmListNative(long appContext, long deviceId,
            int channelId);

    public native DeviceWifiConnectionInfo devGetWifiConnectionInfoNative(long appContext, long deviceId,
            int channelId);

    public native int devReqDeleteUserDefAudiosNative(long appContext, long deviceId, int[] audioIds, int channelId,
            int listType);

    /**
     * Receives 0 from devReqStartDoManualAlarm and 1 from devReqStopDoManualAlarm in its third
     * slot.
     */
    public native int devReqDoManualAlarmNative(long appContext, long deviceId, int channelId, int listType);

    public native int devReqGetClientConnectionInfosNative(long appContext, long deviceId, int listType);

    public native int devReqGetCondenseVideoIntervalNative(long appContext, long deviceId, int channelId);

    public native int devReqGetDetectionInfosNative(long appContext, int channelId, long deviceId, int listType);

    public native PlanBean devReqGetMessagePushPlanNative(long appContext, long deviceId, int channelId);

    public native int devReqGetMsgAlarmPlanAndEventEnablesNative(long appContext, long deviceId, int listType);

    public native int devReqGetMsgPushInfosNative(long appContext, long deviceId, int listType);

    public native int devReqGetNumOfClientConnectionInfosNative(long appContext, long deviceId, int listType);

    public native int devReqGetUserDefAudioAlarmListNative(long appContext, long deviceId, int channelId,
            int listType);

    public native int devReqGetWifiConnectionInfoNative(long appContext, long deviceId, int listType);

    public native int devReqModifyUserDefAudioNameNative(long appContext, long deviceId, int channelId, int audioId,
            String name, int listType);

    public native int devReqSetDetectionRegionInfoNative(long appContext, long deviceId, int channelId,
            ArrayList<RegionInfo> regions, int detectionType, int listType);

    public native int devReqSetDeviceAlarmEnabledNative(long appContext, long deviceId, int enabled, int listType);

    public native int devReqSetDeviceAlarmModeOrSoundTypeNative(long appContext, long deviceId, int alarmMode,
            int soundType, int listType);

    public native int devReqSetDeviceAlarmPlanNative(long appContext, PlanBean plan, long deviceId, int listType);

    /**
     * Receives the parallel arrays and count from devReqSetMessagePushPlanForChannels.
     */
    public native int devReqSetMessagePushPlanForChannelsNative(long appContext, long deviceId, int[] channelIds,
            int[] enables, int[] startTimes, int[] endTimes, int[] weekdays, int[] repeatModes, int channelCount,
            int[] eventTypes, int[] eventEnables, int listType);

    public native int devReqSetMessagePushPlanNative(long appContext, PlanBean plan, long deviceId, int channelId,
            int listType);

    public native int devReqSetMsgAlarmSeparateModeNative(long appContext, long deviceId, int channelId, int mode,
            int listType);

    public native int devReqSetMsgPushEventTypeSwitchNative(long appContext, long deviceId, int eventType,
            int enabled, int listType);

    public native int devReqSetNightVisionTypeNative(long appContext, long deviceId, int nightVisionType,
            int listType);

    public native int devReqSetPasswordNative(long appContext, int listType, String account, int channelId,
            String oldPassword, String newPassword);

    public native int devReqSetSmartEventAlarmAudioTypeOrPlayTimesNative(long appContext, long deviceId,
            int channelId, int eventType, int audioType, int playTimes, int listType);

    public native int devReqSetSmartEventAlarmModeNative(long appContext, long deviceId, int channelId,
            int eventType, int alarmMode, int listType);

    public native int devReqTestUserDefAudioAlarmNative(long appContext, long deviceId, int channelId, int audioId,
            int listType);

    public native int localAlbumCancelExportNative(long appContext, int exportType);

    public native int localAlbumExportItemsNative(long appContext, int[] sections, int[] indexes);

    public native int localAlbumGetCenterCalibrationNative(long appContext, int section, int index);

    public native float localAlbumGetCircleCenterXNative(long appContext, int section, int index);

    public native float localAlbumGetCircleCenterYNative(long appContext, int section, int index);

    public native int localAlbumGetExportPhotoNumNative(long appContext);

    public native int localAlbumGetExportVideoNumNative(long appContext);

    public native float localAlbumGetInvalidPixelRatioNative(long appContext, int section, int index);

    public native long localAlbumGetMediaCreateTimeNative(long appContext, int section, int index);

    public native String localAlbumGetMediaNameNative(long appContext, int section, int index);

    public native long localAlbumGetMediaOSDTimeNative(long appContext, int section, int index);

    public native float localAlbumGetRadiusNative(long appContext, int section, int index);

    public native int[] localAlbumGetTopDisplayModesNative(long appContext, int section, int index);

    public native int localAlbumGetVideoTypeCircleNative(long appContext, int section, int index);

    public native int[] localAlbumGetWallDisplayModesNative(long appContext, int section, int index);

    public native int localAlbumSetExportPathNative(long appContext, String exportPath);

    /**
     * Backs the one-argument localAlbumTransformMediaListIndex, returning the section and item as
     * an array.
     */
    public native int[] localAlbumTransformFromIndexToSectionNative(long appContext, int index);

    /**
     * Backs the two-argument localAlbumTransformMediaListIndex, returning a flat index.
     */
    public native int localAlbumTransformFromSectionToIndexNative(long appContext, int section, int index);
}
