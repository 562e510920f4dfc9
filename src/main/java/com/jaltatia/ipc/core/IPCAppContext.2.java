package com.jaltatia.ipc.core;

import android.support.annotation.NonNull;

import com.jaltatia.foundation.Logger;
import com.jaltatia.ipc.bean.AlarmAudioTypeCapabilityBean;
import com.jaltatia.ipc.bean.DetectionInfoBean;
import com.jaltatia.ipc.bean.DeviceClientConnectionBean;
import com.jaltatia.ipc.bean.DeviceWifiConnectionInfo;
import com.jaltatia.ipc.bean.IPCMotorCapabilityBean;
import com.jaltatia.ipc.bean.IPCPresetParam;
import com.jaltatia.ipc.bean.IPCScanTour;
import com.jaltatia.ipc.bean.IPCTourInfo;
import com.jaltatia.ipc.bean.LinkageCapabilityBean;
import com.jaltatia.ipc.bean.PanoramaMultiPointRecordBean;
import com.jaltatia.ipc.bean.PlanBean;
import com.jaltatia.ipc.bean.PresetBean;
import com.jaltatia.ipc.bean.RecordPlanBean;
import com.jaltatia.ipc.bean.RegionInfo;
import com.jaltatia.ipc.bean.UserDefineAudioBean;
import com.jaltatia.ipc.ui.album.AlbumMediaList;
import com.jaltatia.ipc.ui.devicelist.DeviceListRequestApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Java front end over a native context. Each method forwards to a matching *Native method and
 * passes mNativeContextPointer along, except devReqGetTourInfo and devReqGetScanTour. Boolean
 * arguments are sent to the native side as 1 or 0 throughout.
 */
public class IPCAppContext implements AlbumMediaList, DeviceListRequestApi {

    /**
     * The log tag is the simple class name, so log lines read "IPCAppContext".
     */
    private static final String TAG = IPCAppContext.class.getSimpleName();

    public int AppConfigUpdateDevUpgradeRemind(long devID, int listType, String cloudDeviceID,  boolean autoPromot) {
        return AppConfigUpdateDevUpgradeRemindNative(devID, listType, cloudDeviceID, autoPromot, mNativeContextPointer);
    }

    public boolean AppConfigGetDevUpgradeRemind(long devID, int listType, String cloudDeviceID) {
        return AppConfigGetDevUpgradeRemindNative(devID, listType, cloudDeviceID, mNativeContextPointer);
    }

    public int AppConfigUpdateDownloadSuccessRemind(boolean autoPromot) {
        return  AppConfigUpdateDownloadSuccessRemindNative(autoPromot, mNativeContextPointer);
    }

    public boolean AppConfigGetDownloadSuccessRemind() {
        return AppConfigGetDownloadSuccessRemindNative(mNativeContextPointer);
    }

    @NonNull
    public String AppConfigGetFindPwdPhoneNum() {
        // The native side may return null when no number is stored.
        String phoneNum = AppConfigGetFindPwdPhoneNumNative(mNativeContextPointer);
        // A null result is turned into an empty string, so callers can rely on @NonNull without
        // checking.
        return  (phoneNum == null) ? "" : phoneNum;
    }

    @Override
    public int devReqLoadList(int removeDeviceReload, boolean isLogin, String cloudDeviceID) {
        // The local IP address is read on every call, not cached, so a network change between
        // calls is picked up. Unlike devReqDiscover and deviceListReqDiscoverDev, this method does
        // no null check on the address before forwarding.
        return devReqLoadListNative(mNativeContextPointer, getIpAddress(), removeDeviceReload, isLogin, cloudDeviceID);
    }

    public int devGetLoadListTaskID(int removeDeviceReload) {
        return devGetLoadListTaskIDNative(mNativeContextPointer, removeDeviceReload);
    }

    public int deviceListReqDiscoverDev(ArrayList<String> cmdList, boolean isDiscoverOnce, int port) {
        // The address is read once and reused for both the null check and the native call, so the
        // two cannot disagree.
        String ip = getIpAddress();
        // -15 is returned when no local IP address is available
        return  ip == null ? -15 : deviceListReqDiscoverDevNative(mNativeContextPointer, cmdList, isDiscoverOnce, ip, port);
    }

