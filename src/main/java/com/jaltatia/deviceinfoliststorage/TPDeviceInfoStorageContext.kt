/*
 * Wraps a native device-list library in one Kotlin singleton. Loading the object loads the two
 * shared libraries, and initNativeHandle creates the native context. Most public methods pass
 * their arguments, plus that handle, to a private external function. Device records come back as
 * DeviceBean objects looked up by numeric id, cloud id or uuid. Several helpers first read such a
 * bean to pick flags or channel numbers: sensor naming, request sending, QR codes and install
 * style. Install style lives in SharedPreferences through SPUtils, with fallbacks to older keys
 * and an older database, and two suspend or coroutine paths talk to the cloud through
 * TPNetworkContext.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context
import com.google.gson.GsonBuilder
import com.jaltatia.applibs.util.TPNVRAMMigrationJNI
import com.jaltatia.devicelistmanagerexport.bean.DevShareInfoForPipeManager
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.toSafeJson
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerEntity
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerWakeUpEntity
import com.jaltatia.tpdevicesettingexportmodule.bean.PowerModeEntity
import com.jaltatia.tpdevicesettingexportmodule.bean.ReqGetLowPower
import com.jaltatia.tpdevicesettingexportmodule.bean.ReqLowPowerBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ReqLowPowerWakeup
import com.jaltatia.tpdevicesettingexportmodule.bean.ReqSetLowPowerMode
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResponse
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo
import com.jaltatia.tplibcomm.bean.PlaybackScaleBean
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHyfiInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.GetOnlineStatusReqBean
import com.jaltatia.tpnetworkutil.bean.GetOnlineStatusResBean
import com.jaltatia.tpplayexport.bean.DevicePtzConfig
import com.jaltatia.tpplayexport.bean.IPCMotorCapabilityBean
import com.jaltatia.tpplayexport.bean.PTZZoomMultipleBean
import kotlinx.coroutines.CoroutineScope
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import app.utils.CommonHelper

/**
 * As a Kotlin object there is one instance per process, so nativeHandle and the lazily computed
 * base path are shared by every caller.
 */
object TPDeviceInfoStorageContext {
    /**
     * The files directory is read on first use, not when the object loads. NONE skips locking, so
     * two threads racing on the first read may each compute the path, and both get the same
     * string.
     */
    private val baseDbPathLazy = lazy(LazyThreadSafetyMode.NONE) {
        val baseDbPath = BaseApplication.appContext.filesDir.absolutePath
        baseDbPath
    }

    /**
     * Holds the native context returned by init. It stays -1 until initNativeHandle runs, and
     * every wrapper passes whatever value it holds at call time, so calls made before
     * initialization hand -1 to the native side.
     */
    var nativeHandle: Long = -1L
        private set

    /**
     * Runs once, when the object is first touched and before any external function can be called.
     * The shared C++ runtime is loaded before the module's own library, the order Android's NDK
     * asks for when a library links against that runtime.
     */
    init{
        System.loadLibrary("c++_shared")
        System.loadLibrary("DeviceInfoListStorage")
    }

    //获取desk native层句柄
    external fun getIPCBizMediaDelegate() : Long

    /**
     * Returns the value that becomes nativeHandle; only initNativeHandle stores it.
     */
    private external fun init() : Long

    /**
    * 初始化中间件
    * */
    fun initNativeHandle() {
        // Each call stores a fresh value from init, overwriting whatever was held before.
        nativeHandle = init()
    }


    /**
     * The root that getDevDbPath builds on; migrateDevList passes it alongside the dev.db path.
     */
    fun getBaseDbPath(): String {
        return baseDbPathLazy.value
    }


    /**
     * 崩溃恢复
     */
    private external fun performCrashRecoveryNative(dbPath: String)

    /**
     * Appends "/dev.db" to the base path, e.g. a base of "/data/files" gives "/data/files/dev.db".
     * The path is only built here, not checked for existence.
     */
    fun getDevDbPath(): String {
        val devDbPath = "${getBaseDbPath()}/dev.db"
        return devDbPath
    }

    fun migrateDevList() {
        // Passes the dev.db path together with the directory that contains it, and the current
        // handle, so initNativeHandle must have run first.
        devMigrateDevList(getDevDbPath(), getBaseDbPath(), nativeHandle)
    }

    fun readListFromDB() {
        readListFromDBNative(nativeHandle)
    }

    /**
     * A missing record, which arrives as null from the native lookup, becomes an empty
     * DeviceBean(). Callers never see null, but must tell an empty bean from a real one by its
     * fields.
     */
    fun getDeviceBeanById(deviceId: Long, channelId: Int, channelType: Int): DeviceBean {
        return devGetDeviceBeanById(deviceId, channelId, channelType, nativeHandle)
            ?: DeviceBean()
    }

    /**
     * deviceMask is applied natively. The WithoutShare variant below calls a separate native
     * function with the same mask argument.
     */
    fun getDeviceList(deviceMask: Int): ArrayList<DeviceBean> {
        return devGetDeviceList(deviceMask, nativeHandle)
    }

    fun getDeviceListWithoutShare(deviceMask: Int): ArrayList<DeviceBean> {
        return devGetDeviceListWithoutShare(deviceMask, nativeHandle)
    }

    fun isOnlySupportVgaStream(cloudDeviceID: String, channelId: Int, extStreamType: Int) = devIsOnlySupportVGAStream(cloudDeviceID, channelId, extStreamType, nativeHandle)

    /**
     * Unlike getDeviceBeanById there is no null fallback, because the external is declared
     * non-null. buildMultiSensorName, sendDeviceRequest, setQrCode, getFishEyeInstallStyle and the
     * two "2" getters all read their flags from this result.
     */
    fun getDeviceBeanByCloudId(
        cloudDeviceID: String,
        channelID: Int,
        channelType: Int
    ): DeviceBean {
        val deviceBeanByCloudId =
            devGetDeviceBeanByCloudId(cloudDeviceID, channelID, channelType, nativeHandle)
        return deviceBeanByCloudId
    }

    /**
     * Same non-null form as the cloud-id lookup; a uuid lookup takes no channel type.
     */
    fun getDeviceBeanByUuid(uuid: String, channelId: Int): DeviceBean {
        val deviceBeanByUuid = devGetDeviceBeanByUuid(uuid, channelId, nativeHandle)
        return deviceBeanByUuid
    }

