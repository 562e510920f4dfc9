package com.jaltatia.ipc.core;

import com.jaltatia.applibs.TPHeatMapGeneratorJNI;
import com.jaltatia.foundation.NetworkUtils;
import com.jaltatia.ipc.app.IPCApplication;
import com.jaltatia.ipc.bean.BusinessShareDeviceBean;
import com.jaltatia.ipc.bean.CPEInfo;
import com.jaltatia.ipc.bean.ChannelBean;
import com.jaltatia.ipc.bean.DeviceBean;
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
import com.jaltatia.ipc.bean.PassengerFlowSetting;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.bean.PlaybackScaleBean;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.ipc.bean.RebootInfoBean;
import com.jaltatia.ipc.bean.RecordPlanBean;
import com.jaltatia.ipc.bean.RegionInfo;
import com.jaltatia.ipc.common.TPEditTextValidator;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Thin Java facade over native calls. Nearly every method forwards to a native counterpart and
 * passes mNativeContextPointer as the first argument. Booleans are turned into 1 or 0 wherever the
 * native signature takes an int, and lists go with their size as a separate count.
 */
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    public int devUpdatePresetOrder(long deviceId, ArrayList<PresetBean> beans, int channelId, int requestId) {
        return devUpdatePresetOrderNative(mNativeContextPointer, deviceId, beans, channelId, requestId);
    }

    public int devDeleteSnapshotIfNeed(String path) {
        return devDeleteSnapshotIfNeedNative(mNativeContextPointer, path);
    }

    public int devReqSetImageSwitchConfig(long deviceId, int channelId, int imgSwitch, int flip, int mirror) {
        return devReqSetImageSwitchConfigNative(mNativeContextPointer, deviceId, channelId, imgSwitch, flip, mirror);
    }

    public int devReqSetWhiteLampLevel(long deviceId, int channelId, int level, int requestId) {
        return devReqSetWhiteLampLevelNative(mNativeContextPointer, deviceId, channelId, level, requestId);
    }

    public LampBean devGetLampBean(long deviceId, int channelId) {
        return devGetLampBeanNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetWideDynamic(long deviceId, boolean isEnable, int level, int channelId) {
        // The UI level is converted with DeviceBean.getWDGain before it reaches native code. The
        // native side receives the gain, not the raw level.
        return devReqSetWideDynamicNative(mNativeContextPointer, deviceId, isEnable, DeviceBean.getWDGain(level), channelId);
    }

    public int devReqSetVoiceCallMode(long devId, int chnnId, int mode) {
        return devReqSetVoiceCallModeNative(mNativeContextPointer, devId, chnnId, mode);
    }

    public int devReqSetMicrophoneVolume(long devId, int chnnId, int volume) {
        // Microphone and speaker volume share one native setter. True selects the microphone, and
        // false in devReqSetSpeakerVolume selects the speaker.
        return devReqSetAudioConfigVolumeNative(mNativeContextPointer, devId, true, chnnId, volume);
    }

    public int devReqSetSpeakerVolume(long devId, int chnnId, int volume) {
        return devReqSetAudioConfigVolumeNative(mNativeContextPointer, devId, false, chnnId, volume);
    }

    public int devReqGetAudioConfigVolume(long devId, int chnnId) {
        return devReqGetAudioConfigVolumeNative(mNativeContextPointer, devId, chnnId);
    }

    public boolean devGetHasUnformattedSDDevice(int deviceId) {
        return devGetHasUnformattedSDDeviceNative(mNativeContextPointer, deviceId);
    }

    public int devGetRecordPlanType(long deviceId, int channelId) {
        return devGetRecordPlanTypeNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqGetRecordPlan(long deviceId, int channelId, int requestId) {
        return devReqGetRecordPlanNative(mNativeContextPointer, deviceId, channelId, requestId);
    }

    public ArrayList<RecordPlanBean> devGetRecordCustomPlanBeans(long deviceId, int channelId, int requestId) {
        return devOnGetRecordCustomPlanBeansNative(mNativeContextPointer, deviceId, channelId, requestId);
    }

    public int devReqSetRecordCustomPlanBeans(ArrayList<RecordPlanBean> beans, boolean isOverlayCustomPlan, long devId, int chnnId, int requestId) {
        // The list size is passed as a separate count, so beans must be non-null. The overlay flag
        // goes as 1 or 0.
        return devReqSetRecordCustomPlanBeansNative(mNativeContextPointer, beans, beans.size(), isOverlayCustomPlan ? 1 : 0, devId, chnnId, requestId);
    }

    public int devReqSetRecordPlan(long deviceId, int channelId, int planType, int requestId) {
        return devReqSetRecordPlanNative(mNativeContextPointer, deviceId, channelId, planType, requestId);
    }

    public int devReqSetDetectionSensibility(long deviceId, int channelId, int sensibility, int requestId) {
        return devReqSetDetectionSensibilityNative(mNativeContextPointer, deviceId, channelId, sensibility, requestId);
    }

    public int devReqSetDetectionSwitch(long deviceId, int channelId, boolean isOpen, int requestId) {
        return devReqSetDetectionSwitchNative(mNativeContextPointer, deviceId, channelId, isOpen ? 1 : 0, requestId);
    }

    public int devReqSetMotionDetRegionInfos(long deviceId, ArrayList<RegionInfo> regionInfos, int requestId) {
        // regionInfos must be non-null because its size is read before the native call.
        return devReqSetMotionDetRegionInfosNative(mNativeContextPointer, deviceId, regionInfos, regionInfos.size(), requestId);
    }

    public ArrayList<RegionInfo> devGetMotionDetRegionInfos(long deviceId, int channelId) {
        return devGetMotionDetRegionInfosNative(mNativeContextPointer, deviceId, channelId);
    }

    public ArrayList<LineCrossingDetectRegionInfo> devGetLineCrossingDetectRegionInfos(long deviceId, int channelId) {
        return devGetLineCrossingDetectRegionInfosNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetLineCrossingDetectRegionInfos(long deviceId, ArrayList<LineCrossingDetectRegionInfo> regionInfos, int requestId) {
        // Same rule as the motion-detection regions: the list must be non-null, and its size is
        // passed alongside it.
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
        // rebootInfo is unpacked into enabled, day and time here, so it must be non-null.
        return devReqTimingRebootNative(mNativeContextPointer, devId, rebootInfo.getEnabled(), rebootInfo.getDay(), rebootInfo.getTime(), chnnId);
    }

    public RebootInfoBean devGetTimingRebootInfo(long devId, int chnnId) {
        return devGetTimingRebootInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqSetIsHideInactiveChannels(long devId, int requestId, boolean isHidden) {
        return devReqSetIsHideInactiveChannelsNative(mNativeContextPointer, devId, requestId, isHidden);
    }

    public int devReqSetIsHideChannel(long devId, int chnnId, int requestId, boolean isHidden) {
        return devReqSetIsHideChannelNative(mNativeContextPointer, devId, chnnId, requestId, isHidden);
    }

    public int devReqExitWiFiDirectMode(long deviceId, int channelId) {
        return devReqExitWiFiDirectModeNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetLensMask(long deviceId, int requestId, int channelId, boolean isEnable) {
        return devReqSetLensMaskNative(mNativeContextPointer, deviceId, requestId, channelId, isEnable ? 1 : 0);
    }

    public ArrayList<DeviceBeanFromOnvif> devGetScannedNewDevices(int requestID) {
        return devGetScannedNewDevicesNative(mNativeContextPointer, requestID);
    }

    @Override
    public DeviceBean devGetDeviceBeanById(long deviceId, int requestId) {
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
        return devGetDeviceListNative(mNativeContextPointer, requestId);
    }

    public ArrayList<DeviceBean> devGetDeviceListWithoutShare(int sipBitmap) {
        return devGetDeviceListWithoutShareNative(mNativeContextPointer, sipBitmap);
    }

    @Override
    public ArrayList<GroupBean> devGetGroupList() {
        return devGetGroupListNative(mNativeContextPointer);
    }

    @Override
    public DeviceBean devGetGroupDevice(String groupId, String deviceId, boolean getSelectCameraList) {
        return devGetGroupDeviceNative(mNativeContextPointer, groupId, deviceId);
    }

    @Override
    public IPCDeviceForPreview devGetFirstDeviceForPreviewInCurrentGroupByListType(int listType) {
        return devGetFirstDeviceForPreviewInCurrentGroupByListTypeNative(mNativeContextPointer, listType);
    }

    @Override
    public ArrayList<DeviceBean> devGetGroupDeviceListForMainActivity(String groupId) {
        // True here: hidden channels are dropped for the main activity.
        return devGetGroupDeviceListWithFilter(groupId, true);
    }

    public ArrayList<DeviceBean> devGetGroupSelectCameraList(String groupId) {
        // False here: hidden channels stay so they can still be selected.
        return devGetGroupDeviceListWithFilter(groupId, false);
    }

    /**
     * Shared by the main-activity list and the select-camera list. It edits the returned
     * DeviceBean objects and their channel lists in place, and only NVR devices are touched.
     * Channels that are not in the group are always removed. Hidden channels are removed only when
     * filterHiddenChannels is true, so the select-camera list still shows hidden channels that are
     * in the group.
     */
    private ArrayList<DeviceBean> devGetGroupDeviceListWithFilter(String groupId, boolean filterHiddenChannels) {
        ArrayList<DeviceBean> deviceBeanList = devGetGroupDeviceList(groupId);
        for (DeviceBean deviceBean : deviceBeanList) {
            if (deviceBean.isNVR()) {
                ArrayList<ChannelBean> channelBeanList = deviceBean.getChannelList();
                // A null or empty channel list is skipped, which also skips the single-child
                // adjustment below for that device.
                if (channelBeanList == null || channelBeanList.size() == 0) {
                    continue;
                }

                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<ChannelBean> it = channelBeanList.iterator();
                while (it.hasNext()) {
                    ChannelBean channelBean = it.next();
                    if ((filterHiddenChannels && channelBean.isHidden()) || !channelBean.isInGroup()) {
                        it.remove();
                    }
                }

                // After filtering, a device that reports isOthers with exactly one child takes its
                // base info from that child. For example, an NVR left with one child gets that
                // child's base info. This runs after the removals so the child count reflects the
                // filtered list.
                if (deviceBean.isOthers() && deviceBean.getChildCount() == 1) {
                    deviceBean.setBaseInfo(deviceBean.getChildren().get(0));
                }
            }
        }
        return deviceBeanList;
    }

    public ArrayList<DeviceBean> devGetDeviceListOnDiskDetectStatus(int showChnnAtOnce, int requestId) {
        // The trailing 1 selects the disk-detect variant. devGetDeviceListOnDiskStatus passes 0 to
        // the same native query.
        return devGetDeviceListOnDiskStatusNative(mNativeContextPointer, showChnnAtOnce, requestId, 1);
    }

    public ArrayList<DeviceBean> devGetDeviceListOnDiskStatus(int showChnnAtOnce, int requestId) {
        return devGetDeviceListOnDiskStatusNative(mNativeContextPointer, showChnnAtOnce, requestId, 0);
    }

    public int devUpdateGroupListOrder(ArrayList<GroupBean> groupList) {
        // groupList must be non-null, and its size goes as the count.
        return devUpdateGroupListOrderNative(mNativeContextPointer, groupList, groupList.size());
    }

    @Override
    public ArrayList<DeviceBean> devGetGroupDeviceList(String groupId) {
        return devGetGroupDeviceListNative(mNativeContextPointer, groupId);
    }

    public int devUpdateGroupDeviceListOrder(ArrayList<DeviceBean> deviceBeanList, String groupId) {
        // deviceBeanList must be non-null. The group id is passed after the count.
        return devUpdateGroupDeviceListOrderNative(mNativeContextPointer, deviceBeanList, deviceBeanList.size(), groupId);
    }

    public boolean devIsGroupNameExisted(String name) {
        return devIsGroupNameExistedNative(mNativeContextPointer, name);
    }

    public String devGetCoverUri(long devId, int chnnId) {
        return devGetCoverUriNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqPlaybackScaleCapability(long devId, int chnnId) {
        return devReqPlaybackScaleCapabilityNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<PlaybackScaleBean> devGetPlaybackScaleCapability(long devId, int chnnId) {
        return devGetPlaybackScaleCapabilityNative(mNativeContextPointer, devId, chnnId);
    }

    public TPEditTextValidator.SanityCheckResult devSanityCheck(String deviceName, String location, String spotNamePrefix, String cruisingSpotNamePrefix) {
        // Unlike the other forwards, the context pointer is the last argument here, matching this
        // native signature's order.
        return devSanityCheckNative(deviceName, location, spotNamePrefix, cruisingSpotNamePrefix, mNativeContextPointer);
    }

    public PassengerFlowSetting devGetPassengerFlowSetting(long deviceId, int channelId) {
        return devGetPassengerFlowSettingNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetPassengerFlowSetting(PassengerFlowSetting setting, long deviceId, int channelId) {
        return devReqSetPassengerFlowSettingNative(mNativeContextPointer, setting, deviceId, channelId);
    }

    public int devReqSetHeatMapSwitchStatus(long deviceId, int channelId, boolean on) {
        return devReqSetHeatMapSwitchStatusNative(mNativeContextPointer, deviceId, channelId, on ? 1 : 0);
    }

    public int devReqGetHeatMap(long devId, int chnnId, int requestId, long startTimeStamp, long endTimeStamp, String saveUri, TPHeatMapGeneratorJNI heatMapGeneratorJNI) {
        // The native call takes requestId before chnnId, the reverse of this method's parameters.
        // heatMapGeneratorJNI must be non-null, because only its native handle is passed on.
        return devReqGetHeatMapNative(mNativeContextPointer, devId, requestId, chnnId, startTimeStamp, endTimeStamp, saveUri, heatMapGeneratorJNI.getNativeHandle());
    }

    public String devGetAlbumSaveUri(long deviceId, int channelId, int albumDataTag) {
        // The native call takes albumDataTag before channelId. Keep this order when editing either
        // signature.
        return devGetAlbumSaveUriNative(mNativeContextPointer, deviceId, albumDataTag, channelId);
    }

    public String devGetPanoramaUri(long devId, int chnnId) {
        return devGetPanoramaUriNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<DeviceStorageInfo> devGetSDInfos(long devId, int chnnId) {
        // Uses the same native storage query as devGetHarddiskInfos, with the same arguments.
        return devGetStorageInfosNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<DeviceStorageInfo> devGetHarddiskInfos(long devId, int chnnId) {
        // Uses the same native storage query as devGetSDInfos, with the same arguments.
        return devGetStorageInfosNative(mNativeContextPointer, devId, chnnId);
    }

    // The address lookup depends on whether the user is logged in
    private String getIpAddress() {
        return appIsLogin() ? NetworkUtils.getIpAddressWhenLoggedIn(IPCApplication.instance) : NetworkUtils.getIpAddressWhenLoggedOut(IPCApplication.instance);
    }

    public int devReqGetCPEInfo(long devId, int chnnId) {
        return devReqGetCPEInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public CPEInfo devGetCPEInfo(long devId, int chnnId) {
        return devGetCPEInfoNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqLoadGreeterConfig(long devId, int chnnId) {
        return devReqLoadGreeterConfigNative(mNativeContextPointer, devId, chnnId);
    }

    public GreeterBean devGetGreeterConfig(long devId, int chnnId) {
        return devGetGreeterConfigNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqSetGreeterCtrl(boolean isEnable, long devId, int chnnId) {
        return devReqSetGreeterCtrlNative(mNativeContextPointer, isEnable, devId, chnnId);
    }

    public int devReqSetGreeterVolume(int volume, long devId, int chnnId) {
        return devReqSetGreeterVolumeNative(mNativeContextPointer, volume, devId, chnnId);
    }

    public int devReqSetGreeterMute(boolean isEnable, int scheduleID, int scheduleTime, long devId, int chnnId) {
        return devReqSetGreeterMuteNative(mNativeContextPointer, isEnable, scheduleID, scheduleTime, devId, chnnId);
    }

    public int devReqSetGreeterLine(GreeterLine line, long devId, int chnnId) {
        return devReqSetGreeterLineNative(mNativeContextPointer, line, devId, chnnId);
    }

    public int devReqSetGreeterPlan(PlanBean planBean, long devId, int chnnId) {
        return devReqSetGreeterPlanNative(mNativeContextPointer, planBean, devId, chnnId);
    }

    public int devReqDeleteGreeterFile(int greeterFileID, long devId, int chnnId) {
        return devReqDeleteGreeterFileNative(mNativeContextPointer, greeterFileID, devId, chnnId);
    }

    public int devReqSetGreeterAudio(int audioID, int lineIndex, long devId, int chnnId) {
        return devReqSetGreeterAudioNative(mNativeContextPointer, audioID, lineIndex, devId, chnnId);
    }

    public int devReqTestGreeterAudio(int lineIndex, boolean isStart, long devId, int chnnId) {
        // isStart is sent as 1 or 0, and lineIndex selects which greeter line to test.
        return devReqTestGreeterAudioNative(mNativeContextPointer, lineIndex, isStart ? 1 : 0, devId, chnnId);
    }

    public int devReqSetVideoMsgSwitch(boolean isEnable, long devId, int chnnId) {
        return devReqSetVideoMsgSwitchNative(mNativeContextPointer, isEnable, devId, chnnId);
    }

    public int devReqAuthenticate(long devId, int chnnId, String username, String password) {
        return devReqAuthenticateNative(mNativeContextPointer, devId, chnnId, username, password);
    }

    public boolean devIsAuthenticationRequired(long devId, int chnnId) {
        return devIsAuthenticationRequiredNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqSetMediaEncryptSwitch(long devId, int chnnId, boolean isEncrypt) {
        return devReqSetMediaEncryptSwitchNative(mNativeContextPointer, devId, chnnId, isEncrypt);
    }

    public int devReqModifyPassword(long devId, int chnnId, String oldPassword, String newPassword, String question, String encryptedVerifyCode, boolean retain) {
        // retain is sent as 1 or 0. The verify code is passed exactly as the caller supplies it.
        return devReqModifyPasswordNative(mNativeContextPointer, devId, chnnId, oldPassword, newPassword, question, encryptedVerifyCode, retain ? 1 : 0);
    }

    public int devReqSetCloudStorageUploadStrategy(long devId, int chnnId, int[] plan, int rule, int medium, ArrayList<PlanBean> planBeans) {
        return devReqSetCloudStorageUploadStrategyNative(mNativeContextPointer, devId, chnnId, plan, rule, medium, planBeans);
    }

    public int devReqGetCloudStorageUploadStrategy(long devId, int chnnId) {
        return devReqGetCloudStorageUploadStrategyNative(mNativeContextPointer, devId, chnnId);
    }

    public int devGetCloudStorageUploadStrategy(long devId, int chnnId, int rule) {
        return devGetCloudStorageUploadStrategyNative(mNativeContextPointer, devId, chnnId, rule);
    }

    public ArrayList<PlanBean> devGetCloudStorageUploadPlan(long devId, int chnnId, int rule) {
        return devGetCloudStorageUploadPlanNative(mNativeContextPointer, devId, chnnId, rule);
    }

    public int cloudReqCheckCloudStorageFirmware(long devId, int chnnId) {
        return cloudReqCheckCloudStorageFirmwareNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<BusinessShareDeviceBean> devGetBusinessCandidateDeviceList() {
        return devGetBusinessCandidateDeviceListNative(mNativeContextPointer);
    }

    public ArrayList<BusinessShareDeviceBean> devGetBusinessDisabledDeviceList() {
        return devGetBusinessDisabledDeviceListNative(mNativeContextPointer);
    }

    public ArrayList<BusinessShareDeviceBean> devGetBusinessValidDeviceList() {
        return devGetBusinessValidDeviceListNative(mNativeContextPointer);
    }

    public int devReqGetFaceComparisonCurrentModeGroupInfo(long deviceId, int channelId, boolean getAlarmBellFileList) {
        // The alarm-bell flag goes as 1 or 0. Use the same flag value in the matching getter below
        // so both calls refer to the same request.
        return devReqGetFaceComparisonCurrentModeGroupInfoNative(mNativeContextPointer, deviceId, channelId, getAlarmBellFileList ? 1 : 0);
    }

    public FaceComparisonGroupInfo devGetFaceComparisonCurrentModeGroupInfo(long deviceId, int channelId, boolean getAlarmBellFileList) {
        return devGetFaceComparisonCurrentModeGroupInfoNative(mNativeContextPointer, deviceId, channelId, getAlarmBellFileList ? 1 : 0);
    }

    public int devReqGetFaceComparisonStatus(long deviceId, int channelId) {
        return devReqGetFaceComparisonStatusNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetFaceComparisonStatus(long deviceId, int channelId, boolean isEnable, boolean isEnableAlarmBell, boolean isEnableVisitorCountRecord) {
        // Each of the three switches is sent as a separate 1 or 0 value, in this order: enable,
        // alarm bell, visitor count record.
        return devReqSetFaceComparisonStatusNative(mNativeContextPointer, deviceId, channelId, isEnable ? 1 : 0, isEnableAlarmBell ? 1 : 0, isEnableVisitorCountRecord ? 1 : 0);
    }

    public int devReqSetFaceComparisonGroupConfig(long deviceId, int channelId, boolean groupOne, boolean groupTwo, boolean groupThree, boolean isEnableVisitorCountAndAlarm, boolean isEnableVisitorVisitRangeLimit) {
        // The three group flags and the two visitor options are each sent as 1 or 0, in parameter
        // order.
        return devReqSetFaceComparisonGroupConfigNative(mNativeContextPointer, deviceId, channelId, groupOne ? 1 : 0, groupTwo ? 1 : 0, groupThree ? 1 : 0, isEnableVisitorCountAndAlarm ? 1 : 0, isEnableVisitorVisitRangeLimit ? 1 : 0);
    }

    public int devReqDeleteComparisonFace(long deviceId, int channelId, boolean isBatchDelete, int[] faceIDList, int groupID) {
        // isBatchDelete is sent as 1 or 0. faceIDList and groupID are passed unchanged.
        return devReqDeleteComparisonFaceNative(mNativeContextPointer, deviceId, channelId, isBatchDelete ? 1 : 0, faceIDList, groupID);
    }

    public int devReqAddComparisonFace(long deviceId, int channelId, boolean isBatchUpdate, String cloudFileID, String cloudID, String name, boolean isLocalFile, int[] faceIDList, int[] isUpdateFaceInfoOnly, int groupID) {
        // The two booleans are sent as 1 or 0. faceIDList and isUpdateFaceInfoOnly go as raw int
        // arrays.
        return devReqAddComparisonFaceNative(mNativeContextPointer, deviceId, channelId, isBatchUpdate ? 1 : 0, cloudFileID, cloudID, name, isLocalFile ? 1 : 0, faceIDList, isUpdateFaceInfoOnly, groupID);
    }

    public int devReqGetFaceEventCalenderDateList(long deviceId, int channelId, long startTimeStamp, long endTimeStamp) {
        return devReqGetFaceEventCalenderDateListNative(mNativeContextPointer, deviceId, channelId, startTimeStamp, endTimeStamp);
    }

    public int devReqGetSpecificFaceEventCalenderDateList(long deviceId, int channelId, boolean getPersonOrStrangerStrategy, int face, long startTimeStamp, long endTimeStamp) {
        // The person-or-stranger strategy flag is sent as 1 or 0 ahead of face.
        return devReqGetSpecificFaceEventCalenderDateListNative(mNativeContextPointer, deviceId, channelId, getPersonOrStrangerStrategy ? 1 : 0, face, startTimeStamp, endTimeStamp);
    }

    public int faceGalleryHasItemInfoOnDate(long devId, int chnnId, String date) {
        return faceGalleryHasItemInfoOnDateNative(mNativeContextPointer, devId, chnnId, date);
    }

    public int devReqGetFaceGalleryStatus(long deviceId, int channelId) {
        return devReqGetFaceGalleryStatusNative(mNativeContextPointer, deviceId, channelId);
    }

    public int devReqSetFaceGalleryStatus(long deviceId, int channelId, boolean hasFaceGalleryStatus) {
        return devReqSetFaceGalleryStatusNative(mNativeContextPointer, deviceId, channelId, hasFaceGalleryStatus);
    }

    public int devReqGetFamilyFaceList(long devId, int chnnId) {
        return devReqGetFamilyFaceListNative(mNativeContextPointer, devId, chnnId);
    }

    public int devReqGetAllFaceList(long devId, int chnnId) {
        return devReqGetAllFaceListNative(mNativeContextPointer, devId, chnnId);
    }

    public ArrayList<FollowedPersonBean> devGetFaceList(long deviceId, int channelId, boolean isFamilyFaceList) {
        // isFamilyFaceList is sent as 1 or 0. devGetAllFaceListOrderedByStartTimestamp calls this
        // once with true and once with false.
        return devGetFaceListNative(mNativeContextPointer, deviceId, channelId, isFamilyFaceList ? 1 : 0);
    }

    public ArrayList<FollowedPersonBean> devGetFaceListInEventList(long deviceId, int channelId) {
        return devGetFaceListInEventListNative(mNativeContextPointer, deviceId, channelId);
    }

    public ArrayList<FollowedPersonBean> devGetFaceListByTime(long deviceId, int channelId, long startTime, long endTime) {
        ArrayList<FollowedPersonBean> list = devGetFaceListInEventList(deviceId, channelId);
        // The caller never receives null. A null or empty native result becomes a fresh empty
        // list.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }

        return list;
    }

    public ArrayList<FollowedPersonBean> devGetAllFaceListOrderedByStartTimestamp(long deviceId, int channelId) {
        ArrayList<FollowedPersonBean> totalList = new ArrayList<>();
        ArrayList<FollowedPersonBean> strangerList = devGetFaceList(deviceId, channelId, false);
        ArrayList<FollowedPersonBean> familyList = devGetFaceList(deviceId, channelId, true);
        // Both face lists must be non-null, because addAll throws NullPointerException on a null
        // argument. Family entries are added before strangers on purpose, so they lead among ties.
        totalList.addAll(familyList);
        totalList.addAll(strangerList);

        // Newest first, compared in whole seconds
        Collections.sort(totalList, new Comparator<FollowedPersonBean>() {
            @Override
            public int compare(FollowedPersonBean person1, FollowedPersonBean person2) {
                return (int) ((person2.getStartTimeStamp() - person1.getStartTimeStamp()) / 1000L);
            }
        });

        return totalList;
    }

}