    public int devReqAddDevice(String ipAddress, int devPort, String username, String password, long devID, int connectType, int authorityType, int listType) {
        // The log line carries the address, port and username. The password is not part of the
        // format arguments.
        Logger.log(TAG, String.format("add new device ( %s , %d , %s )", ipAddress, devPort, username));
        // This overload goes to devReqAddNewDeviceNative and forwards the caller's devID and
        // connectType. The six-argument overloads below use devReqAddDeviceNative instead.
        return devReqAddNewDeviceNative(mNativeContextPointer, ipAddress, devPort, username, password, devID, connectType, authorityType, listType);
    }
    public int devReqAddDevice(String ipAddress, int devPort, String username, String password, int authorityType, int listType) {
        Logger.log(TAG, String.format("add new device ( %s , %d , %s )", ipAddress, devPort, username));
        // Differs from devReqAddOnboardDevice only in the two fixed arguments, 0 and 0 here versus
        // 1 and 1 there. Keep the pair in step when changing either one.
        return devReqAddDeviceNative(mNativeContextPointer, ipAddress, devPort, username, password, 0, 0, authorityType, listType);
    }
    public int devReqAddOnboardDevice(String ipAddress, int devPort, String username, String password, int authorityType, int listType) {
        // Same call as devReqAddDevice above, but with 1 and 1 in the fixed slots and without the
        // log line.
        return devReqAddDeviceNative(mNativeContextPointer, ipAddress, devPort, username, password, 1, 1, authorityType, listType);
    }

    public int devReqAddDeviceByQRCode(String qrcode, String username, String password, int listType) {
        Logger.log(TAG, String.format("add new device ( %s , %s )", qrcode, username));
        return devReqAddDeviceByQRCodeNative(mNativeContextPointer, qrcode, username, password, listType);
    }

    public int devReqAddDeviceByNewQRCode(int userCancelled, String password, String category, int connectType, int listType) {
        // Shorthand for the overload below with enterprise fixed to false.
        return devReqAddDeviceByNewQRCodeNative(mNativeContextPointer, userCancelled, password, category, false, connectType, listType);
    }

    public int devReqAddDeviceByNewQRCode(int userCancelled, String password, String category, boolean enterprise, int connectType, int listType) {
        return devReqAddDeviceByNewQRCodeNative(mNativeContextPointer, userCancelled, password, category, enterprise, connectType, listType);
    }

    public int devReqDiscover() {
        Logger.log(TAG, "discover");
        // A null address means no local IP is available. The method then returns -15 without
        // calling the native side, matching deviceListReqDiscoverDev.
        String ipAddress = getIpAddress();
        return ipAddress == null ? -15 : devReqDiscoverNative(mNativeContextPointer, ipAddress);
    }

    public int devReqRemoveDevice(long devID, int listType) {
        return devReqRemoveDeviceNative(mNativeContextPointer, devID, listType);
    }

    public int devReqRemoveDevices(long[] devIDs, int listType) {
        return devReqRemoveDevicesNative(mNativeContextPointer, devIDs, listType);
    }

    public int devReqModifyDeviceAlias(long devID, String alias, int listType, int channelID) {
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
        // The native API takes the LED status as an int, so true becomes 1 and false becomes 0.
        return devReqSetLEDStatusNative(mNativeContextPointer, devID, led_status ? 1 : 0, listType);
    }
    public int devReqSetTargetTrackStatus(long devID, boolean targetTrack, int listType) {
        return devReqSetTargetTrackStatusNative(mNativeContextPointer, devID, targetTrack ? 1 : 0, listType);
    }

    public int devReqGetCondenseVideoInterval(long devID, int listType) {
        return devReqGetCondenseVideoIntervalNative(mNativeContextPointer, devID, listType);
    }
    public int[] devGetCondenseVideoInterval(long devID, int listType) {
        return devGetCondenseVideoIntervalNative(mNativeContextPointer, devID, listType);
    }

    public AlarmAudioTypeCapabilityBean devGetAlarmAudioTypeCapabilityBean(long devId, int listType) {
        return devGetAlarmAudioTypeCapabilityBeanNative(mNativeContextPointer, devId, listType);
    }