    /**
     * Returns the native result code unchanged.
     */
    fun updateHomeGroupId(deviceId: String, channelId: Int, homeGroupId: String): Int {
        val updateHomeGroupId = updateDeviceHomeGroupId(deviceId, channelId, homeGroupId, nativeHandle)
        return updateHomeGroupId
    }

    fun updateTime(devID: String, channel: Int) {
        devReqUpdateTime(devID, channel, nativeHandle)
    }

    fun setBlueToothEnable(devID: String, channelID: Int, channelType: Int, enable: Boolean) {
        devReqSetBlueToothEnable(devID, channelID, channelType, enable, nativeHandle)
    }

    /**
     * This and the other router update methods down to updateSmbRouterExtRouterCount only forward
     * to natives and return nothing to Kotlin.
     */
    fun updateRouterSysMode(devID: String, channelID: Int, sysMode: Int) {
        updateRouterSysModeNative(devID, channelID, sysMode, nativeHandle)
    }

    fun updateRouterWifiInfo(devID: String, channelID: Int, networkType: Int, wifiInfoList: ArrayList<RouterHostWifiInfo>) {
        updateRouterWifiInfoNative(devID, channelID, networkType, wifiInfoList, nativeHandle)
    }

    fun updateRouterHyfiInfo(devID: String, channelID: Int, hyfiInfoList: ArrayList<RouterHyfiInfo>) {
        updateRouterHyfiInfoNative(devID, channelID, hyfiInfoList, nativeHandle)
    }

    fun updateRouterHnatEnable(devID: String, channelID: Int, hnatEnable: Boolean) {
        updateRouterHnatEnableNative(devID, channelID, hnatEnable, nativeHandle)
    }

    fun updateRouterMwanEnable(devID: String, channelID: Int, mwanEnable: Boolean) {
        updateRouterMwanEnableNative(devID, channelID, mwanEnable, nativeHandle)
    }

    fun updateRouterFwInfo(devID: String, channelID: Int, curVersion: String, newVersion: String, fwChanged: Boolean) {
        updateRouterFwInfoNative(devID, channelID, curVersion, newVersion, fwChanged, nativeHandle)
    }

    /**
     * When the caller omits isSharedDevice, it defaults to true.
     */
    fun updateShareInfoForPipeManager(devShareInfoForPMList: ArrayList<DevShareInfoForPipeManager>, isSharedDevice: Boolean = true) {
        updateShareInfoForPipeManagerNative(devShareInfoForPMList, isSharedDevice, nativeHandle)
    }

    fun updateRouterWanStatus(
        devID: String,
        channelID: Int,
        router_app2hwVersion: Boolean,
        sta2gConnect: Int,
        sta5gConnect: Int,
        sta60gConnect: Int,
        proto: String
    ) {
        updateRouterWanStatusNative(devID, channelID, router_app2hwVersion, sta2gConnect, sta5gConnect, sta60gConnect, proto, nativeHandle)
    }

    fun updateRouterWiredRelayStatus(devID: String, channelID: Int, routeHostGlobalRepeaterConnect: Int) {
        updateRouterWiredRelayStatusNative(devID, channelID, routeHostGlobalRepeaterConnect, nativeHandle)
    }

    fun updateRouterWdsRelayStatus(
        devID: String,
        channelID: Int,
        status2g: String,
        status5g: String,
        status5g1: String,
        status5g4: String
    ) {
        updateRouterWdsRelayStatusNative(devID, channelID, status2g, status5g, status5g1, status5g4, nativeHandle)
    }

    fun updateSmbRouterExtRouterCount(devID: String, channelId: Int, count: Int) {
        updateSmbRouterExtRouterCountNative(devID, channelId, count, nativeHandle)
    }

    /**
     * isMessagePush 消息开关
     * devID         设备ID
     * channelID     通道
     * channelType   通道类型
     */
    fun setDevMessagePush(isMessagePush: Boolean, devID: String, channelID: Int, channelType: Int) {
        // isMessagePush comes first here, matching the native function's parameter order.
        devSetDevMessagePush(isMessagePush, devID, channelID, channelType, nativeHandle)
    }

    fun updateWifiConnectionInfo(devID: String, channelID: Int, channelType: Int, wifiInfo: DeviceWifiConnectionInfo) {
        devUpdateWifiConnectionInfoNative(devID, channelID, channelType, wifiInfo, nativeHandle)
    }

    /**
     * Returns the native code directly, with no Kotlin-side interpretation.
     */
    fun refreshRouterWifiInfo(devID: String, channel: Int): Int {
        return refreshRouterWifiInfoNative(devID, channel, nativeHandle)
    }

    /**
     * Nullable result: when the native side returns no response object, this wrapper passes the
     * null on.
     */
    fun wakeup(devID: String, channel: Int, staType: Int): DevResponse? {
        return devWakeup(devID, channel, staType, nativeHandle)
    }

    /**
     * channelConnect and connect take the same arguments but call different natives,
     * devReqChannelConnect and devReqConnect.
     */
    fun channelConnect(cloudDeviceID: String, channel: Int, staType: Int): Int {
        return devReqChannelConnect(cloudDeviceID, channel, staType, nativeHandle)
    }

    fun connect(cloudDeviceID: String, channel: Int, staType: Int): Int {
        return devReqConnect(cloudDeviceID, channel, staType, nativeHandle)
    }

    fun reqGetBasicInfo(devID: String, channel: Int, staType: Int): Int {
        return devReqGetBasicInfoNative(devID, channel, staType, nativeHandle)
    }

    fun reqGetChannelInfo(devID: String, channel: Int): Int {
        return devReqGetChannelInfo(devID, channel, nativeHandle)
    }

    /** Signs in to the device with a password the user typed: keeps it, then checks it with the device. */
    fun reqLoginDevice(cloudDeviceID: String, channel: Int, listType: Int, password: String): Int {
        // A nonzero code from storing the password is returned at once and the device check is
        // skipped. Only a 0 leads to devCheckUserInfo, whose code becomes the result, e.g. 0 then
        // -1 gives -1.
        val result = devSetPwd(cloudDeviceID, channel, password, nativeHandle)
        return if (result != 0) result else devCheckUserInfo(cloudDeviceID, channel, nativeHandle)
    }

    /** Reloads the device's state from the device itself (its connection and channels). */
    fun reqRefreshDeviceInfo(cloudDeviceID: String, channel: Int, listType: Int): Int {
        // listType fills the native function's channelType slot.
        return devReqConnect(cloudDeviceID, channel, listType, nativeHandle)
    }

