package com.jaltatia.ipc.core;

import com.jaltatia.ipc.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.CPEInfo;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanFromOnvif;
import com.jaltatia.ipc.bean.DeviceClientConnectionBean;
import com.jaltatia.ipc.bean.DeviceStorageInfo;
import com.jaltatia.ipc.bean.FaceComparisonGroupInfo;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.GreeterBean;
import com.jaltatia.ipc.bean.GreeterLine;
import com.jaltatia.ipc.bean.GroupBean;
import com.jaltatia.ipc.bean.IPCDeviceForPreview;
import com.jaltatia.ipc.bean.IPCMotorCapabilityBean;
import com.jaltatia.ipc.bean.IPCPresetParam;
import com.jaltatia.ipc.bean.IPCScanTour;
import com.jaltatia.ipc.bean.IPCTourInfo;
import com.jaltatia.ipc.bean.LampBean;
import com.jaltatia.ipc.bean.LineCrossingDetectRegionInfo;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.ipc.bean.PassengerFlowSetting;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.bean.PlaybackScaleBean;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.ipc.bean.RebootInfoBean;
import com.jaltatia.ipc.bean.ReceiptDeliveryBean;
import com.jaltatia.ipc.bean.RecordPlanBean;
import com.jaltatia.ipc.bean.RegionInfo;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;

import java.util.ArrayList;

