package com.jaltatia.ipc.core;

import com.jaltatia.ipc.bean.CPEWifiScanResult;
import com.jaltatia.ipc.bean.CloudStorageDownloadItem;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.CloudThumbnailInfo;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.DeviceBeanForOnboarding;
import com.jaltatia.ipc.bean.DeviceWifiConnectionInfo;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.bean.RegionInfo;
import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoBean;
import com.jaltatia.ipc.bean.ShareInfoDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoSocialBean;
import com.jaltatia.ipc.bean.UserDefineAudioBean;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method here is a JNI native with no Java body. The runtime binds each one to a native
 * symbol built from the package, the class and the exact method name. Renaming or moving the class
 * or any method therefore makes its first call throw UnsatisfiedLinkError. Adding an overload of
 * an existing name switches the lookup to the long symbol form, which encodes the parameter types.
 * Access modifiers play no part in binding, so they can change without affecting linking.
 */
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    private native int devReqTimingRebootNative(long appContext, long deviceId, int channelId, int day, String time,
            int listType);

    private native int devReqUpgradeNative(long appContext, long deviceId, int channelId, int listType);

    private native int devReqWaitUntilFormatDiskFinishNative(long appContext, long deviceId, String diskName,
            int listType);

    /**
     * Unlike most methods here, the sanity-check natives take appContext as the last argument. So
     * do several onboarding and setup calls, such as onboardInitNative, onboardReqLoginNative,
     * setLogPathNative and setNetworkTypeNative. Arguments are positional, so copying a call
     * between the two styles needs reordering.
     */
    private native TPEditTextValidator.SanityCheckResult devSanityCheckNative(String text, String fieldName,
            String mode, String extra, long appContext);

    private native int devUpdateGroupDeviceListOrderNative(long appContext, ArrayList<DeviceBean> devices,
            int listType, String groupId);

    private native int devUpdateGroupListOrderNative(long appContext, ArrayList<GroupBean> groups, int listType);

    private native int devUpdatePresetOrderNative(long appContext, long deviceId, ArrayList<PresetBean> presets,
            int channelId, int listType);

    private native int deviceListReqDiscoverDevNative(long appContext, ArrayList<String> macs, boolean enable,
            String ssid, int listType);

    /**
     * The list and its count are separate arguments, and nothing on the Java side keeps count
     * equal to items.size(). The same pairing appears in downloaderDeleteCloudVideoDownloadNative,
     * downloaderReqCloudVideosNative and msgCancelDownloadResourceNative, and in the typeCount
     * arguments of the snapshot and unread-count calls.
     */
    private native int downloaderCancelCloudVideoDownloadNative(long appContext,
            ArrayList<CloudStorageDownloadItem> items, int count);

    private native int downloaderDeleteCloudVideoDownloadNative(long appContext,
            ArrayList<CloudStorageDownloadItem> items, int count);

    private native String downloaderGenerateMessageImageCacheKeyNative(long appContext, long deviceId, int channelId,
            String imagePath, long messageTime);

    /**
     * deviceId is a String here, in downloaderReqLoadCloudThumbNative and in the msg selection and
     * listing methods. In most other methods, including msgDownloadResourceNative, it is a long. A
     * value from one family cannot be passed to the other without conversion.
     */
    private native CloudThumbnailInfo downloaderGetCachedCloudThumbNative(long appContext, String deviceId,
            int channelId, long cloudTime);

    private native String downloaderGetCachedMessageImageNative(long appContext, long deviceId, int channelId,
            String imageKey, long messageTime, int imageIndex);

    private native String downloaderGetCachedPlaybackImageNative(long appContext, long deviceId, int channelId,
            long timestamp, int listType);

    private native String downloaderGetCachedVideoThumbNative(long appContext, String videoPath);

    /**
     * Generic element types are erased in the JNI signature. Nothing at run time checks that a
     * returned list holds the declared element type, so a mismatch shows up only as a
     * ClassCastException when an element is read. The same applies to list parameters, which reach
     * native code as plain ArrayList.
     */
    private native ArrayList<CloudStorageDownloadItem> downloaderGetCloudDownloadListNative(long appContext);

    private native int downloaderReqCancelNative(long appContext, int type, int channelId, long requestTime,
            int imageIndex);

    /**
     * Unlike the cancel and delete calls, this returns an int array rather than a single int.
     */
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

    /**
     * imageKey precedes channelId here, while downloaderGetCachedMessageImageNative and
     * localAlbumReqSaveMessageImageNative take channelId first.
     */
    private native int downloaderReqLoadMessageImageNative(long appContext, long deviceId, String imageKey,
            int channelId, long messageTime, int[] imageIndexes, int count, int listType);

    private native int downloaderReqLoadThumbNative(long appContext, String videoPath, int channelId);

    private native int downloaderReqThumbnailPhotoNative(long appContext, long deviceId, int channelId,
            long timestamp, String filePath, int listType);

    private native ParamBean downloaderReqVideoNative(long appContext, long deviceId, int channelId, int reqId,
            long startTime, long endTime, int[] options, int quality, int scale, String filePath, int width,
            int height);

    private native int downloaderStopNative(long appContext, int type, long requestId, int reqId);

    private native int faceGalleryHasItemInfoOnDateNative(long appContext, long deviceId, int channelId, String date);

    private native int friendReqAddFriendNative(long appContext, String userName, String alias);

    private native int friendReqDeleteFriendNative(long appContext, String userName);

    private native int friendReqGetFriendListNative(long appContext);

    private native int friendReqModifyAliasNative(long appContext, String userName, String alias);

    private native long getAppContextPointerNative(long appContext);

    private native int getBadgeCountNative(long appContext);

    private native String getErrorMessageNative(int errorCode, long appContext);

    private native long getPlaybackWindowControllerNative(long appContext);

    private native long getPreviewWindowControllerNative(long appContext);

    private native String getUsernameNative(long appContext);

    private native TPEditTextValidator.SanityCheckResult groupSanityCheckNative(String text, String fieldName,
            String mode, long appContext);

    /**
     * framePointer is a native address carried as a long, as is bitmapPointer in
     * saveHeatMapToAlbumNative. The JVM passes such values through without any checking.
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

    /**
     * sections and indexes are parallel arrays, each pair naming one item in the same (section,
     * index) addressing the per-item getters use. No count is passed, so the array lengths are the
     * only size given.
     */
    private native int localAlbumReqDeleteItemsNative(long appContext, int[] sections, int[] indexes);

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

    /**
     * read comes before channelId, unlike the other msg methods, where channelId follows deviceId
     * directly.
     */
    private native int msgReqMarkSelectedMessagesNative(long appContext, String deviceId, boolean read,
            int channelId);

    private native int msgSelectAllNative(long appContext, String deviceId, int channelId);

    /**
     * selected is an int here but a boolean in serviceMsgSetSelectNative. Likewise,
     * msgIsAllSelectedNative returns boolean while serviceMsgIsAllSelectedNative returns int. Code
     * moved between the two message families has to convert.
     */
    private native int msgSetSelectNative(long appContext, String deviceId, int channelId, int index, int selected);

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
     * Declared as Object, so the compiler accepts any reference type here.
     */
    private native int onboardReqSendWifiInfoNative(Object wifiInfo, long appContext);

    private native int onboardReqSmartConfigNative(String ssid, String password, String bssid, int securityType,
            int timeout, long appContext);

    private native int onboardReqStartAutoScanNative(long appContext);

    private native int onboardReqStopScanNative(long appContext);

    private native TPEditTextValidator.SanityCheckResult onboardSSIDSanityCheckNative(String ssid, long appContext);

    private native int onboardSetQRCodeNative(String qrCode, int type, long appContext);

    private native TPEditTextValidator.SanityCheckResult onboardWifiPwdSanityCheckNative(String password,
            int securityType, long appContext);

    private native int optimizeAllNetworkPipesNative(long appContext);

    private native int paidShareReqUpgradeServiceNative(long appContext, CloudStorageOrderBean order, String token,
            int businessType);

    /**
     * This name and shareGetUnconfirmShareCount lack the Native suffix used elsewhere. Binding
     * uses the name exactly as written, so adding the suffix is a rename and breaks linking.
     */
    private native PushMsgBean pushGetPushMsg(long appContext, int index);

    private native TPEditTextValidator.SanityCheckResult sanityCheckAllPhoneNumberNative(String text,
            long appContext);

    private native TPEditTextValidator.SanityCheckResult sanityCheckBankAccountNative(String text, long appContext);

    private native TPEditTextValidator.SanityCheckResult sanityCheckIPNative(String text, long appContext);

    private native TPEditTextValidator.SanityCheckResult sanityCheckNetMaskNative(String text, long appContext);

    private native TPEditTextValidator.SanityCheckResult sanityCheckPhoneNumberNative(String text, long appContext);

    private native TPEditTextValidator.SanityCheckResult sanityCheckPortNative(String text, long appContext);

    private native TPEditTextValidator.SanityCheckResult sanityCheckTaxPayerNative(String text, long appContext);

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

    private native TPEditTextValidator.SanityCheckResult serviceSanityCheckNative(String text, String fieldName,
            String mode, long appContext);

    private native int setAppClientInfoNative(String appName, String appVersion, String osName, String osVersion,
            String model, String language, String channel, String deviceId, long appContext);

    private native int setLogPathNative(String logPath, long appContext);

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
     * The only protected native here. It takes no appContext and returns a long, the same type
     * every other method here takes as appContext.
     */
    protected native long appInitNative(String appName, String appVersion, String osName, String osVersion,
            String model, int platform, boolean logEnabled);

    public native int[] devGetCondenseVideoIntervalNative(long appContext, long deviceId, int channelId);

    public native DetectionInfoBean devGetDetectionInfoNative(long appContext, long deviceId, int channelId);

    public native ArrayList<RegionInfo> devGetDetectionRegionInfoNative(long appContext, long deviceId, int channelId,
            int detectionType);

    public native PlanBean devGetDeviceAlarmPlanNative(long appContext, long deviceId, int channelId);

    public native String devGetDeviceOfflineTimeNative(long appContext, long deviceId, int channelId);

    /**
     * Declares List rather than ArrayList, so callers get only the List interface.
     */
    public native List<UserDefineAudioBean> devGetUserDefAudioAlarmListNative(long appContext, long deviceId,
            int channelId);

    public native DeviceWifiConnectionInfo devGetWifiConnectionInfoNative(long appContext, long deviceId,
            int channelId);

    public native int devReqDeleteUserDefAudiosNative(long appContext, long deviceId, int[] audioIds, int channelId,
            int listType);

    public native int devReqDoManualAlarmNative(long appContext, long deviceId, int channelId, int listType);

    public native int devReqGetClientConnectionInfosNative(long appContext, long deviceId, int listType);

    public native int devReqGetCondenseVideoIntervalNative(long appContext, long deviceId, int channelId);

    /**
     * channelId comes before deviceId here, the reverse of the neighbouring devReq methods. Check
     * the order when writing a call.
     */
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
     * channelIds through repeatModes are per-channel arrays sharing the single channelCount.
     * eventTypes and eventEnables form a second pair that has no count of its own.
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

    /**
     * listType is the second argument here, not the last as in the other devReq methods, and no
     * deviceId is taken.
     */
    public native int devReqSetPasswordNative(long appContext, int listType, String account, int channelId,
            String oldPassword, String newPassword);

    public native int devReqSetSmartEventAlarmAudioTypeOrPlayTimesNative(long appContext, long deviceId,
            int channelId, int eventType, int audioType, int playTimes, int listType);

    public native int devReqSetSmartEventAlarmModeNative(long appContext, long deviceId, int channelId,
            int eventType, int alarmMode, int listType);

    public native int devReqTestUserDefAudioAlarmNative(long appContext, long deviceId, int channelId, int audioId,
            int listType);

    public native int localAlbumCancelExportNative(long appContext, int exportType);

    /**
     * Same parallel (section, index) arrays as localAlbumReqDeleteItemsNative.
     */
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
     * Returns the section/index pair for a flat index as an int array.
     * localAlbumTransformFromSectionToIndexNative does the reverse mapping.
     */
    public native int[] localAlbumTransformFromIndexToSectionNative(long appContext, int index);

    public native int localAlbumTransformFromSectionToIndexNative(long appContext, int section, int index);
}