    /**
     * Checks with the password the native entry already holds; reqLoginDevice and
     * checkDevicePassword call the same function right after storing a new one.
     */
    fun checkUserInfo(cloudDeviceID: String, channel: Int): Int {
        return devCheckUserInfo(cloudDeviceID, channel, nativeHandle)
    }

    /**
     * Nullable result forwarded unchanged, as with the zoom, playback-scale and Wi-Fi getters
     * below.
     */
    fun getMotorCapability(devID: String, channel: Int, staType: Int): IPCMotorCapabilityBean? {
        return devGetMotorCapabilityNative(devID, channel, staType, nativeHandle)
    }

    fun getPtzZoomMultiple(devID: String, channel: Int, staType: Int): PTZZoomMultipleBean? {
        return devGetPTZZoomMultipleBean(devID, channel, staType, nativeHandle)
    }

    fun getPlaybackScaleCapability(cloudDeviceID: String, channel: Int): ArrayList<PlaybackScaleBean>? {
        return devGetPlaybackScaleCapabilityNative(cloudDeviceID, channel, nativeHandle)
    }

    fun getWifiConnectionInfo(devID: String, channel: Int, staType: Int): DeviceWifiConnectionInfo? {
        return devGetWifiConnectionInfoNative(devID, channel, staType, nativeHandle)
    }

    fun setChargingStationStatus(devID: String, channel: Int, chargingStationStatus: Int) {
        devSetChargingStationStatusNative(devID, channel, chargingStationStatus, nativeHandle)
    }

    fun setChargingStationStatusCode(devID: String, channel: Int, statusCode: Int) {
        devSetChargingStationStatusCodeNative(devID, channel, statusCode, nativeHandle)
    }

    /**
     * multiple is passed as a Float with no range check on this side.
     */
    fun setPtzZoomMultiple(devID: String, channel: Int, staType: Int, multiple: Float) {
        devReqSetPTZZoomMultiple(devID, channel, staType, multiple, nativeHandle)
    }

    /**
     * channelAlias may be null while alias may not; both go to the native side in one call.
     */
    fun setAlias(devID: String, channelAlias: String?, channel: Int, staType: Int, alias: String) {
        devSetAlias(devID, channelAlias, channel, staType, alias, nativeHandle)
    }

    fun setTimeZoneInfo(devID: String, channelId: Int, timeZone: String) {
        devSetTimeZoneInfo(devID, channelId, timeZone, nativeHandle)
    }

    /**
     * Acts on the whole list rather than one device, so only the handle is passed.
     */
    fun setRemoteDevicesInvalid(): Int {
        return devSetRemoteDevicesInvalidNative(nativeHandle)
    }

    fun setChargingStationPlanningStatus(devID: String, channel: Int, isPlanning: Boolean) {
        devSetChargingStationPlanningStatusNative(devID, channel, isPlanning, nativeHandle)
    }

    fun setOnlineStatus(
        cloudDeviceID: String,
        channelID: Int,
        staType: Int,
        onlineStatus: Int
    ): Int {
        return devReqSetOnlineStatus(
            cloudDeviceID, channelID, staType, onlineStatus, nativeHandle
        )
    }

    /**
     * The defaults let callers that change a password with the old one omit veriCode (""), type
     * (0) and flag (false).
     */
    fun setPwd(
        devID: String,
        channelID: Int,
        oldPwd: String,
        newPwd: String,
        veriCode: String = "",
        type: Int = 0,
        flag: Boolean = false
    ): Int {
        return devReqSetPwd(devID, channelID, oldPwd, newPwd, veriCode, type, flag, nativeHandle)
    }

    fun checkDevicePassword(devID: String, channelID: Int, channelType: Int, pwd: String, savePassword: Boolean): Int {
        // The password is handed to the device's entry, then the device is asked to accept it.
        val errorCode = devSetPwd(devID, channelID, pwd, nativeHandle)
        // Same two-step flow as reqLoginDevice, e.g. a set code of 3 is returned without asking
        // the device.
        return if (errorCode != 0) errorCode else devCheckUserInfo(devID, channelID, nativeHandle)
    }

    /**
     * devIDs are numeric ids, unlike the string ids most calls take. The whole batch goes out in
     * one native call and comes back as one response object.
     */
    fun batchSetPwdByVeriCode(devIDs: ArrayList<Long>, newPwd: String, veriCode: String): DeviceBatchSetPwdResponse {
        return devReqBatchSetPwdByVeriCode(devIDs, newPwd, veriCode, nativeHandle)
    }

    fun addLocalDevice(
        ip: String,
        port: Int,
        userName: String,
        pwd: String,
        mac: String,
        devType: Int,
        subType: Int,
        channelNum: Int,
        sourceType: Int,
        model: String
    ): DevLoginResponse {
        // All ten fields go to the native side in one call, and the DevLoginResponse is built
        // there.
        return addDevToLocal(ip, port, userName, pwd, mac, devType, subType, channelNum, sourceType, model, nativeHandle)
    }

    fun buildMultiSensorName(deviceId: String, channelId: Int, channelType: Int, isSupportEpTTlink: Boolean, sensorName: String): String {
        val devBean = getDeviceBeanByCloudId(deviceId, channelId, channelType)
        // On an NVR any channel other than -1 qualifies, unless isSupportEpTTlink is true.
        val isSupportMultiSensorForNVR = devBean.isNVR && channelId != -1 && !isSupportEpTTlink
        // A non-NVR device needs the multi-sensor flag and a channel above 0, so channel 0 keeps
        // the name as given.
        val isSupportMultiSensorForSingle = !devBean.isNVR && devBean.isSupportMultiSensor && channelId > 0
        // 这里的sensorName可能有chn1_的前缀也可能没有，有则去掉
        var sensorNameSubString = sensorName
        // Only a leading "chn1_" is removed, so a name like "chn2_front" keeps its prefix.
        if (sensorName.startsWith("chn1_")) {
            sensorNameSubString = sensorName.substringAfter("chn1_")
        }
        // Example: an NVR on channel 2 with name "chn1_front" gives "chn3_front". If neither flag
        // holds, the original name comes back, prefix included.
        val sensorNameFinal = if (isSupportMultiSensorForNVR || isSupportMultiSensorForSingle) "chn${channelId + 1}_$sensorNameSubString" else sensorName
        return sensorNameFinal
    }