    public LinkageCapabilityBean devGetLinkageCapabilityBean(long devId, int listType) {
        return devGetLinkageCapabilityBeanNative(mNativeContextPointer, devId, listType);
    }
    public ArrayList<RecordPlanBean> devGetAlarmingScheduleBeans(long devID, int listType, boolean useCache, int pushOption) {

        // useCache is passed as an int. For example, true sends 1 and false sends 0.
        return devGetAlarmingScheduleBeansNative(mNativeContextPointer, devID, listType, useCache ? 1 : 0, pushOption);
    }
    public int devReqSetAlarmingScheduleBeans(ArrayList<RecordPlanBean> beans, boolean savePlan,
                                              int listType, long devID, int pushedOption) {
        // The element count is taken from beans.size(). A null list therefore throws
        // NullPointerException here, before the native call is made.
        return devReqSetAlarmingScheduleBeansNative(mNativeContextPointer, beans, savePlan ? 1 : 0, beans.size(), listType, devID, pushedOption);
    }

    public ArrayList<RegionInfo> devGetDetectionRegionInfo(long devID, int listType, int detectionIndex) {
        return devGetDetectionRegionInfoNative(mNativeContextPointer, devID, listType, detectionIndex);
    }
    public int devReqSetDetectionRegionInfo(long devID, int listType, ArrayList<RegionInfo> infos, int detectionType) {
        // The count comes from infos.size(), so infos must not be null.
        return devReqSetDetectionRegionInfoNative(mNativeContextPointer, devID, listType, infos, detectionType, infos.size());
    }

    public DetectionInfoBean devGetDetectionInfo(long devID, int listType) {
        return devGetDetectionInfoNative(mNativeContextPointer, devID, listType);
    }
    public int devReqGetDetectionInfos(int listType , long devID, int detectionType) {
        return  devReqGetDetectionInfosNative(mNativeContextPointer, listType, devID, detectionType);
    }

    public int devReqGetMsgPushInfos(long devID, int listType) {
        return  devReqGetMsgPushInfosNative(mNativeContextPointer, devID, listType);
    }
    public int devReqSetMsgPushEventTypeSwitch(long devID, boolean isOn, int pushType, int listType) {
        return devReqSetMsgPushEventTypeSwitchNative(mNativeContextPointer, devID, isOn ? 1 : 0, pushType, listType);
    }
    public int devReqSetMessagePush(long devID, boolean enable, int pushType, int listType) {
        return devReqSetMessagePushNative(mNativeContextPointer, devID, enable ? 1 : 0, pushType, listType);
    }
    /**
     * channelCount is forwarded exactly as given and is not derived from channels.length. Callers
     * must keep the count and the arrays consistent themselves.
     */
    public int devReqSetMessagePushForChannels(long devID, int[] channels, int channelCount, int[] mesTypes, int listType) {
        return devReqSetMessagePushForChannelsNative(mNativeContextPointer, devID,
                channels, channelCount,
                mesTypes, listType);
    }
    public PlanBean devReqGetMessagePushPlan(long devID, int listType) {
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
        // All the per-channel arrays are forwarded together with a single chnCount supplied by the
        // caller. Nothing here checks that the arrays have matching lengths.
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
        return devReqSetDeviceAlarmEnabledNative(mNativeContextPointer, devID, isOn ? 1 : 0, listType);
    }

    /**
     * msgAlarmMode is sent as 1 or 0.
     */
    public int devReqSetDeviceAlarmModeOrSoundType(long devId, boolean msgAlarmMode, int chnID ,int soundType) {
        return devReqSetDeviceAlarmModeOrSoundTypeNative(mNativeContextPointer, devId, msgAlarmMode ? 1 : 0, chnID, soundType);
    }

    public int devReqSetMsgAlarmSeparateMode(long devID, boolean isOn, boolean isSeparate,
                                                             int listType) {
        return devReqSetMsgAlarmSeparateModeNative(mNativeContextPointer, devID, isOn ? 1 : 0, isSeparate ? 1 : 0 , listType);
    }

    public int devReqSetSmartEventAlarmMode(long devId, int chnID, boolean msgAlarmMode, boolean isSeparate, int listType) {
        return devReqSetSmartEventAlarmModeNative(mNativeContextPointer, devId, chnID, msgAlarmMode ? 1 : 0, isSeparate ? 1 : 0, listType);
    }

