package com.jaltatia.ipc.core;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.bean.TPWifiScanResult;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.CPEWifiScanResult;
import com.jaltatia.ipc.bean.CloudStorageEvent;
import com.jaltatia.ipc.bean.CloudStorageRecordGroupInfo;
import com.jaltatia.ipc.bean.DeviceBeanForOnboarding;
import com.jaltatia.ipc.bean.FollowedPersonBean;
import com.jaltatia.ipc.bean.ParamBean;
import com.jaltatia.ipc.bean.PlaybackEventBean;
import com.jaltatia.ipc.bean.PlaybackSearchVideoItemInfo;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;
import com.jaltatia.media.jni.TPAVFrame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

// Wrappers that forward face, album, download, service and onboarding calls to the native layer.
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    /**
     * This tag is used by the onboarding log output.
     */
    private static final String TAG = IPCAppContext.class.getSimpleName();

    public int devReqGetFamilyFaceAtIndex(long deviceId, int channelId, int startIndex, boolean isIncludeComment, int getFaceNum) {
        // The native side takes flags as 1 or 0, so booleans are converted here. Keep this
        // conversion wherever the native signature takes an int.
        return devReqGetFamilyFaceAtIndexNative(mNativeContextPointer, deviceId, channelId, startIndex, isIncludeComment ? 1 : 0, getFaceNum);
    }

    public int devReqGetStrangeFaceList(long deviceId, int channelId, int startIndex, int getFaceNum) {
        return devReqGetStrangeFaceListNative(mNativeContextPointer, deviceId, channelId, startIndex, getFaceNum);
    }

    public int devReqGetStrangerFaceById(long deviceId, int channelId, int faceId, boolean isIncludeComment, int getFaceNum) {
        return devReqGetStrangerFaceByIdNative(mNativeContextPointer, deviceId, channelId, faceId, isIncludeComment ? 1 : 0, getFaceNum);
    }

    public FollowedPersonBean devGetFaceInfoById(long deviceId, int channelId, int faceId, boolean isSubscribed) {
        // The subscribed flag becomes 1 or 0.
        return devGetFaceInfoByIdNative(mNativeContextPointer, deviceId, channelId, faceId, isSubscribed ? 1 : 0);
    }

    public int devReqSetFaceComment(long deviceId, int channelId, String comment, int faceId, boolean isFamilyFace) {
        return devReqSetFaceCommentNative(mNativeContextPointer, deviceId, channelId, comment, faceId, isFamilyFace ? 1 : 0);
    }

    public int devReqDeleteFamilyFaceList(long deviceId, int channelId, int[] faceIdList) {
        return devReqDeleteFamilyFaceListNative(mNativeContextPointer, deviceId, channelId, faceIdList);
    }

    public int devReqAddFamilyFacesFromStrangeFaces(long deviceId, int channelId, int[] faceIdList, boolean bResetFamilyFace) {
        // This native call takes the boolean itself, unlike the other face calls.
        return devReqAddFamilyFacesFromStrangeFacesNative(mNativeContextPointer, deviceId, channelId, faceIdList, bResetFamilyFace);
    }

    public int devGetNewFaceIDByOldFaceId(long deviceId, int channelId, int oldFaceId, boolean isFamilyFace) {
        return devGetNewFaceIDByOldFaceIdNative(mNativeContextPointer, deviceId, channelId, oldFaceId, isFamilyFace ? 1 : 0);
    }

    public int devReqGetFaceEvent(long deviceId, int channelId, int faceId, boolean isSubscribed, int startIndex, int eventNum) {
        // The subscription flag is passed as a boolean here, while devGetFaceEvents converts it to
        // 1 or 0. The two native signatures differ.
        return devReqGetFaceEventNative(mNativeContextPointer, deviceId, channelId, faceId, isSubscribed, startIndex, eventNum);
    }

    public ArrayList<CloudStorageEvent> devGetFaceEvents(long deviceId, int channelId, int faceId, boolean isSubscribed) {
        return devGetFaceEventsNative(mNativeContextPointer, deviceId, channelId, faceId, isSubscribed ? 1 : 0);
    }

    public int devReqGetFaceGalleryAnyFaceEvents(long deviceId, long startTime, long endTime, int eventNum) {
        return devReqGetFaceGalleryAnyFaceEventsNative(mNativeContextPointer, deviceId, startTime, endTime, eventNum);
    }

    public ArrayList<CloudStorageEvent> devGetAllFaceEvents(long deviceId, int channelId) {
        return devGetAllFaceEventsNative(mNativeContextPointer, deviceId, channelId);
    }

    /**
     * Groups face events into buckets keyed by whole hours after the calendar built from
     * timeStamp. Events are taken from the whole gallery when isFaceGallery is set, otherwise from
     * one face. The result is empty, never null, when there are no events.
     */
    public ArrayList<CloudStorageRecordGroupInfo> devGetFaceEventsForUI(long timeStamp, long deviceId, int channelId, boolean isFaceGallery, boolean isSubscribed, int faceId) {
        Calendar beginCalendar = ScreenUtils.toCalendar(timeStamp);
        ArrayList<CloudStorageRecordGroupInfo> result = new ArrayList<>();
        ArrayList<CloudStorageEvent> sourceEvents = isFaceGallery ? this.devGetAllFaceEvents(deviceId, channelId)
                : this.devGetFaceEvents(deviceId, channelId, faceId, isSubscribed);

        // Sorting first makes the LinkedHashMap create groups in sorted order, because insertion
        // order is kept. The source list is sorted in place and must be non-null, since sorting
        // comes before the empty check.
        Collections.sort(sourceEvents);
        if (!sourceEvents.isEmpty()) {
            LinkedHashMap<String, ArrayList<CloudStorageEvent>> eventMap = new LinkedHashMap<>();

            long eventStartTime;
            for (CloudStorageEvent event : sourceEvents) {
                eventStartTime = event.getStartTimeStamp();
                // The key is the hour offset, truncated toward zero. An event 2 h 30 min
                // (9,000,000 ms) after the start gives 9,000,000 / 1000 / 3600 = 2. An event 30
                // min before the start gives -1800 / 3600 = 0, so it shares bucket 0 with the
                // first hour. The offset is a long, so the resource format must accept an integer
                // argument, and the text follows the default locale.
                String groupKey = String.format(
                        Locale.getDefault(),
                        IPCApplication.sInstance.getString(R.string.cloud_storage_list_group_formatter),
                        (eventStartTime - beginCalendar.getTimeInMillis()) / 1000L / 3600L);

                // Events that produce the same key text share one group. Otherwise a new group is
                // started with this event.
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
                Iterator entryIterator = entries.iterator();

                while (entryIterator.hasNext()) {
                    String key = (String) entryIterator.next();
                    Collections.sort(eventMap.get(key));
                    result.add(new CloudStorageRecordGroupInfo(key, eventMap.get(key)));
                }
            }
        }
        return result;
    }

    public int downloaderReqThumbnailPhoto(long deviceId, int channelId, long photoId, String fileDir, int downloadId) {
        return this.downloaderReqThumbnailPhotoNative(mNativeContextPointer, deviceId, channelId, photoId, fileDir, downloadId);
    }

    public int downloaderReqFacePhoto(long faceId, int channelId, String fileDir, int downloadId) {
        return this.downloaderReqFacePhotoNative(mNativeContextPointer, faceId, channelId, fileDir, downloadId);
    }

    public String downloaderGetCachedPlaybackImage(long deviceId, int channelId, long photoId, int downloadId) {
        return this.downloaderGetCachedPlaybackImageNative(mNativeContextPointer, deviceId, channelId, photoId, downloadId);
    }

    public int albumDeleteAllAlbums(int downloadId) {
        return this.albumDeleteAllAlbumsNative(mNativeContextPointer, downloadId);
    }

    public int albumReqInquireCalendar(long deviceId, int[] channels, long startTime, long endTime, int picNum, int downloadId) {
        // Start and end arrive in milliseconds and are sent in seconds. Sub-second parts are
        // dropped, so 90,500 ms becomes 90.
        return this.albumReqInquireCalendarNative(mNativeContextPointer, deviceId, channels, startTime / 1000L, endTime / 1000L, picNum, downloadId);
    }

    public boolean albumHasItemInfoOnDate(long deviceId, long time, int fileType, int startIndex, int downloadId) {
        // The time is converted from milliseconds to seconds the same way as the calendar query.
        return this.albumHasItemInfoOnDateNative(mNativeContextPointer, deviceId, time / 1000L, fileType, startIndex, downloadId);
    }

    public int albumClearCalendarList(long deviceId, int downloadId) {
        return this.albumClearCalendarListNative(mNativeContextPointer, deviceId, downloadId);
    }

    public int albumGetItemNumForInquiredChannels(long deviceId, int downloadId, int[] inquiredChannelIds) {
        // The length is passed beside the array for the native side, so a null array throws before
        // any native call.
        return this.albumGetItemNumForInquiredChannelsNative(mNativeContextPointer, deviceId, downloadId, inquiredChannelIds, inquiredChannelIds.length);
    }

    public int albumGetEventTypeNum(long deviceId, int downloadId) {
        return this.albumGetEventTypeNumNative(mNativeContextPointer, deviceId, downloadId);
    }

    public int[] albumGetEventType(long deviceId, int downloadId) {
        return this.albumGetEventTypeNative(mNativeContextPointer, deviceId, downloadId);
    }

    public int[] albumGetEventTypeExceptTypes(long deviceId, int downloadId, int[] exceptTypes) {
        // A null exceptTypes array throws here, because its length is read.
        return this.albumGetEventTypeExceptTypesNative(mNativeContextPointer, deviceId, downloadId, exceptTypes, exceptTypes.length);
    }

    public PlaybackEventBean albumGetEventInMediaList(long deviceId, int downloadId, int index, long channelId) {
        return this.albumGetEventInMediaListNative(mNativeContextPointer, deviceId, downloadId, index, channelId);
    }

    public List<PlaybackSearchVideoItemInfo> albumGetItemInfoForSpecifiedType(long deviceId, int downloadId, int[] inquiredChannelIds,
                                                                              int[] needChannelIds, int dateType) {
        // The item count for the inquired channels is fetched first, as an argument, and passed to
        // the list call. The inquired channel array is therefore read twice and must be non-null.
        return this.albumGetItemInfoForSpecifiedTypeNative(
                mNativeContextPointer, deviceId, downloadId, this.albumGetItemNumForInquiredChannels(
                        deviceId, downloadId, inquiredChannelIds), inquiredChannelIds, inquiredChannelIds.length, needChannelIds, dateType);
    }

    public List<PlaybackSearchVideoItemInfo> albumGetMediaListForChannel(long deviceId, int downloadId, int downloadChannelId) {
        return this.albumGetMediaListForChannelNative(mNativeContextPointer, deviceId, downloadId, downloadChannelId);
    }

    public int albumReqInquireMediaList(long deviceId, int downloadId, long startTime, long endTime,
                                        int[] needChannelIds, int[] queryTypes, int[] downloadIds) {
        // The start and end times pass through unconverted, unlike the calendar and date queries.
        // Each array is sent together with its length, so none of them may be null.
        return this.albumReqInquireMediaListNative(
                mNativeContextPointer, deviceId, downloadId, startTime, endTime,
                needChannelIds, needChannelIds.length, queryTypes, queryTypes.length, downloadIds, downloadIds.length);
    }

    public long albumGetMediaListStartTimeInDeviceBuffer(long deviceId, int downloadId, int channelId) {
        return this.albumGetMediaListStartTimeInDeviceBufferNative(mNativeContextPointer, deviceId, downloadId, channelId);
    }

    public long albumGetMediaListEndTimeInDeviceBuffer(long deviceId, int downloadId, int channelId) {
        return this.albumGetMediaListEndTimeInDeviceBufferNative(mNativeContextPointer, deviceId, downloadId, channelId);
    }

    public int albumReqInquirePassengerFlow(long deviceId, int[] needChannelIds, long startTime, long endTime, int dateType, int downloadId, boolean is64Channel) {
        // A null channel array throws before the native call. The 64-channel flag is sent as 1 or
        // 0.
        return this.albumReqInquirePassengerFlowNative(mNativeContextPointer, deviceId, needChannelIds, needChannelIds.length, startTime, endTime, dateType, downloadId, is64Channel ? 1 : 0);
    }

    public long[] albumGetPassengerFlowTotalNumber(long deviceId, int downloadChannelId, long startTime, long endTime, int dateType, int inquiredChannelId) {
        return this.albumGetPassengerFlowTotalNumberNative(mNativeContextPointer, deviceId, downloadChannelId, startTime, endTime, dateType, inquiredChannelId);
    }

    public double[] albumGetPassengerFlowAverageNumber(long deviceId, int downloadChannelId, long startTime, long endTime, int dateType, int inquiredChannelId) {
        return this.albumGetPassengerFlowAverageNumberNative(mNativeContextPointer, deviceId, downloadChannelId, startTime, endTime, dateType, inquiredChannelId);
    }

    public long albumGetPassengerFlowInfoLastUpdateTime(long deviceId, int downloadChannelId, int dateType) {
        return this.albumGetPassengerFlowInfoLastUpdateTimeNative(mNativeContextPointer, deviceId, downloadChannelId, dateType);
    }

    public int saveHeatMapToAlbum(long deviceId, long timeStamp, int channelId, int type, long startTime, long endTime) {
        return saveHeatMapToAlbumNative(mNativeContextPointer, deviceId, timeStamp, channelId, type, startTime, endTime);
    }

    public int localAlbumReqSaveMessageImage(long deviceId, int channelId, String imagePath, long timeStamp, long messageTime, int type, int subType) {
        return localAlbumReqSaveMessageImageNative(mNativeContextPointer, deviceId, channelId, imagePath, timeStamp, messageTime, type, subType);
    }

    @Override
    public int localAlbumReqLoadData() {
        return localAlbumReqLoadDataNative(mNativeContextPointer);
    }

    @Override
    public int localAlbumReqDeleteItems(int[] sections, int[] sectionItems) {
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
        // Only the frame's native pointer crosses, so frame must be non-null.
        return localAlbumReqGetAVFrameNative(mNativeContextPointer, section, item, frame.getNativeAVFramePointer());
    }

    @Override
    public int localAlbumGetAVFrameAtPath(String path, TPAVFrame frame) {
        // As with the indexed variant, frame must be non-null, because only its native pointer is
        // passed.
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
        // The two overloads go in opposite directions. This one turns a flat list index into a
        // section position; the next turns a section and item back into a flat index.
        return localAlbumTransformFromIndexToSectionNative(mNativeContextPointer, index);
    }

    @Override
    public int localAlbumTransformMediaListIndex(int section, int item) {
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
        // The native flag is an int. Any positive value means condensed; zero or negative means
        // not.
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

    public TPEditTextValidator.SanityCheckResult serviceSanityCheck(String value, String checkType, String reference) {
        // The native context pointer comes last here, unlike most service calls. The argument
        // order must match each native signature.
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
        return serviceReqFindPasswordRegisterNative(mNativeContextPointer, account, verifyCode, password, confirmPassword, extraInfo);
    }

    public int serviceReqFindPasswordResetPassword(String account, String newPassword) {
        return serviceReqFindPasswordResetPasswordNative(mNativeContextPointer, account, newPassword);
    }

    public String serviceOnGetTempDevicePassword(int id) {
        return serviceOnGetTempDevicePasswordNative(mNativeContextPointer, id);
    }

    public int onboardInit(String ip, int port, int type) {
        Logger.log(TAG, "IP : " + ip);
        // The onboarding natives take the context pointer as their last argument. The IP address
        // is logged before init.
        return onboardInitNative(ip, port, type, mNativeContextPointer);
    }

    public int onboardOnSetIPPort(String ip, int port) {
        return onboardOnSetIPPortNative(ip, port, mNativeContextPointer);
    }

    public String onboardOnGetPwd() {
        return onboardOnGetPwdNative(mNativeContextPointer);
    }

    public int onbardOnSetPwd(String password) {
        return onboardOnSetPwdNative(mNativeContextPointer, password);
    }

    public int onboardReqScanWifi() {
        return onboardReqScanWifiNative(mNativeContextPointer);
    }

    public ArrayList<CPEWifiScanResult> onboardGetScannedWifiList() {
        return onboardGetScanedWifiListNative(mNativeContextPointer);
    }

    public int onboardReqSendWifiInfo(TPWifiScanResult result) {
        return onboardReqSendWifiInfoNative(result, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult onboardSSIDSanityCheck(String ssid) {
        return onboardSSIDSanityCheckNative(ssid, mNativeContextPointer);
    }

    public TPEditTextValidator.SanityCheckResult onboardWifiPwdSanityCheck(String password, int encryption) {
        return onboardWifiPwdSanityCheckNative(password, encryption, mNativeContextPointer);
    }

    public DeviceBeanForOnboarding onboardGetDeviceBeanForOnboarding() {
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
     * The native smart config call runs only when a Wi-Fi IP address is present. The address is
     * read a second time for the call itself.
     */
    public int onboardReqSmartConfig(String ssid, String password, int type, int timeout) {
        // -15 when no local address is available
        return ScreenUtils.getWifiIpAddress(IPCApplication.sInstance) == null ? -15
                : onboardReqSmartConfigNative(ssid, password, ScreenUtils.getWifiIpAddress(IPCApplication.sInstance), type, timeout, mNativeContextPointer);
    }

    /**
     * This returns the same -15 as smart config when no address is found, and the native call is
     * skipped.
     */
    public int onboardReqGetDeviceStatus(int type) {
        String ipAddress = getIpAddress();
        return ipAddress == null ? -15 : onboardReqGetDeviceStatusNative(ipAddress, type, mNativeContextPointer);
    }

    public int[] onboardOnGetDeviceStatus() {
        return onboardOnGetDeviceStatusNative(mNativeContextPointer);
    }

    public int onboardSetQRCode(String qrCode, boolean isScanned) {
        // The scanned flag becomes 1 or 0 for the native side.
        return onboardSetQRCodeNative(qrCode, isScanned ? 1 : 0, mNativeContextPointer);
    }

    public ParamBean onboardGetQRCode() {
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
        return onboardGetDeviceTypeByQRCodeNative(mNativeContextPointer);
    }

    public byte[] onboardAudioWifiConfigGenerator(int type, String ssid, String password, String extraInfo, int encryption) {
        // The generated bytes come straight from the native layer. The encryption value and type
        // are passed through unchanged.
        return onboardAudioWifiConfigGeneratorNative(type, ssid, password, extraInfo, encryption, mNativeContextPointer);
    }

    public int onboardReqLogin(String username, String password, boolean isEncrypted) {
        // The encrypted flag is passed as a boolean, not as 1 or 0.
        return onboardReqLoginNative(username, password, isEncrypted, mNativeContextPointer);
    }

    public int onboardReqGetWanStatus() {
        return onboardReqGetWanStatusNative(mNativeContextPointer);
    }

    public int onboardReqModifyIP(String ip, String mask, boolean isDhcp, long deviceId, int type) {
        // DHCP is passed as a boolean, and the device id comes before the type.
        return onboardReqModifyIPNative(ip, mask, isDhcp, deviceId, type, mNativeContextPointer);
    }
}