    fun addDevByQRCode(devID: String, uuid: String, userName: String, pwd: String, sysTraceId: Int): Int {
        return addDevByQRCodeSuccess(devID, uuid, userName, pwd, sysTraceId, nativeHandle)
    }

    /**
     * Top and wall display modes come from separate natives, and both may return null.
     */
    fun getFishEyeTopDisplayMode(cloudDeviceID: String, channel: Int, channelType: Int): ArrayList<Int>? {
        return devGetFishEyeDeviceTopDisplayMode(cloudDeviceID, channel, channelType, nativeHandle)
    }

    fun getFishEyeWallDisplayMode(cloudDeviceID: String, channel: Int, channelType: Int): ArrayList<Int>? {
        return devGetFishEyeDeviceWallDisplayMode(cloudDeviceID, channel, channelType, nativeHandle)
    }

    fun getPtzDynamicZoomMultiple(devID: String, channel: Int, channelType: Int, dynamicMaxMultiple: Int): PTZZoomMultipleBean? {
        return devGetPTZDynamicZoomMultipleBean(devID, channel, channelType, dynamicMaxMultiple, nativeHandle)
    }

    /**
     * request.nativeHandle is the pointer wrapped by getLoadDevSettingInfoRequest, not this
     * object's nativeHandle. The object's own handle is not passed here.
     */
    fun loadDevSettingInfo(callback: LoadDevSettingCallback, request: CancelableRequestJni) {
        reqLoadDevSettingInfo(callback, request.nativeHandle)
    }

    fun getLoadDevSettingInfoRequest(cloudDeviceID: String, channelID: Int, channelType: Int, callback: LoadDevSettingCallback): CancelableRequestJni? {
        val pointer =
            getLoadDevSettingInfoRequestPointer(cloudDeviceID, channelID, channelType, callback, nativeHandle)
        // A pointer of 0 means no request was created and maps to null. A caller needs a non-null
        // request before calling loadDevSettingInfo or loadDevSmartDetectionInfo.
        if (pointer != 0L) {
            return CancelableRequestJni(pointer)
        } else {
            return null
        }
    }

    /**
     * Uses the same request wrapper and callback type as loadDevSettingInfo, passing the request's
     * own pointer.
     */
    fun loadDevSmartDetectionInfo(callback: LoadDevSettingCallback, request: CancelableRequestJni) {
        reqLoadDevSmartDetectionInfo(callback, request.nativeHandle)
    }

    fun setDefenceConfig(devID: String,
        channelIDArray: IntArray,
        pushEnableArray: BooleanArray,
        alarmEnableArray: BooleanArray,
        lensMaskEnableArray: BooleanArray): Int {
        // The handle comes from the external's default parameter. Kotlin evaluates that default at
        // each call, so it reads nativeHandle's current value.
        return devSetDefenceConfigNative(devID, channelIDArray, pushEnableArray, alarmEnableArray, lensMaskEnableArray)
    }

    fun setFromPluginDeviceInfo(devID: String, channel: Int, dataStr: String?, cloudId: String?, devName: String?) {
        devSetFromPluginDeviceInfoNative(devID, channel, dataStr, cloudId, devName, nativeHandle)
    }


    /**
     * RSA 加密
     */
    fun rsaEncrypt(type: Int, password: String, keyContent: String?, isDoubleDecoder: Boolean): String {
        // Takes no handle, unlike the list calls, and keyContent may be null.
        return rsaEncryptNative(type, password, keyContent, isDoubleDecoder)
    }

    /**
     * 初始化db文件
     * */
    fun initDbInfo(userName: String, dbPath: String) {
        // Passes the user name along with the path; initLocalDb below takes only a path.
        setupDBInfo(userName, dbPath, nativeHandle)
    }

    fun initLocalDb(dbPath: String) {
        setupLocalDBInfo(dbPath, nativeHandle)
    }

    /**
     * homeGroupId 在线设备所在的云端 homeGroupID
     */
    fun setupDeviceList(
        devList: List<DeviceListBean>,
        devListSourceType: Int,
        homeGroupId: String,
        callBack:LoadDevListCallBack
    ): Int {
        // Calls the private external overload with the same name. The trailing handle argument is
        // what selects it over this public method.
        return setupDeviceList(devList, devListSourceType, homeGroupId,callBack, nativeHandle)
    }

    /**
     * 本地设备列表
     */
    fun loadLocalList(
        devListSourceType: Int,
        callBack:LoadDevListCallBack,
        ipList: ArrayList<String>
    ) {
        // Results come back through callBack rather than as a return value.
        devReqLoadLocalList(devListSourceType,callBack, ipList, nativeHandle)
    }

    /**
     * 保存安装方式:壁装或顶装
     */
    fun saveInstallStyle(context: Context, deviceId: Long, channelId: Int, userName: String, style: Int) {
        // The key joins the prefix, device id, channel id and user name with no separator, e.g.
        // device 12, channel 0, user "u" gives "installStyle120u".
        SPUtils.putInt(context, "installStyle$deviceId$channelId$userName", style)
    }

    /**
     * 读取安装方式，旧的存储键和旧数据库中的值会迁移到新的存储键
     * */
    fun getInstallStyle(context: Context, deviceId: Long, channelId: Int, userName: String): Int{
        // Read once, up front, with channel type 6. Only the final default branch uses the bean's
        // isDoorBell flag.
        val devCloudId = getDeviceBeanById(deviceId, channelId, 6)
        val installStyleSPKey = "installStyle$deviceId$channelId$userName"
        // -1 is the "absent" marker for each preference lookup, and a stored style is returned at
        // once.
        var installStyle = SPUtils.getInt(context, installStyleSPKey, -1)
        if (installStyle != -1) {
            return installStyle
        }
        // Falls back to the key without the user name. A hit is moved to the per-user key and the
        // old key removed, so the next read takes the first branch.
        val installStyleSPKeyOld = "installStyle$deviceId$channelId"
        val installStyleOld = SPUtils.getInt(context, installStyleSPKeyOld, -1)
        if (installStyleOld != -1) {
            SPUtils.remove(context, installStyleSPKeyOld)
            saveInstallStyle(context, deviceId, channelId, userName, installStyleOld)
            return installStyleOld
        }
        // Oldest key, device id only, e.g. device 12 reads "installStyle12". A hit is moved the
        // same way.
        val installStyleOldOld = "installStyle$deviceId"
        val installStyleOldOld2 = SPUtils.getInt(context, installStyleOldOld, -1)
        if (installStyleOldOld2 != -1) {
            SPUtils.remove(context, installStyleOldOld)
            saveInstallStyle(context, deviceId, channelId, userName, installStyleOldOld2)
            return installStyleOldOld2
        }
        // Last stored source: appconfig.db in the files directory, read under the device's path,
        // e.g. device 12 reads "/dev12/fishEyeIPCInstallStyle".
        val oldTPDneDbPath = BaseApplication.appContext.filesDir.absolutePath + "/appconfig.db"
        val installStyleFromOldDb = TPNVRAMMigrationJNI.getInt(oldTPDneDbPath, String.format("/dev%s/fishEyeIPCInstallStyle", deviceId))
        // A first pair value of 0 means the read produced a value, which is saved and returned.
        // Any other code falls through to the default.
        installStyle = if(installStyleFromOldDb.first == 0){
            saveInstallStyle(context, deviceId, channelId, userName, installStyleFromOldDb.second)
            installStyleFromOldDb.second
        } else {
            // The default is 1 for doorbells and 2 otherwise. It is saved too, so later reads find
            // it under the first key without reaching the database.
            val installStyle = if (devCloudId.isDoorBell) {
                1
            } else {
                2
            }
            saveInstallStyle(context, deviceId, channelId, userName, installStyle)
            installStyle
        }
        return installStyle
    }