    public int devReqSetSmartEventAlarmAudioTypeOrPlayTimes(long devId, int chnID, boolean useUserDefAudio, int audioID, int playTimes, int listType) {
        return devReqSetSmartEventAlarmAudioTypeOrPlayTimesNative(mNativeContextPointer, devId, chnID, useUserDefAudio ? 1 : 0, audioID, playTimes, listType);
    }

    /**
     * The boolean parameter chnID is sent as 1 for true and 0 for false.
     */
    public int devReqGetUserDefAudioAlarmList(long mVendorId, int listType, boolean chnID) {
        return devReqGetUserDefAudioAlarmListNative(mNativeContextPointer, mVendorId, listType, chnID ? 1 : 0);
    }

    public List<UserDefineAudioBean> devGetUserDefAudioAlarmList(long mVendorId, int listType) {
        return devGetUserDefAudioAlarmListNative(mNativeContextPointer, mVendorId, listType);
    }

    public int devReqTestUserDefAudioAlarm(long devId, int listType, boolean chnID, int playTimes) {
        return devReqTestUserDefAudioAlarmNative(mNativeContextPointer, devId, listType, chnID ? 1 : 0, playTimes);
    }
    public int devReqDeleteUserDefAudios(long devId, int[] audioIDs,  int listType) {
        // The count is audioIDs.length, so a null array throws NullPointerException, and an empty
        // array forwards a count of 0.
        return devReqDeleteUserDefAudiosNative(mNativeContextPointer, devId, audioIDs, audioIDs.length, listType);
    }
    public int devReqModifyUserDefAudioName(long devId, boolean useUserDefAudio, int audioID,
                                            String name, int listType) {
        return devReqModifyUserDefAudioNameNative(mNativeContextPointer, devId, useUserDefAudio ? 1 : 0, audioID, name, listType);
    }

    public int devReqSetDeviceAlarmPlan(PlanBean planBean, long devID, int listType) {
        return devReqSetDeviceAlarmPlanNative(mNativeContextPointer, planBean, devID, listType);
    }

    /**
     * This public method has the same name as its native counterpart. Java chooses between them by
     * parameter list. The native call must keep the pointer as an extra first argument; without
     * it, the call resolves back to this method and recurses forever.
     */
    public int devReqGetMsgAlarmPlanAndEventEnablesNative(long devID, int listType) {
        return devReqGetMsgAlarmPlanAndEventEnablesNative(mNativeContextPointer, devID, listType);
    }

    public PlanBean devGetDeviceAlarmPlan(long devID, int listType) {
        return devGetDeviceAlarmPlanNative(mNativeContextPointer, devID, listType);
    }

    public String devGetDeviceOfflineTime(long devID, int listType) {
        return devGetDeviceOfflineTimeNative(mNativeContextPointer, devID, listType);
    }

    public int devReqSetPassword(int listType, String cloudUserName, int cloudPasswordRule
            , String cloudPassword, String oldPwd) {
        return devReqSetPasswordNative(mNativeContextPointer, listType, cloudUserName, cloudPasswordRule, cloudPassword, oldPwd);
    }

    public int devReqStartDoManualAlarm(long devID, int listType) {
        // Start and stop share one native entry point. Start passes 0 in the third argument.
        return devReqDoManualAlarmNative(mNativeContextPointer, devID, 0, listType);
    }

    public int devReqStopDoManualAlarm(long devID, int listType) {
        // Stop passes 1 in the same slot that devReqStartDoManualAlarm fills with 0.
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
        // The native side may return null.
        ArrayList<DeviceClientConnectionBean> clientInfos = devGetClientConnectionInfosNative(mNativeContextPointer, devID, listType);
        // Both null and empty results become a fresh empty list, so callers never receive null. A
        // non-empty list is returned as the same instance the native call produced.
        return clientInfos == null || clientInfos.isEmpty() ? new ArrayList<DeviceClientConnectionBean>() : clientInfos;
    }

    public int devReqGetNumOfClientConnectionInfos(long devID, int listType) {
        return devReqGetNumOfClientConnectionInfosNative(mNativeContextPointer, devID, listType);
    }

    public ArrayList<PanoramaMultiPointRecordBean> devGetMultiPointPlanList(long devID, int listType) {
        // The native side may return null.
        ArrayList<PanoramaMultiPointRecordBean> multiBeans = devGetMultiPointPlanListNative(mNativeContextPointer, devID, listType);
        // Null or empty is replaced by a new empty list, and a non-empty native list is returned
        // as is.
        return multiBeans == null || multiBeans.isEmpty() ? new ArrayList<PanoramaMultiPointRecordBean>() : multiBeans;
    }