/**
 * Java side of a native bridge. Every member here is a private native method, so the compiler
 * checks only the Java half of each signature. The bodies are bound at the first call. If the
 * native library is not loaded by then, or a method, this class or its package is renamed without
 * the matching native change, the call throws UnsatisfiedLinkError at run time instead of failing
 * the build.
 */
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    /**
     * Every method here except cloudStorageSanityCheckNative takes the long cmdContentContext as
     * its first argument. Arguments reach native code by position and type only. Adding, removing
     * or reordering a parameter has to be mirrored on the native side. Two neighbouring parameters
     * of the same type can be swapped at a call site without any compile error.
     */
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

    /**
     * This takes an explicit page number as well as append and pageSize.
     * cloudStorageReqGetTransferedDevicesByPageNative below takes only append and pageSize. The
     * two int paging values here are not adjacent: the boolean append sits between page and
     * pageSize.
     */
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
     * This is the one method with no cmdContentContext, and it returns a result object instead of
     * an int. Its last argument, editLicense, is also a Java long, so passing the context value
     * there by mistake still compiles.
     */
    private native TPEditTextValidator.SanityCheckResult cloudStorageSanityCheckNative(String regionNaturalName, String fullAddress, String telInput, long editLicense);

    private native int devDeleteSnapshotIfNeedNative(long cmdContentContext, String snapshotUrl);

    private native AlarmAudioTypeCapabilityBean devGetAlarmAudioTypeCapabilityBeanNative(long cmdContentContext, long devID, int channelID);

    /**
     * requestID and requestIDET are two separate ints passed as a pair, requestID first. The
     * setters devReqSetAlarmingScheduleBeansNative and devReqSetRecordCustomPlanBeansNative take
     * the same pair in the same order.
     */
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
     * sdCardStatus, numOfDevices and requestID are three consecutive ints, so any mix-up between
     * them compiles.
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

    private native ArrayList<PresetBean> devOnGetAllPresetNative(long cmdContentContext, long devID, int channelID, int index, int requestID);

    private native ArrayList<RecordPlanBean> devOnGetRecordCustomPlanBeansNative(long cmdContentContext, long devID, int channelID, int requestID);

    /**
     * name, comment and faceUrl are three adjacent Strings, and faceIDs and faceTypes are two
     * adjacent int arrays. Swaps among them pass the compiler and reach native code unchanged.
     */
    private native int devReqAddComparisonFaceNative(long cmdContentContext, long devID, int channelID, int groupId, String name, String comment, String faceUrl, int type, int[] faceIDs, int[] faceTypes, int requestID);

    private native int devReqAddDeviceByNewQRCodeNative(long cmdContentContext, int region, String cloudDeviceCode, String originQRStr, boolean isAP, int type, int timeout);

    private native int devReqAddDeviceByQRCodeNative(long cmdContentContext, String cloudDeviceId, String cloudDeviceCode, String originQRStr, int timeout);

    /**
     * Here devID is a String, unlike the long devID used by the other dev methods. swVersion is a
     * String while hwVersion is an int.
     */
    private native int devReqAddDeviceNative(long cmdContentContext, String devID, int connectType, String mac, String swVersion, int devType, int bindStatus, int hwVersion, int requestID);

    private native int devReqAddFamilyFacesFromStrangeFacesNative(long cmdContentContext, long devID, int channelID, int[] deleteList, boolean isAll);

    private native int devReqAddNewDeviceNative(long cmdContentContext, String ipAddr, int port, String username, String password, long devID, int channelID, int connectType, int requestID);

    /**
     * channelID sits after servicePort rather than next to devID. createTime is a second long
     * besides devID.
     */
    private native int devReqAddPresetNative(long cmdContentContext, long devID, String presetName, String presetImageUrl, int servicePort, int channelID, int presetId, long createTime, int index, int requestID);

    private native int devReqAuthenticateNative(long cmdContentContext, long devID, int channelID, String username, String psw);

    private native int devReqCheckFirmwareUpgradeNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqClearPresetNative(long cmdContentContext, long devID, int channelID, int length);

    private native int devReqDeleteComparisonFaceNative(long cmdContentContext, long devID, int channelID, int deleteType, int[] deleteList, int requestID);

    private native int devReqDeleteFamilyFaceListNative(long cmdContentContext, long devID, int channelID, int[] deleteList);

    /**
     * The greeter methods pass devID and channelID last, after their own arguments. This is the
     * reverse of most dev methods, where they come first.
     */
    private native int devReqDeleteGreeterFileNative(long cmdContentContext, int index, long devID, int channelID);

    private native int devReqDiscoverNative(long cmdContentContext, String hostName);

    private native int devReqExitWiFiDirectModeNative(long cmdContentContext, long devID, int channelID);

    /**
     * storageID sits between devID and channelID.
     */
    private native int devReqFormatSDNative(long cmdContentContext, long devID, String storageID, int channelID);

    private native int devReqGetAllFaceListNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetAllPresetNative(long cmdContentContext, long devID, int channelID, int requestID, int actionID);

    private native int devReqGetAudioConfigVolumeNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetCPEInfoNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetCloudStorageUploadStrategyNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetFaceComparisonCurrentModeGroupInfoNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqGetFaceComparisonStatusNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetFaceEventCalenderDateListNative(long cmdContentContext, long devID, int channelID, long startTime, long endTime);

    private native int devReqGetFaceEventNative(long cmdContentContext, long devID, int channelID, int faceID, boolean append, long startTime, long endTime);

    /**
     * This takes no channelID. devID is followed directly by the startTime and endTime longs, so
     * the three longs can be swapped without a compile error.
     */
    private native int devReqGetFaceGalleryAnyFaceEventsNative(long cmdContentContext, long devID, long startTime, long endTime, int requestID);

    private native int devReqGetFaceGalleryStatusNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetFamilyFaceAtIndexNative(long cmdContentContext, long devID, int channelID, int index, int length, int requestID);

    private native int devReqGetFamilyFaceListNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetHardDiskInfoNative(long cmdContentContext, long devID, int channelID);

    /**
     * This has four long arguments: devID first, fromTime and toTime, and devIdSettings last.
     * Their order is checked only on the native side.
     */
    private native int devReqGetHeatMapNative(long cmdContentContext, long devID, int channelID, int heatMapType, long fromTime, long toTime, String regionListJson, long devIdSettings);

    private native int devReqGetRecordPlanNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqGetSDInfosNative(long cmdContentContext, long devID, int channelID);

    private native int devReqGetSWVersionNative(long cmdContentContext, long devID, int channelID, int requestID);

    /**
     * This takes no device ID; only the int order is passed, as in devReqGetTourInfoNative below.
     */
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

    /**
     * In this method and the next two, channelID comes after the value being set, not directly
     * after devID.
     */
    private native int devReqModifyDeviceAliasNative(long cmdContentContext, long devID, String alias, int channelID , int requestID);

    private native int devReqModifyDeviceHttpPortNative(long cmdContentContext, long devID, int port, int channelID);

    private native int devReqModifyDevicePasswordNative(long cmdContentContext, long devID, String psw, int channelID);

    /**
     * username, oldPsw, newPsw and hint are four adjacent Strings, so a swap among them compiles.
     */
    private native int devReqModifyPasswordNative(long cmdContentContext, long devID, int channelID, String username, String oldPsw, String newPsw, String hint, int requestID);

    private native int devReqModifyPresetNative(long cmdContentContext, long devID, int channelID, String name, int id, int deviceBeanIndexNum, int requestID);

    private native int devReqMotorGetCapabilityNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqMotorGetStatusNative(long cmdContentContext, long devID, int channelID, int requestID);

    /**
     * Pan comes before tilt in the move-by, move-step and move-to calls alike.
     */
    private native int devReqMotorMoveByNative(long cmdContentContext, long devID, int channelID, int speedPan, int speedTilt, int requestID);

    private native int devReqMotorMoveStepNative(long cmdContentContext, long devID, int channelID, int stepPan, int stepTilt, int requestID);

    private native int devReqMotorMoveToNative(long cmdContentContext, long devID, int channelID, int panIndex, int tiltIndex, int requestID);

    private native int devReqMotorSetConfigNative(long cmdContentContext, long devID, int channelID, int configType, int onNum, int offNum, int requestID);

    private native int devReqMotorStopNative(long cmdContentContext, long devID, int channelID, int requestID);

    private native int devReqMotorZoomNative(long cmdContentContext, long devID, int channelID, int zoomFactor, int requestID);

    private native int devReqPlaybackScaleCapabilityNative(long cmdContentContext, long devID, int channelID);

    private native int devReqRebootNative(long cmdContentContext, long devID, int channelID);

    /**
     * This takes no channelID. devReqRemoveDevicesNative below takes a long array of IDs instead
     * of one devID.
     */
    private native int devReqRemoveDeviceNative(long cmdContentContext, long devID, int requestID);

    private native int devReqRemoveDevicesNative(long cmdContentContext, long[] deviceIDList, int requestID);

    private native int devReqRemovePresetNative(long cmdContentContext, long devID, int[] presetIdList, int channelID, int id2, int index, int length);

    private native int devReqResetNative(long cmdContentContext, long devID, int channelID);

    /**
     * The list and the request-ID pair come before scheduleType, devID and channelID. The matching
     * getter, devGetAlarmingScheduleBeansNative, starts with devID instead.
     */
    private native int devReqSetAlarmingScheduleBeansNative(long cmdContentContext, ArrayList<RecordPlanBean> recordBeans, int requestID, int requestIDET, int scheduleType, long devID, int channelID);

    private native int devReqSetApPasswordNative(long cmdContentContext, long devID, String password, int channelID);

    /**
     * This takes no channelID; onOff comes before volume.
     */
    private native int devReqSetAudioConfigVolumeNative(long cmdContentContext, long devID, boolean onOff, int volume, int requestID);

    /**
     * The days array goes before type and requestID, and the intervals list comes last.
     */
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

    /**
     * index and ishide follow channelID. channelID and index are both ints.
     */
    private native int devReqSetIsHideChannelNative(long cmdContentContext, long devID, int channelID, int index, boolean ishide);

    private native int devReqSetIsHideInactiveChannelsNative(long cmdContentContext, long devID, int channelID, boolean isHide);

    private native int devReqSetLEDStatusNative(long cmdContentContext, long devID, int channelID, int ledState);

    private native int devReqSetLensMaskNative(long cmdContentContext, long devID, int channelID, int status, int requestID);

    /**
     * There is no channelID here or in devReqSetMotionDetRegionInfosNative. resultCount, an int,
     * comes right after requestID.
     */
    private native int devReqSetLineCrossingDetectRegionInfosNative(long cmdContentContext, long devID, ArrayList<LineCrossingDetectRegionInfo> lineCrossingDetectRegionInfoAryList, int requestID, int resultCount);

    private native int devReqSetMediaEncryptSwitchNative(long cmdContentContext, long devID, int channelID, boolean onOff);

    /**
     * This takes an int array of channel IDs instead of one channelID. chIDList and pushSwitch are
     * separate int arrays with pushSwitchType between them.
     */
    private native int devReqSetMessagePushForChannelsNative(long cmdContentContext, long devID, int[] chIDList, int pushSwitchType, int[] pushSwitch, int index);

    private native int devReqSetMessagePushNative(long cmdContentContext, long devID, int channelID, int pushSwitch, int index);

    private native int devReqSetMotionDetRegionInfosNative(long cmdContentContext, long devID, ArrayList<RegionInfo> regionInfoAryList, int requestID, int resultCount);

    /**
     * Here and in the next two setters the bean or list comes before devID and channelID.
     */
    private native int devReqSetMultiPointPlanListNative(long cmdContentContext, ArrayList<PanoramaMultiPointRecordBean> multiPointRecordBeans, int requestID, long devID, int channelID);

    private native int devReqSetPassengerFlowSettingNative(long cmdContentContext, PassengerFlowSetting passengerFlowSetting, long devID, int channelID);

    /**
     * planType comes last, after devID and channelID.
     */
    private native int devReqSetRecordCustomPlanBeansNative(long cmdContentContext, ArrayList<RecordPlanBean> recordBeans, int requestID, int requestIDET, long devID, int channelID, int planType);

    /**
     * sdStorage and cloudStorage are adjacent ints, so a swap compiles.
     */
    private native int devReqSetRecordPlanNative(long cmdContentContext, long devID, int channelID, int sdStorage, int cloudStorage);

    /**
     * This takes no channelID; the scan tour object sits between devID and actionID.
     */
    private native int devReqSetScanTourNative(long cmdContentContext, long devID, IPCScanTour scanTour, int actionID);

    private native int devReqSetStorageLoopStatusNative(long cmdContentContext, long devID, int channelID, int loopStatus);

    private native int devReqSetTargetTrackStatusNative(long cmdContentContext, long devID, int channelID, int targetTrackStatus);

    /**
     * autoEnabled sits between devID and channelID, as isOn does in devReqSetWideDynamicNative.
     */
    private native int devReqSetTourInfoNative(long cmdContentContext, long devID, boolean autoEnabled, int channelID, int requestID);

    /**
     * isOn comes first, before devID.
     */
    private native int devReqSetVideoMsgSwitchNative(long cmdContentContext, boolean isOn, long devID, int channelID);

    private native int devReqSetVoiceCallModeNative(long cmdContentContext, long devID, int channelID, int mode);

    private native int devReqSetWhiteLampLevelNative(long cmdContentContext, long devID, int channelID, int level, int requestID);

    private native int devReqSetWideDynamicNative(long cmdContentContext, long devID, boolean isOn, int channelID, int requestID);

    private native int devReqTestGreeterAudioNative(long cmdContentContext, int listType, int fileID, long devID, int channelID);

}