    /**
     * 鱼眼安装方式:壁装或顶装
     */
    fun getFishEyeInstallStyle(context: Context, devID: String, channel: Int, userName: String): Int {
        // Looks up by cloud id, then passes the bean's numeric deviceID on, so both methods share
        // the same preference keys.
        val devCloudId = getDeviceBeanByCloudId(devID, channel, 6)
        if (devCloudId.isSupportFishEye) {
            return getInstallStyle(context, devCloudId.deviceID, channel, userName)
        }
        // Returns -1 for devices without fish-eye support, the same value that marks "not stored"
        // above.
        return -1
    }

    /**
     * Returns the native code, with delayActionType forwarded untouched.
     */
    fun loadDeviceInfoByUuid(devID: String, uuid: String, delayActionType: Int) = loadDeviceInfo(devID, uuid, delayActionType, nativeHandle)

    /**
     * Same naming rule as buildMultiSensorName, but the caller supplies the flags instead of a
     * bean lookup, and the single-device case tests isNVRDeviceType. Example: isNVR true, channel
     * 0, "front" gives "chn1_front".
     */
    fun buildSensorName(userChannelId: Int, sensorName: String,isNVR: Boolean,isNVRDeviceType: Boolean, isSupportEpTTlink: Boolean = false): String {
        val isSupportMultiSensorForNVR = isNVR && userChannelId != -1 && !isSupportEpTTlink
        val isSupportMultiSensorForSingle = isNVRDeviceType && userChannelId > 0
        // 这里的sensorName可能有chn1_的前缀也可能没有，有则去掉
        var sensorNameSubString = sensorName
        if (sensorName.startsWith("chn1_")) {
            sensorNameSubString = sensorName.substringAfter("chn1_")
        }
        val sensorNameFinal = if (isSupportMultiSensorForNVR || isSupportMultiSensorForSingle) "chn${userChannelId + 1}_$sensorNameSubString" else sensorName
        return sensorNameFinal
    }

    /**
     * Per device only. reqGetUserId below adds a channel and calls a different native function.
     */
    fun getUserId(devID: String): Int {
        return getUserID(devID, nativeHandle)
    }

    fun reqGetUserId(devID: String, channel: Int): Int {
        return reqGetUserID(devID, channel, nativeHandle)
    }

    /**
     * cloudDeviceType fills the native function's channelType slot.
     */
    fun deleteChannelClearCapability(devID: String, channelID: Int, cloudDeviceType: Int) {
        devDeleteChannelClearCapability(devID, channelID, cloudDeviceType, nativeHandle)
    }

    /**
     * 删除设备
     */
    fun deleteDevice(devID: String, channelId: Int) {
        delDev(devID, channelId, nativeHandle)
    }

     /**
      * Reads the angle from a fresh bean lookup with channel type 6 on every call; nothing is
      * cached.
      */
     fun getSensorRotateAngle2(devID: String, channelID: Int): Int {
        return getDeviceBeanByCloudId(devID, channelID, 6).sensorRotateAngle

    }

    /** 获取设备是否支持隐私保护功能 */
    fun isSupportPrivacyProtection2(devID: String, channelID: Int): Boolean {
        // Like getSensorRotateAngle2, a fresh cloud-id lookup with channel type 6 on each call.
        return getDeviceBeanByCloudId(devID, channelID, 6).isSupportPrivacyProtection
    }

    /**
     * 隐藏灰色小圆点
     */
    fun setHideInactiveChannels(deviceId: Long, channelId: Int, enable: Boolean): Int {
        // Looks up the bean by numeric id with channel type -1 only to get its string devID, which
        // the native setter needs.
        val bean = devGetDeviceBeanById(deviceId, channelId, -1, nativeHandle)
        // -1 is returned when no bean is found; otherwise the result is the native code.
        var s = -1
        if (bean != null) {
            s = devReqSetIsHideInactiveChannelsNative(bean.devID, channelId, enable, nativeHandle)
        }
       return s
    }

    fun updateMeshDiscoverDevList(devID: String, thisChannelId: Int): Int {
        return devUpdateMeshDiscoverDevListNative(devID, thisChannelId, nativeHandle)
    }

    /**
     * When omitted, thisID is -1.
     */
    fun getSyncPlayMainChannelId(devID: String,thisID:Int= -1): Int {
        return devGetSyncPlayMainChannelID(devID,thisID, nativeHandle)
    }


    fun notifyClosePipeManager() {
        notifyClosePipeManagerNative(nativeHandle)
    }

    /** A request (JSON text) sent as is to a channel of a device of the list; the device's answer. */
    fun getDeviceInfo(devID: String, channelID: Int, listType: Int, request: String, nvrPassThrough: Boolean): DevResponse =
        sendDeviceRequest(devID, channelID, listType, request, nvrPassThrough)