    public int devReqSetMultiPointPlanList(ArrayList<PanoramaMultiPointRecordBean> beans, long devID, int listType) {
        // The count comes from beans.size(), so beans must not be null.
        return devReqSetMultiPointPlanListNative(mNativeContextPointer, beans, beans.size(), devID, listType);
    }

    public int devReqFormatSD(long devID, String formatMethod, int listType) {
        return devReqFormatSDNative(mNativeContextPointer, devID, formatMethod, listType);
    }

    public int devReqWaitUntilFormatDiskFinish(long devID, String formatMethod, int listType) {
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
        return devReqSetStorageLoopStatusNative(mNativeContextPointer, devID, status ? 1 : 0, listType);
    }

    public String devGetRecordableLength(long devID, int isFullScreen, int listType) {
        return devGetRecordableLengthNative(mNativeContextPointer, devID, isFullScreen, listType);
    }

    public int devReqGetHardDiskInfo(long devID, int listType) {
        return devReqGetHardDiskInfoNative(mNativeContextPointer, devID, listType);
    }

    public int devReqCheckFirmwareUpgrade(long devID, int listType, int forceRefresh) {
        return devReqCheckFirmwareUpgradeNative(mNativeContextPointer, devID, listType, forceRefresh);
    }

    public int devReqUpgrade(long devId, int listType, int isNative) {
        return devReqUpgradeNative(mNativeContextPointer, devId, listType, isNative);
    }

    public int devReqGetSWVersion(long devID, int listType, int type) {
        return devReqGetSWVersionNative(mNativeContextPointer, devID, listType, type);
    }

    public boolean devIfLoadingAuthorityData() {
        return devIfLoadingAuthorityDataNative(mNativeContextPointer);
    }

    public int devGetHasFWNewNotify(long devID, int listType) {
        return devGetHasFWNewNotifyNative(mNativeContextPointer, devID, listType);
    }

    public String devGetNewFirmwareVersion(long devID, int listType) {
        return devGetNewFirmwareVersionNative(mNativeContextPointer, devID, listType);
    }

    public int devReqMotorGetCapability(long devID, int listType, int modifiedBit) {
        return devReqMotorGetCapabilityNative(mNativeContextPointer, devID, listType, modifiedBit);
    }

    public IPCMotorCapabilityBean devGetMotorCapability(long devID, int listType, int imageCenterAndDefaultPosition) {
        return devGetMotorCapabilityNative(mNativeContextPointer, devID, listType, imageCenterAndDefaultPosition);
    }

    public int devReqMotorGetStatus(long devID, int listType, int channelID) {
        return devReqMotorGetStatusNative(mNativeContextPointer, devID, listType, channelID);
    }

    public int devReqMotorSetConfig(long devID, int listType, int channelID, int zoom, int startX, int startY) {
        return devReqMotorSetConfigNative(mNativeContextPointer, devID, listType, channelID, zoom, startX, startY);
    }

    public int devReqMotorMoveTo(long devID, int listType, int channelID, int targetX, int targetY) {
        return devReqMotorMoveToNative(mNativeContextPointer, devID, listType, channelID, targetX, targetY);
    }

    public int devReqMotorMoveBy(long devID, int listType, int channelID, int targetX, int targetY) {
        return devReqMotorMoveByNative(mNativeContextPointer, devID, listType, channelID, targetX, targetY);
    }

    public int devReqMotorMoveStep(long devID, int listType, int direction, int screenRatioX, int screenRatioY) {
        return devReqMotorMoveStepNative(mNativeContextPointer, devID, listType, direction, screenRatioX, screenRatioY);
    }

    public int devReqMotorStop(long devID, int listType, int channleID) {
        return devReqMotorStopNative(mNativeContextPointer, devID, listType, channleID);
    }

    public int devReqMotorZoom(long devID, int listType, int zoomTimes, int presetZoomTimes) {
        return devReqMotorZoomNative(mNativeContextPointer, devID, listType, zoomTimes, presetZoomTimes);
    }

