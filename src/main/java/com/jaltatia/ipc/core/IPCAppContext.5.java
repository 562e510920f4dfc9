package com.jaltatia.ipc.core;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CloudStorageDownloadItem;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageOrderBean;
import com.jaltatia.ipc.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.CloudThumbnailInfo;
import com.jaltatia.ipc.bean.DeviceBean;
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect;
import com.jaltatia.ipc.bean.MessageBean;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.bean.ServiceMsgBean;
import com.jaltatia.ipc.bean.ShareContactsBean;
import com.jaltatia.ipc.bean.ShareDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoBean;
import com.jaltatia.ipc.bean.ShareInfoDeviceBean;
import com.jaltatia.ipc.bean.ShareInfoSocialBean;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;
import com.jaltatia.media.jni.TPAVFrame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

// Wraps native onboarding, share, message, download and cloud storage calls and builds
// the grouped cloud storage record list for the UI.
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    public int onboardReqModifyDevName(String deviceName) {
        return onboardReqModifyDevNameNative(deviceName, mNativeContextPointer);
    }

    public int onboardReqModifyDistance(boolean active, int location) {
        return onboardReqModifyDistanceNative(active, location, mNativeContextPointer);
    }

    public int onboardReqStartAutoScan() {
        return onboardReqStartAutoScanNative(mNativeContextPointer);
    }

    public int onboardReqStopScan() {
        return onboardReqStopScanNative(mNativeContextPointer);
    }

    public int OnboardReqConnectWifi(String cid, String password) {
        // Unlike the other onboard calls, the native context pointer is the first argument here.
        // Keep this order if the signature changes.
        return onboardReqConnectWifiNative(mNativeContextPointer, cid, password);
    }

    public int shareReqAddDeviceShare(ShareInfoDeviceBean[] deviceBean) {
        return shareReqAddDeviceShareNative(mNativeContextPointer, deviceBean);
    }

    public int shareReqAddSocialShare(ShareInfoSocialBean socialBean) {
        return shareReqAddSocialShareNative(mNativeContextPointer, socialBean);
    }

    public int shareReqQueryMyShareList(boolean needMyDevices) {
        // Both share-list queries use one native call; the boolean true here and false in
        // shareReqQueryOtherShareList picks which list is requested.
        return shareReqQueryListNative(this.mNativeContextPointer, true, needMyDevices);
    }

    public int shareReqQueryOtherShareList(boolean needMyDevices) {
        // Same native call as shareReqQueryMyShareList, with false.
        return shareReqQueryListNative(this.mNativeContextPointer, false, needMyDevices);
    }

    public int shareReqModifyDeviceShareInfo(ShareInfoDeviceBean[] deviceBean, int updateSeq) {
        return shareReqModifyDeviceShareInfoNative(mNativeContextPointer, deviceBean, updateSeq);
    }

    public int shareReqModifySocialShareInfo(ShareInfoSocialBean socialBean) {
        return shareReqModifySocialShareInfoNative(mNativeContextPointer, socialBean);
    }

    public int shareReqCancelDeviceShareInfo(boolean selfQuit, ShareInfoDeviceBean[] deviceBeans) {
        return shareReqCancelDeviceShareInfoNative(mNativeContextPointer, selfQuit, deviceBeans);
    }

    public int shareReqCancelSocialShareInfo(ShareInfoSocialBean socialBean) {
        return shareReqCancelSocialShareInfoNative(mNativeContextPointer, socialBean);
    }

    public int shareReqCancelShareInfoByDevice(boolean selfQuit, long deviceId, int channelId) {
        return shareReqCancelShareInfoByDeviceNative(mNativeContextPointer, selfQuit, deviceId, channelId);
    }

    public int shareReqCancelShareInfoByShareID(boolean selfQuit, String[] shareIds) {
        return shareReqCancelShareInfoByShareIDNative(mNativeContextPointer, selfQuit, shareIds);
    }

    public int shareReqHandleInvitation(int shareId, boolean isAccept) {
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
        return shareReqChangeShareEnableStatusNative(mNativeContextPointer, shareIdNeedOpen, shareIdNeedClose, cloudUserName, channelId);
    }

    public ArrayList<ShareDeviceBean> shareGetShareListByDevice() {
        return shareGetShareListByDeviceNative(mNativeContextPointer);
    }

    public ArrayList<ShareContactsBean> shareGetShareListBySharer() {
        return shareGetShareListBySharerNative(mNativeContextPointer);
    }

    public ArrayList<ShareInfoBean> shareGetShareInfoByDeviceID(long iotDeviceId, int iotChannelId, boolean isByShareId) {
        return shareGetShareInfoByDeviceIDNative(mNativeContextPointer, iotDeviceId, iotChannelId, isByShareId);
    }

    public ArrayList<ShareInfoDeviceBean> shareGetShareInfoBySharerID(String cloudUserName) {
        // The cloud user name goes to shareGetShareInfoByShareIDNative; keep that pairing if
        // either side is renamed.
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
        // Passes true to shareGetShareInfoList; shareGetOtherShareInfoList passes false.
        return shareGetShareInfoList(true);
    }

    public ArrayList<ShareInfoBean> shareGetOtherShareInfoList() {
        return shareGetShareInfoList(false);
    }

    public ArrayList<ShareInfoBean> shareGetShareInfoList(boolean sharedByMyDevices) {
        // Unlike shareGetShareInfoListByDeviceID, this returns the native result unchanged, so it
        // is not turned into an empty list.
        return shareGetShareInfoListNative(mNativeContextPointer, sharedByMyDevices);
    }

    public ArrayList<ShareInfoBean> shareGetShareInfoListByDeviceID(long iotDeviceId) {
        // The native call may return null; callers get an empty list instead, so they never need a
        // null check.
        ArrayList<ShareInfoBean> results = shareGetShareInfoListByDeviceIDNative(mNativeContextPointer, iotDeviceId);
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
        // Returns the count straight from the native call, with no mapping.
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
        return pushGetPushMsg(mNativeContextPointer, sequence);
    }

    public ArrayList<DeviceBeanForMessageSelect> msgGetDevList() {
        return msgGetDevListNative(mNativeContextPointer);
    }

    public boolean msgIsSyncFinished() {
        return msgIsSyncFinishedNative(mNativeContextPointer);
    }

    /**
     * Single-target form: passes one-element arrays holding 0 with a count of 1, the same shape
     * the array overload sends.
     */
    public int msgSnapshot(String accountName, int messageType) {
        int[] deviceIds = new int[1];
        deviceIds[0] = 0;
        int[] channelIds = new int[1];
        channelIds[0] = 0;
        return msgSnapshotNative(mNativeContextPointer, accountName, deviceIds, channelIds, 1, messageType);
    }

    public int msgSnapshot(String accountName, int[] deviceIds, int[] channelIds, int messageType) {
        // The count sent to native is channelIds.length alone; deviceIds is not checked against
        // it, so both arrays are expected to line up entry for entry.
        return msgSnapshotNative(mNativeContextPointer, accountName, deviceIds, channelIds, channelIds.length, messageType);
    }

    public int msgGetNumOfMessageInfo(String accountName, int messageType) {
        return msgGetNumOfMessageInfoNative(mNativeContextPointer, accountName, messageType);
    }

    public MessageBean msgGetMessageAtIndex(String accountName, int index, int messageType) {
        return msgGetMessageAtIndexNative(mNativeContextPointer, accountName, index, messageType);
    }

    public int msgSetSelect(String accountName, int index, int messageType, int select) {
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
        return msgReqMarkSelectedMessagesNative(mNativeContextPointer, accountName, messageReaded, messageType);
    }

    public int msgReqDeleteSelectedMessages(String accountName, int messageType) {
        return msgReqDeleteSelectedMessagesNative(mNativeContextPointer, accountName, messageType);
    }

    public int msgGetMessageDateState(String accountName, long startTimeStamp, int messageType) {
        return msgGetMessageDateStateNative(mNativeContextPointer, accountName, startTimeStamp, messageType);
    }

    public int msgGetUnreadMessageCount(String accountName, int messageType) {
        // Same shape as the single-target msgSnapshot: device 0 and a one-element channel array
        // holding 0.
        return msgGetUnreadMessageCount(accountName, 0, new int[]{0}, messageType);
    }

    public int msgGetUnreadMessageCount(String accountName, int deviceId, int[] channels, int messageType) {
        // The count comes from channels.length, so channels must not be null.
        return msgGetUnreadMessageCountNative(mNativeContextPointer, accountName, deviceId, channels, channels.length, messageType);
    }

    public int msgDownloadResource(long mediaHandle, int requestId, int type, long msgID, int msgTypeInt) {
        return msgDownloadResourceNative(mNativeContextPointer, mediaHandle, requestId, type, msgID, msgTypeInt);
    }

    public int msgCancelDownloadResource(int[] requestIds, int cancel_count, long msgID, int msgTypeInt) {
        return msgCancelDownloadResourceNative(mNativeContextPointer, requestIds, cancel_count, msgID, msgTypeInt);
    }

    public int serviceMsgSnapShot() {
        // Passes one-element arrays holding 0 and a count of 1, like the account-wide message
        // snapshot.
        return serviceMsgSnapShotNative(mNativeContextPointer, new int[]{0}, new int[]{0}, 1);
    }

    public int serviceMsgGetNumOfMsgInfo() {
        return serviceMsgGetNumOfMessageInfoNative(mNativeContextPointer);
    }

    public ServiceMsgBean serviceMsgGetMsgAtIndex(int index) {
        return serviceMsgGetMsgAtIndexNative(mNativeContextPointer, index);
    }

    public int serviceMsgSetSelect(int index, boolean select) {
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
        return serviceMsgReqMarkSelectedMsgsNative(mNativeContextPointer, isMsgRead);
    }

    public int serviceMsgReqDeleteSelectedMsg() {
        return serviceMsgReqDeleteSelectedMsgNative(mNativeContextPointer);
    }

    public int serviceMsgGetUnreadCount() {
        // Same fixed arguments as serviceMsgSnapShot: 0, a one-element array holding 0, and a
        // count of 1.
        return serviceMsgGetUnreadCountNative(mNativeContextPointer, 0, new int[]{0}, 1);
    }

    public int getBadgeCount() {
        return getBadgeCountNative(mNativeContextPointer);
    }

    public int downloaderReqLoadMessageImage(long mediaHandle, String accountName, int accountType, long dateTime, int[] images, int imageCount, int msgTypeInt) {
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
        return downloaderGenerateMessageImageCacheKeyNative(mNativeContextPointer, dateTime, thumbOrImage, imageUrl, origImageSize);
    }

    public String downloaderGetCachedMessageImage(long dateTime, int thumbOrImage, String url, long origImageSize) {
        // Forwards -1 as msgTypeInt; use the other overload to pass a real message type.
        return downloaderGetCachedMessageImageNative(mNativeContextPointer, dateTime, thumbOrImage, url, origImageSize, -1);
    }

    public String downloaderGetCachedMessageImage(long dateTime, int thumbOrImage, String url, long origImageSize, int msgTypeInt) {
        return downloaderGetCachedMessageImageNative(mNativeContextPointer, dateTime, thumbOrImage, url, origImageSize, msgTypeInt);
    }

    public String downloaderGetCachedVideoThumb(String imageUrl) {
        return downloaderGetCachedVideoThumbNative(mNativeContextPointer, imageUrl);
    }

    public int downloaderReqFrame(long mediaHandle, int requestId, int type, long videoTimeStamp, TPAVFrame frame) {
        // Only the frame's native pointer crosses into native code, so frame must not be null.
        return downloaderReqFrameNative(mNativeContextPointer, mediaHandle, requestId, type, videoTimeStamp, frame.getNativeAVFramePointer());
    }

    public String downloaderReqCondenseVideo(long mediaHandle, int requestId, int type, long startTimeStamp, long endTimeStamp, int[] operators, int operator_count, int algorithm, int expected_duration, int duration_type) {
        return downloaderReqCondenseVideoNative(mNativeContextPointer, mediaHandle, requestId, type, startTimeStamp, endTimeStamp, operators, operator_count, algorithm, expected_duration, duration_type);
    }

    public ParamBean downloaderReqVideo(long mediaHandle, int requestId, int type, long startTimeStamp, long endTimeStamp, int[] operators, int operator_count, int image_enhancement, String dataPath) {
        // Forwards 0 for both expected_duration and duration_type.
        return downloaderReqVideo(mediaHandle, requestId, type, startTimeStamp, endTimeStamp, operators, operator_count, image_enhancement, dataPath, 0, 0);
    }

    public ParamBean downloaderReqVideo(long mediaHandle, int requestId, int type, long startTimeStamp, long endTimeStamp, int[] operators, int operator_count, int image_enhancement, String dataPath, int expected_duration, int duration_type) {
        return downloaderReqVideoNative(mNativeContextPointer, mediaHandle, requestId, type, startTimeStamp, endTimeStamp, operators, operator_count, image_enhancement, dataPath, expected_duration, duration_type);
    }

    public ArrayList<CloudStorageDownloadItem> downloaderGetCloudDownloadList() {
        return downloaderGetCloudDownloadListNative(mNativeContextPointer);
    }

    public int[] downloaderReqCloudVideos(ArrayList<CloudStorageDownloadItem> items) {
        // The item count passed to native is items.size(), so items must not be null and the count
        // always matches the list.
        return downloaderReqCloudVideosNative(mNativeContextPointer, items, items.size());
    }

    public int downloaderCancelCloudVideoDownload(ArrayList<CloudStorageDownloadItem> items) {
        // Count follows items.size(), as in downloaderReqCloudVideos.
        return downloaderCancelCloudVideoDownloadNative(mNativeContextPointer, items, items.size());
    }

    public int downloaderDeleteCloudVideoDownload(ArrayList<CloudStorageDownloadItem> items) {
        // Count follows items.size(), as in downloaderReqCloudVideos.
        return downloaderDeleteCloudVideoDownloadNative(mNativeContextPointer, items, items.size());
    }

    public int downloaderReqLoadCloudThumb(String url, int thumbType, long beginTimeStamp, int thumbWidth) {
        return downloaderReqLoadCloudThumbNative(mNativeContextPointer, url, thumbType, beginTimeStamp, thumbWidth);
    }

    public CloudThumbnailInfo downloaderGetCachedCloudThumb(String url, int thumbType, long beginTimeStamp) {
        return downloaderGetCachedCloudThumbNative(mNativeContextPointer, url, thumbType, beginTimeStamp);
    }

    public int paidShareReqCreateOrder(CloudStorageOrderBean cloudStorageOrderBean) {
        // Uses the same native call as cloudStorageReqCreateOrder; only the trailing flag differs,
        // 1 here and 0 there.
        return cloudStorageReqCreateOrderNative(mNativeContextPointer, cloudStorageOrderBean, 1);
    }

    public int cloudStorageReqCreateOrder(CloudStorageOrderBean cloudStorageOrderBean) {
        // Trailing flag 0; paidShareReqCreateOrder sends 1 to the same native call.
        return cloudStorageReqCreateOrderNative(mNativeContextPointer, cloudStorageOrderBean, 0);
    }

    public int cloudStorageReqUpdateOrdersState(ArrayList<CloudStorageOrderBean> cloudStorageOrderBeans, int service_category) {
        // The order count passed is the list size, so the list must not be null.
        return cloudStorageReqUpdateOrdersStateNative(mNativeContextPointer, cloudStorageOrderBeans, cloudStorageOrderBeans.size(), service_category);
    }

    public int paidShareReqUpgradeService(CloudStorageOrderBean old_service, String new_order_id) {
        // Trailing flag 1, the same value the other paidShare requests pass.
        return paidShareReqUpgradeServiceNative(mNativeContextPointer, old_service, new_order_id, 1);
    }

    public int cloudStorageReqGetOrders(int service_category, boolean refresh) {
        return cloudStorageReqGetOrdersNative(mNativeContextPointer, service_category, refresh);
    }

    public int cloudStorageReqInquireOrderById(String order_id) {
        return cloudStorageReqInquireOrderByIdNative(mNativeContextPointer, order_id);
    }

    public int cloudStorageReqPayOrder(String order_id, int third_party_type) {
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
        return cloudStorageReqGetEventListNative(mNativeContextPointer, ipcId, serviceType, clean);
    }

    public int cloudStorageReqGetEventListOneDay(String ipcId, int serviceType, long startTimeStampInSecond, long endTimeStampInSecond) {
        return cloudStorageReqGetEventListOneDayNative(mNativeContextPointer, ipcId, serviceType, startTimeStampInSecond, endTimeStampInSecond);
    }

    public int cloudStorageReqDeleteEventList(String ipcId, int serviceType, long[] deleteList) {
        return cloudStorageReqDeleteEventListNative(mNativeContextPointer, ipcId, serviceType, deleteList);
    }

    public ArrayList<CloudStorageEvent> cloudStorageGetEventList(String ipcId, int serviceType) {
        // Trailing argument 0; cloudStorageGetLatestEventList calls the same native method with 1.
        return cloudStorageGetEventListNative(mNativeContextPointer, ipcId, serviceType, 0);

    }

    public ArrayList<CloudStorageEvent> cloudStorageGetLatestEventList(String ipcId, int serviceType) {
        // Trailing argument 1; cloudStorageGetEventList passes 0.
        return cloudStorageGetEventListNative(mNativeContextPointer, ipcId, serviceType, 1);
    }

    public ArrayList<CloudStorageEvent> cloudStorageGetEventListByTime(String ipcId, int serviceType, long startDateInMillis, long timeInMillis) {
        return cloudStorageGetEventListByTimeNative(mNativeContextPointer, ipcId, serviceType, startDateInMillis, timeInMillis);
    }

    /**
     * Builds the list for one day: that day's events, grouped by the hour they start in, with
     * groups in ascending hour order. A day with no events gives an empty list, never null.
     */
    public ArrayList<CloudStorageRecordGroupInfo> cloudStorageCreateDataListForUI(long dayInMillis, String ipcId, int serviceType) {
        // Rounds dayInMillis down to the start of its day. Every hour key below is measured from
        // this point, so any time within the day gives the same result.
        Calendar calendar = ScreenUtils.getDayStartCalendar(dayInMillis);
        long startDateInMillis = calendar.getTimeInMillis();
        // The end of the same calendar day, taken from the day-start calendar, so the query spans
        // one whole local day.
        long timeInMillis = ScreenUtils.getDayEndTimeInMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        ArrayList<CloudStorageRecordGroupInfo> recordGroupInfoArrayList = new ArrayList<>();
        ArrayList<CloudStorageEvent> recordList = cloudStorageGetEventListByTime(ipcId, serviceType, startDateInMillis, timeInMillis);

        // Sorting before grouping sets the group order. LinkedHashMap keeps keys in
        // first-insertion order, so groups come out in the order their earliest records appear in
        // the sorted list.
        Collections.sort(recordList);
        if (!recordList.isEmpty()) {
            LinkedHashMap<String, ArrayList<CloudStorageEvent>> hourRecordMap = new LinkedHashMap<>();
            for (CloudStorageEvent record : recordList) {
                long startTimeStamp = record.getStartTimeStamp();
                // A record may start at one hour and end at another one;
                // the start hour is used to generate the group key.
                long startHour = (startTimeStamp - startDateInMillis) / 1000 / 3600;
                // startHour is whole hours elapsed since day start, truncated by integer division.
                // An event starting 3 h 25 min after day start gives 12,300,000 / 1000 / 3600 = 3.
                // Because it counts elapsed time, on a day with a clock shift the key can differ
                // from the wall-clock hour. Equal hours give equal keys, so each hour forms one
                // group.
                String startHourString = String.format(Locale.getDefault(), IPCApplication.sInstance.getString(R.string.cloud_storage_list_group_formatter), startHour);
                // The first record of an hour creates that hour's list; later records are appended
                // in sorted order.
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
                    // Each group is sorted on its own before it is wrapped in a
                    // CloudStorageRecordGroupInfo under its hour key.
                    Collections.sort(hourRecordMap.get(groupName));
                    recordGroupInfoArrayList.add(new CloudStorageRecordGroupInfo(groupName, hourRecordMap.get(groupName)));
                }
            }
        }


        return recordGroupInfoArrayList;
    }

    public int cloudStorageReqCheckProbation(String ipcId) {
        return cloudStorageReqCheckProbationNative(mNativeContextPointer, ipcId);
    }

    public int paidShareReqGetServiceInfo(String order_id, int account_type) {
        // Shares its native call with cloudStorageReqGetServiceInfo; this path passes 1, that one
        // 0.
        return cloudStorageReqGetServiceInfoNative(mNativeContextPointer, order_id, account_type, 1);
    }

    public int cloudStorageReqGetServiceInfo(String order_id, int account_type) {
        // Trailing flag 0; paidShareReqGetServiceInfo passes 1.
        return cloudStorageReqGetServiceInfoNative(mNativeContextPointer, order_id, account_type, 0);
    }

    public int cloudStorageReqGetLatestServiceInfo(String ipcId, int serviceType) {
        return cloudStorageReqGetLatestServiceInfoNative(mNativeContextPointer, ipcId, serviceType);
    }

    public int paidShareReqGetServiceList(String account, int account_type, boolean from_first_page) {
        // Shares its native call with cloudStorageReqGetServiceList; this path passes 1, that one
        // 0.
        return cloudStorageReqGetServiceListByPageNative(mNativeContextPointer, account, account_type, from_first_page, 1);
    }

    public int cloudStorageReqGetServiceList(String account, int account_type, boolean from_first_page) {
        // Trailing flag 0; paidShareReqGetServiceList passes 1.
        return cloudStorageReqGetServiceListByPageNative(mNativeContextPointer, account, account_type, from_first_page, 0);
    }

    public int cloudStorageReqStartService(String account, int account_type, String order_id) {
        return cloudStorageReqStartServiceNative(mNativeContextPointer, account, account_type, order_id);
    }

    public int cloudStorageReqEnableService(String account, int account_type, String order_id, boolean open) {
        return cloudStorageReqEnableServiceNative(mNativeContextPointer, account, account_type, order_id, open);
    }


}