    /**
     * Turns bodyObj into text and looks up the device-level bean. From that bean it derives the
     * channel number and two flags, then makes one native send. The defaults are: no NVR
     * passthrough, notices not ignored, encrypted handling on, timeout -1.
     */
    fun <T> sendDeviceRequest(devID: String,
        channelID: Int,
        cloudDeviceType: Int,
        bodyObj: T,
        nvrPassThrough: Boolean = false,
        ignoreNotice: Boolean = false,
        isDealEncryptRequest: Boolean = true,
        customTimeoutMillis: Int = -1): DevResponse {
        // A String body is sent as is. Anything else becomes JSON through a new Gson each call,
        // e.g. an object with field a=1 becomes {"a":1}.
        val bodyStr = if (bodyObj is String) { bodyObj } else { GsonBuilder().create().toJson(bodyObj) }
        // Channel -1 selects the device-level record, whose isNVR and isSupportShadow flags decide
        // the rest.
        val subDeviceBean = getDeviceBeanByCloudId(devID, -1, cloudDeviceType)
        // Passthrough is requested only when the caller asks for it and the device is an NVR.
        val passThroughNvr = nvrPassThrough && subDeviceBean.isNVR
        // NVR 子通道号需加 1
        val deviceChannelID = if (subDeviceBean.isNVR && channelID != -1) {
            // e.g. channel 0 on an NVR goes out as 1, while -1 stays -1 and non-NVR channels are
            // unchanged.
            channelID + 1
        } else {
            channelID
        }
        // Quick send happens only when the device supports shadow and the caller leaves
        // isDealEncryptRequest true.
        val isQuickSend = subDeviceBean.isSupportShadow && isDealEncryptRequest
        return devSendRequest(devID, deviceChannelID, cloudDeviceType, bodyStr, passThroughNvr, ignoreNotice, isQuickSend, customTimeoutMillis, nativeHandle)
    }

    /**
     * Asks for "wakeup_status" with NVR passthrough on. The response data goes through toSafeJson
     * before parsing, and a null parse gives an empty LowPowerWakeUpEntity.
     */
    fun getLowPowerWakeUpStatus(devID: String, channelID: Int, cloudDeviceType: Int): LowPowerWakeUpEntity {
        return TPGson.fromJson(
            sendDeviceRequest(
                devID,
                channelID,
                cloudDeviceType,
                ReqGetLowPower(lowPower = ReqLowPowerBean("wakeup_status")),
                true
            ).data.toSafeJson(),
            LowPowerWakeUpEntity::class.java
        ) ?: LowPowerWakeUpEntity()
    }

    fun setLowPowerMode(mode: Int, devID: String, channelID: Int, cloudDeviceType: Int): Int {
        // Mode 1 sends "off" and any other mode "on", e.g. mode 2 builds PowerModeEntity("2",
        // "on"). Only the response's error code is returned.
        val status = if (mode == 1) "off" else "on"
        val reqSetLowPowerMode = ReqSetLowPowerMode(
            lowPower = LowPowerEntity(PowerModeEntity(mode.toString(), status))
        )
        return sendDeviceRequest(devID, channelID, cloudDeviceType, reqSetLowPowerMode, true).error
    }

    fun wakeupLowPower(devID: String, channelID: Int, cloudDeviceType: Int): Int {
        // Sends a default ReqLowPowerWakeup with NVR passthrough on and returns only the error
        // code.
        return sendDeviceRequest(devID, channelID, cloudDeviceType, ReqLowPowerWakeup(), true).error
    }

    fun getDevicePtzConfig(devID: String, channelID: Int, cloudDeviceType: Int): DevicePtzConfig {
        // Returns the non-null DevicePtzConfig built by the native side.
        return devGetPathTourConfigNative(devID, channelID, cloudDeviceType, nativeHandle)
    }

    /**
     * 拼接完整二维码后写入设备
     */
    fun setQrCode(devID: String,cloudDeviceType: Int, qrcode: String): Int {
        // The full code is built by CommonHelper.buildMeCode from qrcode and the subType of the
        // device-level bean (channel -1).
        return devSetQRcode(
            devID,
            cloudDeviceType,
            CommonHelper.buildMeCode(qrcode, getDeviceBeanByCloudId(devID, -1,cloudDeviceType).subType),
            nativeHandle
        )
    }

    /**
     * data may be null and is forwarded as is.
     */
    fun writeToDb(devID: String, data: String?, channelID: Int, channelType: Int) {
        devWriteToDB(devID, data, channelID, channelType, nativeHandle)
    }

    fun devTypeToInt(cloudDeviceType: String): Int {
        // The string-to-int mapping happens natively and takes no handle.
        return devTypeStr2IntValueNative(cloudDeviceType)
    }

    fun setupThreadPoolSize(size: Int) {
        // Takes no handle, so it does not depend on initNativeHandle having run.
        setupDeviceListRequestThreadPoolSizeNative(size)
    }

    fun setSpeakerVolume(devID: String, channelId: Int, deviceType: Int, volume: Int): Int {
        // Returns the native code; volume has no range check on this side, and setMicrophoneVolume
        // follows the same path.
        return devSetSpeakerVolumeToMemory(devID, channelId, deviceType, volume, nativeHandle)
    }

    fun setMicrophoneVolume(devID: String, channelId: Int, deviceType: Int, volume: Int): Int {
        return devSetMicrophoneVolumeToMemory(devID, channelId, deviceType, volume, nativeHandle)
    }

    fun cloudGetDeviceOnlineStatus(
        scope: CoroutineScope,
        deviceId: String,
        callback: ResponseHandler<Boolean>
    ) {
        // The request lambda runs inside RequestExecutor in the given scope. onSuccess receives a
        // pair of the cloud code and the body text, and a thrown error goes to onError, which
        // reports -1, false and the exception message.
        RequestExecutor.executeRequestWithScope(scope = scope, request = {
            val getOnlineStatusReqBean = GetOnlineStatusReqBean(deviceId)
            TPNetworkContext.submitCloudReqWithSubUrl(
                "/biz/v1/",
                "getDeviceOnlineStatus",
                getOnlineStatusReqBean
            )
        }, onSuccess = {
            if (it.first == 0) {
                // With code 0 the result is true only when the body parses and its online field
                // equals 1. A null parse counts as offline.
                val getOnlineStatusResBean =
                    TPGson.fromJson(it.second, GetOnlineStatusResBean::class.java)
                callback.onResponse(it.first,getOnlineStatusResBean != null && getOnlineStatusResBean.online == 1,"")
            } else {
                // A nonzero code is reported as offline, with TPNetworkContext's message for that
                // code.
                callback.onResponse(it.first,false, TPNetworkContext.getErrorMessage(it.first))
            }
        }, onError = {
            callback.onResponse(-1,false,it.message.toString())
        })
        // Runs as soon as executeRequestWithScope returns, not after the response arrives.
        callback.onRequest()
    }