    public int devReqManualCalibrate(long devID, int listType, int channelID) {
        return devReqManualCalibrateNative(mNativeContextPointer, devID, listType, channelID);
    }

    public int devReqGetAllPreset(long devID, int listType, int channelID) {
        // This overload sends isAlbum as 0, the same as calling the overload below with false.
        return devReqGetAllPresetNative(mNativeContextPointer, devID, listType, channelID, 0);
    }


    public int devReqGetAllPreset(long devID, int listType, int channelID, boolean isAlbum) {
        return devReqGetAllPresetNative(mNativeContextPointer, devID, listType, channelID, isAlbum ? 1 : 0);
    }

    public int devReqLoadTourInfos(long devID, int listType, int channelID) {
        return devReqLoadTourInfosNative(mNativeContextPointer, devID, listType, channelID);
    }

    public ArrayList<PresetBean> devOnGetAllPreset(long devID, int listType, int channelID) {
        // Delegates with isAlbum fixed to false, which reaches the native side as 0.
        return devOnGetAllPreset(devID, listType, channelID, false);
    }

    public ArrayList<PresetBean> devOnGetAllPreset(long devID, int listType, int channelID, boolean isAlbum) {
        // isAlbum is sent as 1 or 0.
        return devOnGetAllPresetNative(mNativeContextPointer, devID, listType, channelID, isAlbum ? 1 : 0);
    }

    public ArrayList<IPCPresetParam> devGetAllDBPreset() {
        return devGetAllDBPresetNative(mNativeContextPointer);
    }

    public boolean devGetIfNeedUpgradePreset() {
        return devGetIfNeedUpgradePresetNative(mNativeContextPointer);
    }

    public String devGetPresetFileUrl(long devID, int listType, int channelID, int presetID) {
        return devGetPresetFileUrlNative(mNativeContextPointer, devID, listType, channelID, presetID);
    }

    public int devReqAddPreset(long devID, String presetName, String description, int listType, int channelID) {
        // The short form fills presetID with -1, presetPointerAddr with 0, save2Device with 0 and
        // needIntelligentTrack with false.
        return devReqAddPreset(devID, presetName, description, listType, channelID, -1, 0, 0, false);
    }

    public int devReqAddPreset(long devID, String presetName, String description, int listType, int channelID, int presetID, long presetPointerAddr, int save2Device, boolean needIntelligentTrack) {
        // needIntelligentTrack is sent as 1 or 0. The other arguments pass through unchanged.
        return devReqAddPresetNative(mNativeContextPointer, devID, presetName, description, listType, channelID, presetID, presetPointerAddr, save2Device, needIntelligentTrack ? 1 : 0);
    }

    public int devReqModifyPreset(long devID, int listType, String changedPresets, int channelID, int presetID) {
        // Delegates with needIntelligentTrack fixed to false.
        return devReqModifyPreset(devID, listType, changedPresets, channelID, presetID, false);
    }

    public int devReqModifyPreset(long devID, int listType, String changedPresets, int channelID, int presetID,boolean needIntelligentTrack) {
        return devReqModifyPresetNative(mNativeContextPointer, devID, listType, changedPresets, channelID, presetID, needIntelligentTrack ? 1 : 0);
    }

    public int devReqRemovePreset(long devID, int[] removedPresets, int presetCount, int listType, int channelID) {
        // Delegates with needIntelligentTrack fixed to false. presetCount is forwarded as given,
        // not taken from removedPresets.length.
        return devReqRemovePreset(devID, removedPresets, presetCount, listType, channelID, false);
    }

    public int devReqRemovePreset(long devID, int[] removedPresets, int presetCount, int listType, int channelID, boolean needIntelligentTrack) {
        // presetCount and removedPresets are forwarded independently of each other. Nothing here
        // compares the count with the array length.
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
        // isTour is passed through as a boolean, not converted to 1 or 0 like the other switches
        // in this class.
        return devReqSetTourInfoNative(mNativeContextPointer, devID, isTour, channelID, tourMode);
    }

    public int devReqGetScanTour(long devID, int channelID) {
        return devReqGetScanTourNative(devID, channelID);
    }

    public int devReqSetScanTour(long devID, IPCScanTour scanTour, int channelID) {
        return devReqSetScanTourNative(mNativeContextPointer, devID, scanTour, channelID);
    }
}
