package com.jaltatia.ipc.core;

import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.CloudStorageRecordBean;
import com.jaltatia.ipc.bean.CloudStorageServiceInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.IPCAppVersionInfo;
import com.jaltatia.ipc.bean.IPCWindowConfig;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PlaybackEventBean;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.bean.PushToWeChatBean;
import com.jaltatia.ipc.bean.ReceiptAddressProvinceBean;
import com.jaltatia.ipc.bean.ReceiptBean;
import com.jaltatia.ipc.bean.ReceiptDeliveryBean;
import com.jaltatia.ipc.bean.ServeTransBean;
import com.jaltatia.ipc.bean.TaskInfo;
import com.jaltatia.ipc.bean.TerminalLoginLogBean;
import com.jaltatia.ipc.bean.UserBean;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * JNI bridge: every native method here acts on the native object addressed by the long context
 * pointer, and the public wrappers pass mNativeContextPointer so callers never handle it.
 * Parameter order and types must stay exactly as the native side expects, because JNI binds each
 * method by name and signature. The position of contextPointer varies from method to method
 * (first, middle or last), so a reordering breaks the binding even when the Java code still
 * compiles.
 */
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    /**
     * isVisible is passed on start and again on every mode change, so the native side can be told
     * whether the app is in the foreground without a restart.
     */
    private native int appReqStartNative(boolean isVisible, long contextPointer);

    private native int appReqStopNative(long contextPointer);

    private native int appReqTestServerNative(long contextPointer);

    private native int appConnectivityChangedNative(long contextPointer);

    private native int appReqChangeModeNative(boolean isVisible, long contextPointer);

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

    /**
     * Returns a result object rather than an int code, so validation of account, password and
     * verification code happens in one native call with no request round trip.
     */
    private native TPEditTextValidator.SanityCheckResult cloudSanityCheckNative(String account, String pwd, String verifyCode, long contextPointer);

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

    /**
     * The device is named twice here, by iot_dev_id and by devID, and contextPointer comes first.
     * The read-back call at 124 takes the same trio, so both must be given the same values to hit
     * the same stored setting.
     */
    private native int AppConfigUpdateDevUpgradeRemindNative(long contextPointer, int deviceType, String iot_dev_id, boolean isEnable, long devID);

    private native boolean AppConfigGetDevUpgradeRemindNative(long contextPointer, int deviceType, String iot_dev_id, long devID);

    /**
     * contextPointer sits between the value and devID here, unlike in the neighbouring config
     * calls; keep the order when editing.
     */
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
     * Each int array travels with its element count, because the native side reads the count
     * rather than the array length. A count larger than the array would read past the data, so
     * pass array.length unless a prefix is intended.
     */
    private native int albumReqInquirePassengerFlowNative(long contextPointer, long devID, int[] channellist, int channelSize, long startTime, long endTime, int smartType, int tzOffset, int reqPageIndex);

    private native int albumReqInquireCalendarNative(long contextPointer, long devID, int[] weekList, long msStart, long msEnd, int channelId, int type);
    
    private native int albumDeleteAllAlbumsNative(long contextPointer, int iType);

    private native int albumClearCalendarListNative(long contexxtPoitner, long devID, int channelId);

    private native int[] albumGetEventTypeNative(long contextPointer, long devID, int channelID);

    /**
     * typeListSize must match the number of entries to exclude in typeList, for the same reason as
     * the other array and count pairs.
     */
    private native int[] albumGetEventTypeExceptTypesNative(long contextPointer,long devID,int channelID,int[] typeList,int typeListSize);

    private native int albumGetEventTypeNumNative(long contextPointer, long devID, int channelID);

    /**
     * timeStampOnStartDay is paired with tzOffset, so the day boundary is judged in the caller's
     * time zone, not in UTC.
     */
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
     * Cancels a batch of request ids in one call; an empty array gives the native side nothing to
     * cancel.
     */
    private native int appCancelHandlerTaskNative(int[] requestIds, long contextPointer);

    private native TaskInfo appGetTaskInfoNative(long contextPointer, int requestID);

    //Push
    private native PushToWeChatBean cloudGetPushToWeChatBeanNative(long contextPointer, long devID);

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

    /**
     * The barcode content is passed as an int here, not a String, and the result comes back as an
     * int array.
     */
    private native int[] cloudOnGetDeviceStatusByBarCodeNative(int fileContent, long contextPointer);

    private native int cloudOnGetDevIsNVRNative(int deviceID, long contexPointer);

    private native int cloudReqSendModifyDevPwdVerifyCodeNative(long contextPointer);

    private native int cloudReqUploadFeedbackNative(String deviceTypeString, String deviceId, String feedbackContent,
                                                   String questionContact, String iOTCDeviceId, String cloudAccount, long contextPointer);


    private native int cloudReqGetRouterConfigPathNative(long contextPointer);

    private native String cloudGetRouterConfigPathNative(long contextPointer);

    private native TPEditTextValidator.SanityCheckResult cloudSanityCheckWithGroupNative(String account, String password, String group, String verifyCode, long contextPointer);

    private native int cloudReqCheckCloudStorageFirmwareNative(long contextPointer , long devId , int deviceType);

    private native int cloudReqGetPublicAccountInfoNative(long contextPointer, String wxOpenId);

    /**
     * One-line wrapper: the only work done in Java is supplying the context pointer.
     */
    public int cloudStorageReqAutoStartService(String deviceID, int deviceType, int time) {
        return cloudStorageReqAutoStartServiceNative(mNativeContextPointer, deviceID, deviceType, time);
    }

    private native boolean cloudStorageGetDeviceProbationNative(long contextPointer, String deviceID);
    public boolean cloudStorageGetDeviceProbation(String deviceID) {
        return cloudStorageGetDeviceProbationNative(mNativeContextPointer, deviceID);
    }

    /**
     * Paid-share and plain cloud-storage calls share one native entry point. The trailing 1
     * selects the paid-share service; the sibling below passes 0 for ordinary cloud storage.
     */
    public int paidShareReqOpenProbationService(String deviceID, int time) {
        return cloudStorageReqOpenProbationServiceNative(mNativeContextPointer, deviceID, time, 1);
    }

    /**
     * Same native call as paidShareReqOpenProbationService, with flag 0 for the ordinary
     * cloud-storage service.
     */
    public int cloudStorageReqOpenProbationService(String deviceID, int time) {
        return cloudStorageReqOpenProbationServiceNative(mNativeContextPointer, deviceID, time, 0);
    }

    /**
     * isPaidShareService is an int flag, not a boolean. The wrappers only ever pass 1 (paid share)
     * or 0 (cloud storage).
     */
    private native ArrayList<CloudStorageServiceInfo> cloudStorageGetServiceInfosNative(long contextPointer, String deviceID, int serviceType, int isPaidShareService);
    public ArrayList<CloudStorageServiceInfo> paidShareGetServiceInfos(String deviceID, int serviceType){
        return cloudStorageGetServiceInfosNative(mNativeContextPointer, deviceID, serviceType, 1);
    }
    public ArrayList<CloudStorageServiceInfo> cloudStorageGetServiceInfos(String deviceID, int serviceType){
        return cloudStorageGetServiceInfosNative(mNativeContextPointer, deviceID, serviceType, 0);
    }

    private native CloudStorageServiceInfo cloudStorageGetCurServiceInfoNative(long contextPointer, String deviceID, int serviceType, int isPaidShareService);
    public CloudStorageServiceInfo paidShareGetCurServiceInfo(String deviceID, int serviceType){
        // The native result is dereferenced without a check, so this method requires the native
        // layer to return an object; a null return throws NullPointerException on the next line.
        CloudStorageServiceInfo mServiceInfo = cloudStorageGetCurServiceInfoNative(mNativeContextPointer, deviceID, serviceType, 1);
        // Stamps service type 1 onto the returned object, matching the paid-share flag passed to
        // the native call, whatever the native layer filled in.
        mServiceInfo.setServiceType(1);
        return mServiceInfo;
    }
    public CloudStorageServiceInfo cloudStorageGetCurServiceInfo(String deviceID, int serviceType){
        // As in paidShareGetCurServiceInfo, the result must be non-null, because setServiceType is
        // called on it directly.
        CloudStorageServiceInfo mServiceInfo = cloudStorageGetCurServiceInfoNative(mNativeContextPointer, deviceID, serviceType, 0);
        // Stamps service type 0, matching the cloud-storage flag passed above, so a caller holding
        // the object can tell which service it came from.
        mServiceInfo.setServiceType(0);
        return mServiceInfo;
    }

    /**
     * Two ways to read cloud events: by entranceID, or by a start and end time range. Both are
     * keyed by deviceID and serviceType.
     */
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
    /**
     * The list size is taken in Java and passed alongside the list, so a null invoice_ids throws
     * NullPointerException before the native call. An empty list sends a count of 0.
     */
    public int cloudStorageReqGetInvoices(ArrayList<String> invoice_ids){
        return cloudStorageReqGetInvoicesNative(mNativeContextPointer, invoice_ids, invoice_ids.size());
    }
    private native ArrayList<ReceiptBean> cloudStorageGetInvoiceNative(long contextPointer, ArrayList<String> invoice_ids, int size);
    /**
     * Same list and size contract as cloudStorageReqGetInvoices; the ids passed here should be
     * those of the earlier request whose results are being read.
     */
    public ArrayList<ReceiptBean> cloudStorageGetInvoices(ArrayList<String> invoice_ids){
        return cloudStorageGetInvoiceNative(mNativeContextPointer, invoice_ids, invoice_ids.size());
    }

    public int cloudStorageReqAddDelivery(ReceiptDeliveryBean delivery){
        return cloudStorageReqAddDeliveryNative(mNativeContextPointer, delivery);
    }
    private native int cloudStorageReqAddDeliveryNative(long contextPointer, ReceiptDeliveryBean delivery);
    public int cloudStorageReqEditDelivery(ReceiptDeliveryBean delivery){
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

    /**
     * Order reads have no public wrapper in this file; they are reachable only through these
     * native declarations.
     */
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
    /**
     * decode and language are forwarded unchanged as strings; any format rules are enforced on the
     * native side.
     */
    public int cloudStorageReqGetEventCalendar(String deviceId, int serviceType, String decode, String language){
        return cloudStorageReqGetEventCalendarNative(mNativeContextPointer, deviceId, serviceType, decode, language);
    }
    private native boolean cloudStorageHasItemInfoOnDateNative(long contextPointer, String deviceId, int serviceType, String date);
    public boolean cloudStorageHasItemInfoOnDate(String deviceId, int serviceType, String date){
        return cloudStorageHasItemInfoOnDateNative(mNativeContextPointer, deviceId, serviceType, date);
    }

    /**
     * The time argument is a String here, while most other native calls in this class take times
     * as long values.
     */
    public int cloudStorageReqGetPredictServiceEndTime(String deviceId, int serviceType, String time){
        return cloudStorageReqGetPredictServiceEndTimeNative(mNativeContextPointer, deviceId, serviceType, time);
    }
    private native boolean cloudStorageGetIfCanDownloadInMobileNetworkNative(long contextPointer);
    public boolean cloudStorageGetIfCanDownloadInMobileNetwork(){
        return cloudStorageGetIfCanDownloadInMobileNetworkNative(mNativeContextPointer);
    }
    public int cloudStorageSetIfCanDownloadInMobileNetwork(boolean state){
        return cloudStorageSetIfCanDownloadInMobileNetworkNative(mNativeContextPointer, state);
    }

    private native int cloudReqTransferServicesNative(long contextPointer, String srcDevId, int serviceType, String dstDevId, int serviceType2, int isPaidShareService);
    /**
     * serviceType describes the source device's service and serviceType2 the destination's, so a
     * transfer may move between service types. Flag 1 selects paid share.
     */
    public int paidShareReqTransferServices(String srcDevId, int serviceType, String dstDevId,  int serviceType2){
        return cloudReqTransferServicesNative(mNativeContextPointer, srcDevId, serviceType, dstDevId, serviceType2, 1);
    }
    /**
     * Same transfer call with flag 0 for ordinary cloud storage.
     */
    public int cloudStorageReqTransferServices(String srcDevId, int serviceType, String dstDevId, int serviceType2){
        return cloudReqTransferServicesNative(mNativeContextPointer, srcDevId, serviceType, dstDevId, serviceType2, 0);
    }

    /**
     * isRefresh is passed straight through to the paged request; flag 1 selects the paid-share
     * device list.
     */
    public int paidShareReqGetTransferedDevicesByPage(boolean isRefresh){
        return cloudStorageReqGetTransferedDevicesByPageNative(mNativeContextPointer, isRefresh, 1);
    }
    /**
     * Flag 0 selects the cloud-storage device list; otherwise identical to
     * paidShareReqGetTransferedDevicesByPage.
     */
    public int cloudStorageReqGetTransferedDevicesByPage(boolean isRefresh){
        return cloudStorageReqGetTransferedDevicesByPageNative(mNativeContextPointer, isRefresh, 0);
    }

    /**
     * The public name says ForDate, but it calls a native method without that suffix; startDate is
     * passed as a String.
     */
    public int cloudStorageReqGetAllDevsEventRecordNumForDate(String startDate){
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
    /**
     * loadCache is forwarded as is; what it selects is decided by the native side.
     */
    public int cloudStorageReqGetCompanyServiceList(boolean loadCache){
        return cloudStorageReqGetCompanyServiceListNative(mNativeContextPointer, loadCache);
    }
    private native ArrayList<CloudStorageServiceInfo> cloudStorageGetCompanyServiceListNative(long contextPointer);
    public ArrayList<CloudStorageServiceInfo> cloudStorageGetCompanyServiceList(){
        return cloudStorageGetCompanyServiceListNative(mNativeContextPointer);
    }
    /**
     * Devices in company share are addressed by a String devID plus a channel id, not by the long
     * device handle used in the album calls.
     */
    public int cloudStorageReqInquireDeviceInCompanyShare(String devID, int chlID) {
        return cloudStorageReqInquireDeviceInCompanyShareNative(mNativeContextPointer, devID, chlID);
    }

    private native boolean cloudStorageInquireDeviceInCompanyShareNative(long contextPointer, String devID, int chlID);
    public boolean cloudStorageInquireDeviceInCompanyShare(String devID, int chlID) {
        return cloudStorageInquireDeviceInCompanyShareNative(mNativeContextPointer, devID, chlID);
    }
    public int cloudStorageReqGetValidDevicesOfCompanyShare() {
        return cloudStorageReqGetValidDevicesOfCompanyShareNative(mNativeContextPointer);
    }
    /**
     * addAll is an int flag, not a boolean, and is passed together with the explicit device list.
     */
    public int cloudStorageReqAddValidDevicesInCompanyShare(ArrayList<BusinessShareDeviceBean> devices, int addAll){
        return cloudStorageReqAddValidDevicesInCompanyShareNative(mNativeContextPointer, devices, addAll);
    }
    /**
     * deleteAll is an int flag, handled the same way as addAll in the add call above.
     */
    public int cloudStorageReqDeleteValidDevicesInCompanyShare(ArrayList<BusinessShareDeviceBean> devices, int deleteAll){
        return cloudStorageReqDeleteValidDevicesInCompanyShareNative(mNativeContextPointer, devices, deleteAll);
    }
}