    private external fun addDevByQRCodeSuccess(devID: String, uuid: String, userName: String, pwd: String, sysTraceId: Int, handle: Long): Int

    private external fun addDevToLocal(ip: String, port: Int, userName: String, pwd: String, mac: String, devType: Int, subType: Int, channelNum: Int, sourceType: Int, model: String, handle: Long): DevLoginResponse

    private external fun delDev(devID: String, channelID: Int, handle: Long)

    private external fun devCheckUserInfo(cloudDeviceID: String, channelID: Int, handle: Long): Int

    private external fun devDeleteChannelClearCapability(devID: String, channelID: Int, channelType: Int, handle: Long)

    /**
     * Declared non-null, unlike devGetDeviceBeanById below.
     */
    private external fun devGetDeviceBeanByCloudId(cloudDeviceID: String, channelID: Int, channelType: Int, handle: Long): DeviceBean

    /**
     * Nullable. getDeviceBeanById replaces null with an empty bean, and setHideInactiveChannels
     * returns -1 in that case.
     */
    private external fun devGetDeviceBeanById(deviceId: Long, channelID: Int, channelType: Int, handle: Long): DeviceBean?

    private external fun devGetDeviceBeanByUuid(uuid: String, channelID: Int, handle: Long): DeviceBean

    private external fun devGetDeviceList(deviceMask: Int, handle: Long): ArrayList<DeviceBean>

    private external fun devGetDeviceListWithoutShare(deviceMask: Int, handle: Long): ArrayList<DeviceBean>

    private external fun devGetFishEyeDeviceTopDisplayMode(cloudDeviceID: String, channelID: Int, channelType: Int, handle: Long): ArrayList<Int>?

    private external fun devGetFishEyeDeviceWallDisplayMode(cloudDeviceID: String, channelID: Int, channelType: Int, handle: Long): ArrayList<Int>?

    private external fun devGetLocalDBTotalPath(dbPath: String): String

    private external fun devGetMotorCapabilityNative(devID: String, channelID: Int, channelType: Int, handle: Long): IPCMotorCapabilityBean?

    private external fun devGetPTZDynamicZoomMultipleBean(devID: String, channelID: Int, channelType: Int, dynamicMaxMultiple: Int, handle: Long): PTZZoomMultipleBean?

    private external fun devGetPTZZoomMultipleBean(devID: String, channelID: Int, channelType: Int, handle: Long): PTZZoomMultipleBean?

    private external fun devGetPathTourConfigNative(devID: String, channelID: Int, channelType: Int, handle: Long): DevicePtzConfig

    private external fun devGetPlaybackScaleCapabilityNative(cloudDeviceID: String, channelID: Int, handle: Long): ArrayList<PlaybackScaleBean>?

    private external fun devGetSyncPlayMainChannelID(devID: String, channelID: Int, handle: Long): Int

    private external fun devGetWifiConnectionInfoNative(devID: String, channelID: Int, channelType: Int, handle: Long): DeviceWifiConnectionInfo?

    private external fun devIsExStreamSupport(cloudDeviceID: String, channelID: Int, channelType: Int, streamType: Int, handle: Long): Boolean

    private external fun devIsOnlySupportVGAStream(cloudDeviceID: String, channelID: Int, channelType: Int, handle: Long): Boolean

    private external fun devMigrateDevList(devDbPath: String, baseDbPath: String, handle: Long)

    private external fun devReqBatchSetPwdByVeriCode(devIDs: ArrayList<Long>, newPwd: String, veriCode: String, handle: Long): DeviceBatchSetPwdResponse

    private external fun devReqChannelConnect(cloudDeviceID: String, channelID: Int, channelType: Int, handle: Long): Int

    private external fun devReqConnect(cloudDeviceID: String, channelID: Int, channelType: Int, handle: Long): Int

    private external fun devReqGetBasicInfoNative(devID: String, channelID: Int, channelType: Int, handle: Long): Int

    private external fun devReqGetChannelInfo(devID: String, channelID: Int, handle: Long): Int

    private external fun devReqLoadLocalList(devListSourceType: Int, callBack: LoadDevListCallBack, ipList: ArrayList<String>, handle: Long)

    private external fun devReqSetBlueToothEnable(devID: String, channelID: Int, channelType: Int, enable: Boolean, handle: Long)

    private external fun devReqSetIsHideInactiveChannelsNative(devID: String, channelID: Int, enable: Boolean, handle: Long): Int

    private external fun devReqSetOnlineStatus(cloudDeviceID: String, channelID: Int, channelType: Int, onlineStatus: Int, handle: Long): Int

    private external fun devReqSetPTZZoomMultiple(devID: String, channelID: Int, channelType: Int, multiple: Float, handle: Long)

    private external fun devReqSetPwd(devID: String, channelID: Int, oldPwd: String, newPwd: String, veriCode: String, type: Int, flag: Boolean, handle: Long): Int

    private external fun devReqUpdateTime(devID: String, channelID: Int, handle: Long)

    /**
     * Receives the already adjusted channel and the flags that sendDeviceRequest computed from the
     * device bean.
     */
    private external fun devSendRequest(devID: String, channelID: Int, channelType: Int, requestStr: String, nvrPassThrough: Boolean, ignoreNotice: Boolean, isQuickSend: Boolean, customTimeoutMillis: Int, handle: Long): DevResponse

    private external fun devSetAlias(devID: String, channelAlias: String?, channelID: Int, channelType: Int, alias: String, handle: Long)

    private external fun devSetChargingStationPlanningStatusNative(devID: String, channelID: Int, isPlanning: Boolean, handle: Long)

    private external fun devSetChargingStationStatusCodeNative(devID: String, channelID: Int, statusCode: Int, handle: Long)

    private external fun devSetChargingStationStatusNative(devID: String, channelID: Int, status: Int, handle: Long)

    private external fun devSetDefenceConfigNative(devID: String, channelIDArray: IntArray, pushEnableArray: BooleanArray, alarmEnableArray: BooleanArray, lensMaskEnableArray: BooleanArray, handle: Long = nativeHandle): Int

    private external fun devSetDevMessagePush(isMessagePush: Boolean, devID: String, channelID: Int, channelType: Int, handle: Long)

    private external fun devSetFromPluginDeviceInfoNative(devID: String, channelID: Int, dataStr: String?, cloudId: String?, devName: String?, handle: Long)

    private external fun devSetMicrophoneVolumeToMemory(devID: String, channelID: Int, channelType: Int, volume: Int, handle: Long): Int

    /**
     * Called by both reqLoginDevice and checkDevicePassword before devCheckUserInfo.
     */
    private external fun devSetPwd(devID: String, channelID: Int, pwd: String, handle: Long): Int

    private external fun devSetQRcode(devID: String, channelID: Int, fullQRCode: String, handle: Long): Int

    private external fun devSetRemoteDevicesInvalidNative(handle: Long): Int

    private external fun devSetSmartLightStatusNative(devID: String, channelID: Int, enable: Boolean, handle: Long): Int

    private external fun devSetSpeakerVolumeToMemory(devID: String, channelID: Int, channelType: Int, volume: Int, handle: Long): Int

    private external fun devSetTimeZoneInfo(devID: String, channelID: Int, timeZone: String, handle: Long)

    private external fun devTypeStr2IntValueNative(cloudDeviceType: String): Int

    private external fun devUpdateMeshDiscoverDevListNative(devID: String, channelID: Int, handle: Long): Int

    private external fun devUpdateWifiConnectionInfoNative(devID: String, channelID: Int, channelType: Int, wifiInfo: DeviceWifiConnectionInfo, handle: Long)

    private external fun devWakeup(devID: String, channelID: Int, channelType: Int, handle: Long): DevResponse?

    private external fun devWriteToDB(devID: String, data: String?, channelID: Int, channelType: Int, handle: Long)

    /**
     * Returns a raw native pointer in which 0 means no request. getLoadDevSettingInfoRequest
     * checks for 0 before wrapping it.
     */
    private external fun getLoadDevSettingInfoRequestPointer(cloudDeviceID: String, channelID: Int, channelType: Int, callback: LoadDevSettingCallback, handle: Long): Long

    private external fun getUserID(devID: String, handle: Long): Int

    private external fun loadDevListConnectInfo(extraIP: String, ipSearchScanType: Int, handle: Long): Int

    private external fun loadDeviceInfo(devID: String, uuid: String, delayActionType: Int, handle: Long): Int

    private external fun notifyClosePipeManagerNative(handle: Long): Int

    private external fun readListFromDBNative(handle: Long)

    private external fun refreshRouterWifiInfoNative(devID: String, channelID: Int, handle: Long): Int

    private external fun reqGetUserID(devID: String, channelID: Int, handle: Long): Int

    /**
     * Takes the request pointer in place of the context handle; reqLoadDevSmartDetectionInfo below
     * takes the same pair.
     */
    private external fun reqLoadDevSettingInfo(callback: LoadDevSettingCallback, requestPointer: Long)

    private external fun reqLoadDevSmartDetectionInfo(callback: LoadDevSettingCallback, requestPointer: Long)

    private external fun rsaEncryptNative(type: Int, password: String, keyContent: String?, isDoubleDecoder: Boolean): String

    private external fun setupDBInfo(userName: String, dbPath: String, handle: Long)

    /**
     * Overload of the public setupDeviceList, told apart by the trailing handle.
     */
    private external fun setupDeviceList(devList: List<DeviceListBean>, devListSourceType: Int, homeGroupId: String, callBack: LoadDevListCallBack, handle: Long): Int

    private external fun setupDeviceListRequestThreadPoolSizeNative(size: Int)

    private external fun setupLocalDBInfo(dbPath: String, handle: Long)

    private external fun updateDeviceHomeGroupId(deviceId: String, channelID: Int, homeGroupId: String, handle: Long): Int

    private external fun updateRouterFwInfoNative(devID: String, channelID: Int, curVersion: String, newVersion: String, fwChanged: Boolean, handle: Long)

    private external fun updateRouterHnatEnableNative(devID: String, channelID: Int, hnatEnable: Boolean, handle: Long)

    private external fun updateRouterHyfiInfoNative(devID: String, channelID: Int, hyfiInfoList: ArrayList<RouterHyfiInfo>, handle: Long)

    private external fun updateRouterMwanEnableNative(devID: String, channelID: Int, mwanEnable: Boolean, handle: Long)

    private external fun updateRouterSysModeNative(devID: String, channelID: Int, sysMode: Int, handle: Long)

    private external fun updateRouterWanStatusNative(devID: String, channelID: Int, router_app2hwVersion: Boolean, sta2gConnect: Int, sta5gConnect: Int, sta60gConnect: Int, proto: String, handle: Long)

    private external fun updateRouterWdsRelayStatusNative(devID: String, channelID: Int, status2g: String, status5g: String, status5g1: String, status5g4: String, handle: Long)

    private external fun updateRouterWifiInfoNative(devID: String, channelID: Int, networkType: Int, wifiInfoList: ArrayList<RouterHostWifiInfo>, handle: Long)

    private external fun updateRouterWiredRelayStatusNative(devID: String, channelID: Int, relayConnect: Int, handle: Long)

    private external fun updateShareInfoForPipeManagerNative(devShareInfoForPMList: ArrayList<DevShareInfoForPipeManager>, isSharedDevice: Boolean, handle: Long)

    private external fun updateSmbRouterExtRouterCountNative(devID: String, channelID: Int, count: Int, handle: Long)

    /**
     * A request to a device, sent through the cloud's passthrough as the app's other device
     * requests go (the device id, and the request as requestData); the answer is the cloud's code
     * and the device's responseData as JSON. Of the callers' arguments (app.obrazo.VisitorContext;
     * CloudStorageManager passes the first four only), the channel, list type, bulk flag, the two
     * flags and the timeout (ms) are not part of the passthrough request.
     */
    suspend fun <T> submitDevRequest(
        deviceID: String, channelId: Int, listType: Int, data: T, isBulk: Boolean = false,
        flag1: Boolean = false, flag2: Boolean = false, timeoutMs: Int = 15000
    ): DevResponse {
        // The body is a two-entry map, with data placed unchanged under requestData.
        val result = TPNetworkContext.submitCloudReqWithSubUrl(
            "/biz/v1/", "passthrough", mapOf("deviceId" to deviceID, "requestData" to data)
        )
        // A failed parse or a missing responseData yields an empty data string, while the cloud's
        // code from the pair is kept either way.
        val answer = TPGson.fromJson(result.second, com.jaltatia.devicelistmanagerexport.bean.CloudPassThroughResponse::class.java)
        return DevResponse(result.first, answer?.responseData?.toString() ?: "")
    }
}
