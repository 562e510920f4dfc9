/*
 * Implements the device-setting service that ARouter exposes under the route on the class, mostly
 * by handing each call to a setting manager or repository such as DeviceSettingManagerImpl,
 * SettingManagerContext, DoorbellSettingManager or SolarControllerRepository. Asynchronous calls
 * take one of three shapes: the manager gets the caller's scope and callback directly, an
 * anonymous wrapper forwards onLoading and onRequest unchanged, or the method launches work on
 * Dispatchers.IO and posts the result back on Dispatchers.Main. Several screen launchers first
 * reset SettingManagerContext and seed it with the device's string id, channel and list type, so
 * the opened screen reads that device's context. Some state lives here itself: the charging
 * verdict behind the solar-controller battery text, a synchronized set of password-verified device
 * ids, and reminder timestamps in shared preferences that gate the firmware and activation
 * reminders.
 */
package com.jaltatia.tpdevicesettingimplmodule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import calibration.CalibrationUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioCloudDetailBean
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import com.jaltatia.tpdevicesettingexportmodule.bean.BatteryCapabilityBean
import com.jaltatia.tpdevicesettingexportmodule.bean.CheckSecurityBulletinStatusBean
import com.jaltatia.tpdevicesettingexportmodule.bean.ChmUpgradeInfoBean
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForMsg
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerStatus
import com.jaltatia.tpdevicesettingexportmodule.bean.LowPowerWakeUpEntity
import com.jaltatia.tpdevicesettingexportmodule.bean.PreviewBatteryInfo
import com.jaltatia.tpdevicesettingexportmodule.service.DevInfoServiceForSetting
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdevicesettingimplmodule.bean.DetectionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CheckCalibStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CheckCalibStatusReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceAddVoice
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageComfigGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PreviewLowPowerInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PreviewLowPowerInfoGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetCalibrateStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqMultimediaUploadSpaceLeft
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SystemGet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceAddSetForcedRemovalActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceModifyPwdActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.FlowCardInfoActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.NVRDetectActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SecurityTesterDeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingAudioAlgorithmModeActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingModifyDevPwdByVerifyCodeActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingOsdInfoActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.SettingSuperDefinitionActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.TesterIPCDeviceSettingActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.TesterIPCInfoExportCameraActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell.BatteryDoorbellChargeHelpActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlChooseActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlMessageRecordActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.centercontrol.CenterControlSendMessageActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.musicplay.DeviceMusicPlayerActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller.BatteryStatisticsDetailsActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.BackendFrameStatus
import com.jaltatia.tplibcomm.bean.DeviceBatchSetPwdResponse
import com.jaltatia.tplibcomm.bean.DoorbellCapabilityBean
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tplibcomm.bean.LocationBean
import com.jaltatia.tplibcomm.bean.LocationInfoBean
import com.jaltatia.tplibcomm.bean.NVRBatchModifyPwdResultBean
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tpplayexport.bean.protocolbean.SimConfigBean
import com.jaltatia.util.TPTimeUtils
import configsync.AppConfigManager
import app.devicesetting.AiPlanManagerImpl
import app.devicesetting.ClientRecordManager
import devicesetting.CloudServiceStatusManager
import app.devicesetting.CloudTimeMiniatureRepository
import devicesetting.DeviceCommandManager
import devicesetting.DeviceControlManager
import devicesetting.DeviceModeManager
import devicesetting.DevicePasswordManager
import app.devicesetting.DeviceSettingManagerImpl
import app.device.callback.PairListener
import app.devicesetting.DoorbellSettingManager
import app.devicesetting.PetDetectionManager
import app.devicesetting.SecurityBulletinSettings
import app.devicesetting.GetVoiceLocationsCoroutine
import app.devicesetting.rawDevCloudReqGetCloudVoiceListByPage
import devicesetting.SettingRecordManager
import app.devicesetting.SolarControllerRepository
import app.doorbell.launch.BatteryDoorbellBatteryLauncher
import app.doorbell.launch.BatteryDoorbellHomeLauncher
import app.device.callback.ResultListener
import app.device.callback.StatusListener
import app.device.callback.FinishListener
import app.device.callback.TaskListener
import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import request.RequestCallback
import request.RequestHelper
import settingcallback.CalibrationCallback
import net.melsatia.ResultCallback
import settingcallback.LoadCallback
import settingcallback.StatusCallback
import settingcallback.SwitchCallback
import settingcallback.UpgradeCallback
import settingcallback.ValueCallback
import app.filter.codes.ServiceLocator as AccountServiceContext
import com.melsaro.ipc.R.string as StringRes
import app.solar.BatteryStatusModel
import storagecallback.FormatCallback
import storagecallback.StorageLoadCallback
import java.io.File
import com.jaltatia.tpdevicesettingexportmodule.bean.ChmUpdateStatusBean as ExportChmUpdateStatusBean

/**
 * ARouter registers this implementation under the path below. Callers that resolve
 * DeviceSettingService by this path reach this class, and every interface method is overridden
 * here.
 */
@Route(path = "/DeviceSetting/DeviceSettingService")
class DeviceSettingServiceImpl : DeviceSettingService {
    /**
     * Holds the last charging verdict of getBatteryStatusString: 0 after "not charging", 3 after
     * "charging". It starts at 0 and persists between calls on this instance, and its current
     * value decides which threshold the next reading must cross. That makes the text switch only
     * on a clear change rather than flicker around equal input and output.
     */
    var batteryLevelState = 0

    /**
     * The wrapper passes both events through one to one, so the caller sees exactly the loading
     * call and error code that devReqStartChmUpgrade reports. reqChmUpgradeStatus below does the
     * same with the status request.
     */
    override fun startChmUpgrade(deviceId: Long, listType: Int, upgradeCallback: UpgradeCallback) {
        DeviceSettingManagerImpl.devReqStartChmUpgrade(deviceId, listType, object : UpgradeCallback {
            override fun onLoading() {
                upgradeCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                upgradeCallback.onRequest(errorCode)
            }
        })
    }

    /**
     * Converts the manager's cached update status into the export bean. With no cached status the
     * default ChmUpgradeInfoBean comes back. A null update flag becomes 1. Each list entry is
     * copied field by field (id, update status, rate, return code), and a null list leaves the
     * copy empty. Example: flag null with two entries yields ChmUpgradeInfoBean(1, [entry1,
     * entry2]).
     */
    override fun checkChmUpgradeInfo(): ChmUpgradeInfoBean {
        return DeviceSettingManagerImpl.getUpdateStatus()?.let {
            val upgradeBeans = ArrayList<ExportChmUpdateStatusBean>()
            it.upgradeList?.forEach { bean ->
                upgradeBeans.add(ExportChmUpdateStatusBean(bean.id, bean.updateStatus, bean.rate, bean.retCode))
            }
            ChmUpgradeInfoBean(it.updateFlag ?: 1, upgradeBeans)
        } ?: ChmUpgradeInfoBean()
    }

    /**
     * Both AI assistant queries pass the scope and callback straight to AiPlanManagerImpl. The
     * status query asks for plan capability and the setting query asks for the plan list. The
     * thread the callback runs on is decided there.
     */
    override fun queryAiAssistantStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit) =
        AiPlanManagerImpl.requestPlanCapability(scope, devID, channelID, listType, callback)

    override fun queryAiAssistantSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int) -> Unit) =
        AiPlanManagerImpl.requestPlanList(scope, devID, channelID, listType, callback)

    override fun loginCenterControl(
        scope: CoroutineScope,
        mac: String,
        username: String,
        password: String,
        callback: (Int) -> Unit
    ) {
        // The login runs on IO. The callback is posted by a second launch on Main within the same
        // scope, so if the scope is cancelled before that launch runs, the caller gets no callback
        // at all.
        scope.launch(Dispatchers.IO) {
            val errorCode = DeviceSettingManagerImpl.devReqLoginCenterControl(mac, username, password)
            scope.launch(Dispatchers.Main) {
                callback(errorCode)
            }
        }
    }

    override fun isSupportPeopleVisitDet(deviceID: String, channelID: Int, listType: Int): Boolean {
        // Detection info missing for this channel counts as unsupported. The answer stays false
        // until SettingManagerContext holds info for the device, channel and list type.
        return SettingManagerContext.getDetectionInfo(deviceID, channelID, listType)?.isSupportPeopleVisitDet ?: false
    }

    override fun startSuperDefinitionActivity(activity: Activity, deviceID: String, channelID: Int, listType: Int) {
        SettingSuperDefinitionActivity.start(activity, deviceID, channelID, listType)
    }

    override fun loadStorageInfo(scope: CoroutineScope, devID: String, listType: Int, loadCallback: LoadCallback) {
        // Loads storage for the whole device. loadStorageInfoForMsg and reqDeviceStatus make the
        // same request with their own callback adapters.
        DeviceSettingManagerImpl.devReqLoadStorageInfo(scope, devID, listType, loadCallback)
    }

    override fun getDiskStatusString(status: Int): String {
        return SettingUtil.getDiskStatusString(status)
    }

    override fun startCalibration(
        coroutineScope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        calibGroupMap: Map<Int, Int>,
        loadCallback: CalibrationCallback
    ) {
        // The calibration group map and CalibrationCallback pass through untouched.
        // checkCalibration and saveCalibration take the same map shape, but saveCalibration
        // reports through a plain LoadCallback.
        DeviceSettingManagerImpl.devReqCalibrate(coroutineScope, devID, channelID, listType, calibGroupMap, loadCallback)
    }

    override fun loadAudioAlgorithmConfig() {
        // Loading, isAudioAlgorithmConfigLoaded, releaseAudioAlgorithmConfig (clearConfig) and
        // getSettingVersion all go to AppConfigManager. A load and a clear bracket the config's
        // life, and isConfigLoaded tells which side of that the app is on.
        AppConfigManager.loadConfig()
    }

    override fun refreshDeviceInfo(devID: String, listType: Int, callback: LoadCallback) {
        // Only wraps the caller's LoadCallback. Loading and the final error code reach the caller
        // as devReqRefreshDeviceInfo sends them.
        DeviceSettingManagerImpl.devReqRefreshDeviceInfo(devID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun reqModifyDeviceAlias(scope: CoroutineScope, devID: String, alias: String, listType: Int, channelID: Int,
                                      devType: Int, flag: Int, listener: StatusListener, tag: String) {
        // onLoading fires at once on the caller's thread, before any work starts. onFinish is
        // always posted on Main with the resulting code.
        listener.onLoading()
        scope.launch(kotlinx.coroutines.Dispatchers.IO) {
            // A device of the account's list is renamed in the cloud; a local device only in the store.
            val code = if (listType == 0) {
                // Example: renaming device "A1" to "Hall" sends the body
                // {"deviceId":"A1","alias":"Hall"} to the "/biz/v1/" sub path as
                // "modifyDeviceAlias". The caller receives only the code, the first element of the
                // returned pair. Any other list type finishes with 0 and sends no request.
                val params = org.json.JSONObject().put("deviceId", devID).put("alias", alias).toString()
                com.jaltatia.tpnetworkutil.TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "modifyDeviceAlias", params).first
            } else {
                0
            }
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { listener.onFinish(code) }
        }
    }

    override fun startSettingActivity(activity: Activity) {
        // Starts the setting screen with clear-top. Unlike the per-device launchers, it neither
        // resets nor seeds SettingManagerContext.
        DeviceSettingActivity.startForResultClearTop(activity)
    }

    override fun startBatteryDoorbellHome(activity: Activity, deviceId: Long, channelID: Int, listType: Int) {
        // The settings context is reset, then seeded with this device's device id and channel,
        // before the screen starts. Every battery doorbell launcher here follows the same three
        // steps in this order.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        // The launcher receives the numeric deviceId, while the context above was seeded with the
        // string id that getDeviceForSettingById resolves from that number and the channel.
        BatteryDoorbellHomeLauncher.startFromActivity(activity, deviceId, channelID, listType)
    }

    override fun startCenterControlChoose(activity: Activity) {
        CenterControlChooseActivity.launch(activity)
    }

    override fun getAddressByLatLng(
        scope: CoroutineScope,
        lat: String,
        lng: String,
        callback: (Int, LocationBean) -> Unit
    ) {
        // Latitude and longitude travel as strings. SolarControllerRepository runs the lookup in
        // the given scope and returns a code with the LocationBean.
        SolarControllerRepository.requestAddressByLatLng(scope, lat, lng, callback)
    }

    override fun reqSwitchStatus(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: (Int, Boolean) -> Unit
    ) {
        // The callback gets the error code and the switch state read by devReqSwitchStatus.
        DeviceSettingManagerImpl.devReqSwitchStatus(scope, devID, channelID, listType, callback)
    }

    override fun reqDoorbellSetting(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: LoadCallback,
        tag: String
    ) {
        // The tag travels as the last argument, after the wrapped callback.
        DoorbellSettingManager.devReqDoorbellSetting(scope, devID, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun setPrivacyMode(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit) {
        // Hands off to PetDetectionManager.queryPetDetection with the caller's scope and callback.
        // The Boolean the caller receives comes from that query.
        PetDetectionManager.queryPetDetection(scope, deviceId, channelID, callback)
    }

    override fun reqCenterControlInfo(mac: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String) {
        // Passes the caller's callback and tag as they are. The device is addressed by MAC rather
        // than by device id.
        DeviceSettingManagerImpl.devReqCenterControlInfo(mac, channelID, listType, callback, tag)
    }

    override fun setDeviceSwitch(devID: String, channelID: Int, listType: Int, enable: Boolean, callback: LoadCallback) {
        // Needs no scope; the manager decides where the request runs. The wrapper forwards both
        // events unchanged.
        DeviceSettingManagerImpl.devReqSetDeviceSwitch(devID, channelID, listType, enable, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun reqChmUpgradeStatus(deviceId: Long, listType: Int, upgradeCallback: UpgradeCallback) {
        DeviceSettingManagerImpl.devReqChmUpgradeStatus(deviceId, listType, object : UpgradeCallback {
            override fun onLoading() {
                upgradeCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                upgradeCallback.onRequest(errorCode)
            }
        })
    }

    override fun setSwitches(
        coroutineScope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        firstEnable: Boolean,
        secondEnable: Boolean,
        callback: (Int) -> Unit
    ) {
        // Both flags go in one request. The callback receives only its error code.
        DeviceSettingManagerImpl.devReqSetSwitches(coroutineScope, devID, channelID, listType, firstEnable, secondEnable, callback)
    }

    override fun startBatteryDoorbellPlayback(
        activity: Activity,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        playbackTime: Long,
        eventType: Int,
        playbackType: Int,
        fromType: Int
    ) {
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        // Opens the same home launcher with a jump, passing fromType and -1 as the last two
        // arguments. startBatteryDoorbellHomeWithTab below makes the identical call.
        BatteryDoorbellHomeLauncher.startFromActivityWithJump(activity, deviceId, channelID, listType, fromType, -1)
    }

    override fun setCloudDeviceSwitch(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelID: Int,
        enable: Boolean,
        callback: (Int) -> Unit
    ) {
        // Addressed by cloud device id and channel, with no list type.
        DeviceSettingManagerImpl.devReqSetCloudDeviceSwitch(scope, cloudDeviceID, channelID, enable, callback)
    }

    override fun setLowPowerMode(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        isOpen: Boolean,
        subId: Int,
        callback: LoadCallback
    ) {
        // No onLoading is sent. The caller only gets onRequest, on Main, with the code
        // devReqSetLowPowerMode returns on IO.
        scope.launch(Dispatchers.IO) {
            val errorCode = DeviceSettingManagerImpl.devReqSetLowPowerMode(devID, channelID, isOpen, subId)
            withContext(Dispatchers.Main) {
                callback.onRequest(errorCode)
            }
        }
    }

    override fun setFirmwareIgnored(devID: String, channelID: Int, firmwareVersion: String, ignored: Boolean) {
        // Writes the ignore flag for this device, channel and firmware version. isFirmwareIgnored
        // reads it back with the same three keys.
        DeviceSettingManagerImpl.setFirmwareIgnored(devID, channelID, firmwareVersion, ignored)
    }

    override fun getTimeString(hour: Int, minute: Int): String {
        return SettingUtil.getTimeString(hour, minute)
    }

    override fun loadChannelIds(productTypeArray: IntArray, callback: ResultListener<String>, tag: String) {
        // Adapts the manager's ResponseHandler to the caller's ResultListener, passing code,
        // response and message through in the same order.
        DeviceSettingManagerImpl.reportProductTypes(productTypeArray, object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                callback.onResult(code, response, message)
            }
        }, tag)
    }

    override fun isFirmwareIgnored(devID: String, channelID: Int, firmwareVersion: String): Boolean {
        return DeviceSettingManagerImpl.isFirmwareIgnored(devID, channelID, firmwareVersion)
    }

    override fun reqDoorbellSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: SwitchCallback) {
        // Forwards the switch state with the error code, so the caller sees isOn exactly as the
        // doorbell manager reports it.
        DoorbellSettingManager.devReqDoorbellSwitch(scope, devID, channelID, listType, object : SwitchCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int, isOn: Boolean) {
                callback.onRequest(errorCode, isOn)
            }
        })
    }

    override fun checkCloudServiceStatus(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelID: Int,
        callback: RequestCallback<Boolean>
    ) {
        CloudServiceStatusManager.checkCloudServiceStatus(scope, cloudDeviceID, channelID, callback)
    }

    override fun updateChannelConfig(devID: String, channelID: Int, listType: Int, configType: Int, configValue: Int) {
        // SettingManagerContext.updateChannelConfig takes listType before channelID, so the two
        // are reordered here. Several other context calls in this class (lamp, battery capability,
        // switch status, service state) reorder the same way.
        SettingManagerContext.updateChannelConfig(devID, listType, channelID, configType, configValue)
    }

    override fun startNVRDetect(fragment: Fragment, deviceId: Long, listType: Int) {
        NVRDetectActivity.start(fragment, deviceId, listType)
    }

    override fun reqBackendFrameStatus(
        scope: CoroutineScope,
        devId: String,
        channelID: Int,
        listType: Int,
        callback: (Int, List<BackendFrameStatus>) -> Unit
    ) {
        // The callback receives the error code and the frame status list. getBackendFrameStatus
        // reduces that list to a single flag.
        SettingRecordManager.devReqBackendFrameStatus(scope, devId, channelID, listType, callback)
    }

    override fun reqDoorbellRingSetting(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: LoadCallback
    ) {
        // A wrapper that only forwards events, like reqDoorbellSetting but without a tag.
        DoorbellSettingManager.devReqDoorbellRingSetting(scope, devID, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun startFlowCardInfo(activity: Activity, devID: String, listType: Int) {
        FlowCardInfoActivity.launch(activity, devID, listType)
    }

    override fun getDiskStatusColor(status: Int): Int {
        // Text, colour and size formatting for disks is delegated to SettingUtil, which gives the
        // storage screens one mapping from status to display.
        return SettingUtil.getDiskStatusColor(status)
    }

    override fun reqSolarControllerStatus(devID: String, channelID: Int, listType: Int): Pair<String, String> {
        // Resolves the device-info service by path. If navigation returns null or another type,
        // the `as` cast throws.
        val devInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForSetting")
            .navigation() as DevInfoServiceForSetting
        val deviceForSetting = devInfoService.findDeviceForSettingByChannel(devID, channelID, listType)
        // The repository call returns a pair: first is the error code and second is the battery
        // model, which getBatteryStatusString also accepts.
        val result = SolarControllerRepository.fetchDeviceStatus(devID, channelID, listType)
        return if (result.first == 0) {
            // With the solar controller capability, the percentage (truncated by toInt) feeds both
            // texts. Otherwise the charging text comes from the input and output power comparison
            // in getBatteryStatusString.
            if (deviceForSetting.isSupportSolarControllerCapability) {
                val batteryPercentage = result.second.batteryPercentage.toInt()
                Pair(
                    SettingUtil.getBatteryPercentText(batteryPercentage),
                    SettingUtil.getBatteryStatusText(result.second.status, batteryPercentage, true)
                )
            } else {
                getBatteryStatusString(result.second, devID, channelID, listType)
            }
        } else {
            // A failed status read still returns two strings: "percent unavailable" and "not
            // charging".
            Pair(
                BaseApplication.BASEINSTANCE.getString(StringRes.batteryPercentUnavailable),
                BaseApplication.BASEINSTANCE.getString(StringRes.batteryStatusNotCharging)
            )
        }
    }

    override fun reqDeviceTime(scope: CoroutineScope, devID: String, listType: Int, callback: ResultCallback<Long>) {
        scope.launch(Dispatchers.IO) {
            // The device time comes back as a pair of code and Long. The callback's message
            // argument is always null here.
            val result = DeviceSettingManagerImpl.devReqDeviceTime(devID, listType)
            withContext(Dispatchers.Main) {
                callback.onResult(result.first, result.second, null)
            }
        }
    }

    override fun loadDevStorageForFileList(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: StorageLoadCallback<ArrayList<DevStorageInfoForFileList>>
    ) {
        // The callback runs when the channel storage request finishes, whatever its code, and then
        // copies SettingManagerContext's current storage list. After a failure the copy may hold
        // whatever list the context already had, and a null list gives an empty one.
        DeviceSettingManagerImpl.devReqLoadChannelStorageInfo(scope, devID, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                val storageList = ArrayList<DevStorageInfoForFileList>()
                SettingManagerContext.getCurrentStorageInfoList()?.forEach {
                    // Each disk keeps its status and name, and SettingUtil.isStorageAbnormal adds
                    // the abnormal flag.
                    storageList.add(DevStorageInfoForFileList(it.status, SettingUtil.isStorageAbnormal(it), it.diskName))
                }
                callback.onRequest(errorCode, storageList)
            }
        })
    }

    override fun verifyDevicePasswordAsync(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        password: String,
        isAdmin: Boolean,
        callback: LoadCallback
    ) {
        // onLoading fires synchronously before the launch. The check then runs on IO and the code
        // comes back on Main, while verifyDevicePassword below makes the same check on the calling
        // thread.
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val errorCode = SettingManagerContext.verifyDevicePassword(devID, channelID, listType, password, isAdmin)
            withContext(Dispatchers.Main) {
                callback.onRequest(errorCode)
            }
        }
    }

    override fun isNotSupportDoorbellDet(deviceID: String, channelID: Int, listType: Int): Boolean {
        // Absent detection info falls back to a default DetectionInfoBean, so that bean's defaults
        // decide the answer. The result is true only when disassemble, people-visit and PIR
        // detection are all unsupported.
        val detectionInfo = SettingManagerContext.getDetectionInfo(deviceID, channelID, listType) ?: DetectionInfoBean()
        return !detectionInfo.isSupportDisassembleDet && !detectionInfo.isSupportPeopleVisitDet && !detectionInfo.isSupportPirDet
    }

    override fun reqDevSelfCheck(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, callback: LoadCallback) {
        // The self-check command goes through DeviceCommandManager, and its events pass through
        // unchanged.
        DeviceCommandManager.devReqSelfCheck(scope, devId, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun startBatteryDoorbellChargeHelp(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int, chargeType: Int) {
        // The launcher takes listType before channelID, so the arguments are reordered here, and
        // chargeType passes through.
        BatteryDoorbellChargeHelpActivity.launch(fragment, deviceId, listType, channelID, chargeType)
    }

    override fun saveCalibration(
        coroutineScope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        calibGroupMap: Map<Int, Int>,
        loadCallback: LoadCallback
    ) {
        // Saving reuses the calibration group map of startCalibration and checkCalibration, but
        // reports only an error code through LoadCallback.
        DeviceSettingManagerImpl.devReqSaveCalibrate(coroutineScope, devID, channelID, listType, calibGroupMap, loadCallback)
    }

    override fun modifyDevicePassword(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        oldPwd: String,
        newPwd: String,
        callback: LoadCallback
    ) {
        // Passes the caller's callback directly with no wrapper. The old and new passwords go in
        // that order.
        DeviceSettingManagerImpl.devReqModifyPassword(scope, devID, listType, oldPwd, newPwd, callback)
    }

    override fun startDeviceSettingModify(
        activity: Activity,
        deviceId: Long,
        listType: Int,
        settingType: Int,
        channelID: Int,
        bundle: Bundle?
    ) {
        // Same reset-then-seed sequence as the battery doorbell launchers. The screen is then
        // started for a result with the setting type and optional bundle.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        DeviceSettingModifyActivity.startWithBundleForResult(activity, deviceId, listType, settingType, channelID, bundle)
    }

    override fun startCenterControlMessageRecord(activity: Activity, mac: String) {
        CenterControlMessageRecordActivity.launch(activity, mac)
    }

    override fun setDeviceAddress(
        scope: CoroutineScope,
        cloudDeviceID: String,
        address: String,
        country: String?,
        province: String?,
        city: String?,
        district: String?,
        callback: (Int) -> Unit
    ) {
        // The address parts go to SolarControllerRepository with the cloud device id, and the
        // callback receives only its code.
        SolarControllerRepository.setDeviceAddress(scope, cloudDeviceID, address, province, city, district, null, callback)
    }

    override fun startBatteryDoorbellHomeWithTab(
        activity: Activity,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        tabIndex: Int,
        fromType: Int
    ) {
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        BatteryDoorbellHomeLauncher.startFromActivityWithJump(activity, deviceId, channelID, listType, fromType, -1)
    }

    override fun bindDeviceAccount(
        scope: CoroutineScope,
        devId: String,
        deviceId: Long,
        recordType: String,
        clientType: String,
        clientId: String,
        ip: String,
        access: String?,
        loginRecordLogFeature: Boolean,
        callback: ResultCallback<String>
    ) {
        // Adapts the manager's ResponseHandler to ResultCallback. access and loginRecordLogFeature
        // follow the handler in the argument list.
        ClientRecordManager.uploadClientRecord(scope, devId, deviceId, recordType, clientType, clientId, ip, object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                callback.onResult(code, response, message)
            }
        }, access, loginRecordLogFeature)
    }

    override suspend fun chekcSecurityAsync(scope: CoroutineScope?, cloudDeviceId: String?, channelId: Int): Boolean {
        // Suspends until DeviceSettingManagerImpl.isLinkageUsable answers. A null scope or cloud
        // id is passed on as is.
        return DeviceSettingManagerImpl.isLinkageUsable(scope, cloudDeviceId, channelId)
    }

    override fun startSecurityTesterDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int, fromType: Int) {
        SecurityTesterDeviceSettingActivity.launch(activity, deviceId, listType, channelID, fromType)
    }

    override fun reqWorkMode(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Int) -> Unit) {
        // Repackages the lambda unchanged: error code first, then the mode.
        DeviceSettingManagerImpl.devReqWorkMode(scope, devID, channelID, listType) { errorCode, mode ->
            callback(errorCode, mode)
        }
    }

    override fun isAudioAlgorithmConfigLoaded(): Boolean {
        return AppConfigManager.isConfigLoaded()
    }

    override fun verifyDevicePassword(devID: String, channelID: Int, listType: Int, password: String, isAdmin: Boolean): Int {
        // Blocking form of verifyDevicePasswordAsync: it returns the error code on the caller's
        // thread, so it should not run on Main if the check waits on the network.
        return SettingManagerContext.verifyDevicePassword(devID, channelID, listType, password, isAdmin)
    }

    override fun reqChannelsStatus(
        scope: CoroutineScope,
        devId: String,
        channelID: Int,
        listType: Int,
        channelIds: IntArray,
        loadCallback: LoadCallback
    ) {
        // The channel id array selects which channels to query. The wrapper only forwards the
        // events.
        DeviceSettingManagerImpl.devReqChannelsStatus(scope, devId, channelID, listType, channelIds, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    @SuppressLint("NewApi")
    override fun loadDevStorageForMsg(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>
    ) {
        // Identical to loadDevStorageForFileList except that it builds DevStorageInfoForMsg items.
        // Both read the shared context list after the request whatever the code.
        DeviceSettingManagerImpl.devReqLoadChannelStorageInfo(scope, devID, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                val storageList = ArrayList<DevStorageInfoForMsg>()
                SettingManagerContext.getCurrentStorageInfoList()?.forEach {
                    storageList.add(DevStorageInfoForMsg(it.status, SettingUtil.isStorageAbnormal(it), it.diskName))
                }
                callback.onRequest(errorCode, storageList)
            }
        })
    }

    override fun startDeviceSettingFromFragment(fragment: Fragment, deviceId: Long, listType: Int, channelID: Int) {
        // Opens the setting screen from a fragment without touching SettingManagerContext.
        DeviceSettingActivity.startFromFragment(fragment, deviceId, listType, channelID)
    }

    override fun getLampCapability(devId: String, channelID: Int, listType: Int): LampCapabilityBean {
        // A missing capability becomes a default LampCapabilityBean, so callers never see null.
        return SettingManagerContext.getLampCapability(devId, listType, channelID) ?: LampCapabilityBean()
    }

    override fun loadCloudAudioDetails(
        scope: CoroutineScope,
        fileIdList: List<String>,
        callback: ResultCallback<List<AudioCloudDetailBean>>
    ) {
        // The start notification is ignored and errorMsg is dropped. Only the code and the
        // possibly null result are passed on.
        // The cloud request that SettingAudioManagerImp.getCloudAudioDetails makes is asked
        // directly: each voice file's location.
        scope.launch(Dispatchers.IO) {
            val (code, body) = GetVoiceLocationsCoroutine(fileIdList)
            // A non-zero code skips parsing and yields null. Inside runCatching, any throw while
            // reading the JSON or mapping beans also yields null instead of reaching the
            // callback's thread.
            val details = if (code == 0) runCatching {
                val answer = org.json.JSONObject(body)
                // Takes the first key whose value is a JSON array, whatever the key is named.
                // Example: {"total":2,"list":[{...},{...}]} skips "total" and maps the two objects
                // of "list" into AudioCloudDetailBean.
                val list = answer.keys().asSequence().mapNotNull { answer.optJSONArray(it) }.firstOrNull()
                TPGson.fromJson(list?.toString(), Array<AudioCloudDetailBean>::class.java)?.toList()
            }.getOrNull() else null
            withContext(Dispatchers.Main) {
                callback.onResult(code, details, null)
            }
        }
    }

    override fun reqSimConfig(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: (Int, List<SimConfigBean>, Boolean) -> Unit
    ) {
        // The device lookup happens on the caller's thread before the launch, so the IO work uses
        // the device as it was at call time.
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelID, listType)
        scope.launch(Dispatchers.IO) {
            // devReqSimConfig returns three values: error code, SIM config list and a multi-SIM
            // flag. All three reach the callback together on Main.
            val (errorCode, simConfigs, isMultiSim) =
                DeviceSettingManagerImpl.devReqSimConfig(devID, channelID, listType, deviceForSetting)
            withContext(Dispatchers.Main) {
                callback(errorCode, simConfigs, isMultiSim)
            }
        }
    }

    override fun startDeviceModifyPwd(activity: Activity, deviceId: Long, listType: Int, channelID: Int) {
        DeviceModifyPwdActivity.startActivity(activity, deviceId, channelID, listType)
    }

    override fun updateChannelStatus(devID: String, channelID: Int, listType: Int, status: Int) {
        SettingManagerContext.updateChannelStatus(devID, channelID, listType, status)
    }

    override fun loadStorageInfoForMsg(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        callback: StorageLoadCallback<ArrayList<DevStorageInfoForMsg>>
    ) {
        // Device-level storage, not per channel. The list sent to the callback is again rebuilt
        // from SettingManagerContext whatever the error code.
        DeviceSettingManagerImpl.devReqLoadStorageInfo(scope, devID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                val storageList = ArrayList<DevStorageInfoForMsg>()
                SettingManagerContext.getCurrentStorageInfoList()?.forEach {
                    storageList.add(DevStorageInfoForMsg(it.status, SettingUtil.isStorageAbnormal(it), it.diskName))
                }
                callback.onRequest(errorCode, storageList)
            }
        })
    }

    override fun updateDeviceInfo(devID: String, listType: Int, model: String?, hardwareVersion: String?, firmwareVersion: String?) {
        DeviceSettingManagerImpl.updateDeviceInfo(devID, listType, model, hardwareVersion, firmwareVersion)
    }

    override fun getDeviceStorageInfoList(devID: String, channelID: Int, listType: Int): ArrayList<DeviceStorageInfo> {
        // Synchronous read of what SettingManagerContext holds for the channel. It does not ask
        // the device.
        return SettingManagerContext.getDeviceStorageInfoList(devID, channelID, listType)
    }

    override fun getBatteryCapability(devID: String, channelID: Int, listType: Int): BatteryCapabilityBean {
        // SettingManagerContext takes listType before channelID here. The value comes from its
        // cache without a request.
        return SettingManagerContext.getBatteryCapability(devID, listType, channelID)
    }

    override fun reqDeviceLocation(scope: CoroutineScope, devID: String, listType: Int, callback: ResultCallback<DoubleArray>) {
        scope.launch(Dispatchers.IO) {
            // The location comes back as a code with a DoubleArray. The callback receives both on
            // Main, with a null message.
            val result = DeviceSettingManagerImpl.devReqDeviceLocation(devID, listType)
            withContext(Dispatchers.Main) {
                callback.onResult(result.first, result.second, null)
            }
        }
    }

    override fun getBatteryIconRes(batteryPercent: Int, batteryStatus: Int, isCharging: Boolean, batteryType: Int): Int {
        // Icon choice depends on percent, status, charging flag and battery type together, all
        // decided in SettingUtil.
        return SettingUtil.getBatteryIconRes(batteryPercent, batteryStatus, isCharging, batteryType)
    }

    override fun reqSignalStrength(scope: CoroutineScope, devID: String, listType: Int, callback: ValueCallback<Int>) {
        scope.launch(Dispatchers.IO) {
            // The signal value arrives as an Int through a two-argument ValueCallback on Main. The
            // caller gets no loading event first.
            val result = DeviceSettingManagerImpl.devReqSignalStrength(devID, listType)
            withContext(Dispatchers.Main) {
                callback.onResult(result.first, result.second)
            }
        }
    }

    override fun setAlarmSwitch(
        devID: String,
        listType: Int,
        firstEnable: Boolean,
        secondEnable: Boolean,
        tag: String,
        callback: LoadCallback
    ) {
        // Both alarm switches go in one request, and the tag is passed after the wrapper.
        DeviceSettingManagerImpl.devReqSetAlarmSwitch(devID, listType, firstEnable, secondEnable, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun isSupportDisassembleDet(deviceID: String, channelID: Int, listType: Int): Boolean {
        // False when no detection info is held for the channel, like the other isSupport… checks.
        return SettingManagerContext.getDetectionInfo(deviceID, channelID, listType)?.isSupportDisassembleDet ?: false
    }

    override fun reqRecordStatus(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        loadCallback: (Int) -> Unit
    ) {
        // The raw Int callback receives only the error code. The record status itself stays on the
        // manager's side.
        SettingRecordManager.devReqRecordStatus(scope, devID, channelID, listType, loadCallback)
    }

    override fun startControl(
        coroutineScope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: (Int) -> Unit
    ) {
        // Start and stop control use the same signature, and stopControl below sends the matching
        // stop request.
        DeviceControlManager.reqStartControl(coroutineScope, devID, channelID, listType, callback)
    }

    override fun isSupportPackageDet(deviceID: String, channelID: Int, listType: Int): Boolean {
        // Package detection support is read from the same cached detection info as the other
        // detection checks.
        return SettingManagerContext.getDetectionInfo(deviceID, channelID, listType)?.isSupportPackageDet ?: false
    }

    override fun startCenterControlSendMessage(activity: Activity) {
        CenterControlSendMessageActivity.start(activity)
    }

    override fun getBatchModifyPwdResult(devID: String, listType: Int): ArrayList<NVRBatchModifyPwdResultBean> {
        // Returns the result list SettingManagerContext holds for the device. This method does not
        // start a batch change.
        return SettingManagerContext.getBatchModifyPwdResult(devID, listType)
    }

    override fun startAudioAlgorithmMode(activity: Activity) {
        SettingAudioAlgorithmModeActivity.start(activity)
    }

    override fun startTesterIPCInfoExport(
        activity: Activity,
        deviceId: Long,
        listType: Int,
        selectedResult: ArrayList<Int>,
        isExportAll: Boolean
    ) {
        TesterIPCInfoExportCameraActivity.start(activity, deviceId, listType, selectedResult, isExportAll)
    }

    override fun getCalibrationNvrValues(
        coroutineScope: CoroutineScope,
        devID: String,
        x: Int?,
        y: Int?,
        channelID: Int,
        loadCallback: ResultCallback<Int>
    ) {
        // A null coordinate stays null. A present one is converted by
        // CalibrationUtils.toProtocolValue and sent as text, wrapped in CheckCalibStatusReqBean,
        // CheckCalibStatus and ReqGetCalibrateStatus in that nesting order.
        val validX = if (x != null) CalibrationUtils.toProtocolValue(x).toString() else null
        val validY = if (y != null) CalibrationUtils.toProtocolValue(y).toString() else null
        val reqParams = CheckCalibStatusReqBean(validX, validY)
        val checkCalibStatus = CheckCalibStatus(reqParams)
        val request = ReqGetCalibrateStatus(checkCalibStatus)
        coroutineScope.launch(Dispatchers.IO) {
            // The status value comes back as an Int in result.second, and the message is passed as
            // null.
            val result = DeviceSettingManagerImpl.devReqCalibrateStatus(devID, channelID, request)
            withContext(Dispatchers.Main) {
                loadCallback.onResult(result.first, result.second, null)
            }
        }
    }

    override fun startModifyDevPwdByVerifyCode(activity: Activity, devID: String, channelID: Int, listType: Int) {
        // startResetDevicePwd opens this same verify-code screen with the same arguments.
        SettingModifyDevPwdByVerifyCodeActivity.start(activity, devID, channelID, listType)
    }

    override fun updateDeviceIp(devID: String, listType: Int, ip: String) {
        // Updates the cached IP only. No request is sent to the device.
        SettingManagerContext.updateDeviceIp(devID, listType, ip)
    }

    override fun stopControl(
        coroutineScope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: (Int) -> Unit
    ) {
        DeviceControlManager.reqStopControl(coroutineScope, devID, channelID, listType, callback)
    }

    override fun setRingtoneAudio(
        devID: String,
        channelID: Int,
        listType: Int,
        audioID: String,
        audioType: Int,
        bean: AudioCloudDetailBean?,
        callback: LoadCallback,
        tag: String
    ) {
        // audioID, audioType and the optional cloud detail bean describe the chosen ringtone. A
        // null bean is passed on as is.
        DoorbellSettingManager.devReqSetRingtoneAudio(devID, channelID, listType, audioID, audioType, bean, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun reqChannelSwitch(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: SwitchCallback) {
        // Like reqDoorbellSwitch, but for a channel switch in DeviceSettingManagerImpl.
        DeviceSettingManagerImpl.devReqChannelSwitch(scope, devId, channelID, listType, object : SwitchCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int, isOn: Boolean) {
                loadCallback.onRequest(errorCode, isOn)
            }
        })
    }

    override fun releaseAudioAlgorithmConfig() {
        AppConfigManager.clearConfig()
    }

    override fun startDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int) {
        // Opens the setting screen directly, with no context reset, unlike the overload with
        // parent ids further down.
        DeviceSettingActivity.start(activity, deviceId, listType, channelID)
    }

    override fun reqBatteryInfo(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: (Int, String, String, Boolean) -> Unit
    ) {
        // The callback receives the error code, the battery section as JSON, a further String and
        // the connection flag. reqPreviewBatteryInfo builds on this call.
        DoorbellSettingManager.devReqBatteryInfo(scope, devID, channelID, listType, callback)
    }

    override fun isNeedFirmwareUpgradeRemind(deviceId: Long, listType: Int, channelID: Int): Boolean {
        // Every reminder check reads the device afresh from the manager. NVRs never get this
        // reminder.
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID)
        if (deviceForSetting.isNVR()) {
            return false
        }
        // A reminder needs a pending upgrade (device or weak repeater), an online device and a
        // device that is not "others".
        if ((deviceForSetting.needUpgrade() || deviceForSetting.batteryDoorbellWeakRepeaterNeedUpgrade())
            && deviceForSetting.isOnline() && !deviceForSetting.isOthers()
        ) {
            // The key is per device and channel. Example: deviceId 12, channel 0 gives
            // "deviceID12_channelID0_firmware_upgrade_remind_time". A missing key reads 0, so the
            // first eligible call always reminds.
            val lastRemindTime = SPUtils.getLong(
                BaseApplication.BASEINSTANCE,
                String.format("deviceID%d_channelID%d_firmware_upgrade_remind_time", deviceId, channelID),
                0L
            )
            val time = TPTimeUtils.getCalendarInGMTByTimeZone().time.time
            // remind at most once a week
            if (time - lastRemindTime >= 604800000L) {
                // The time is stored before returning true, so asking counts as showing the
                // reminder. A second call within 604800000 ms (7 × 86400000) returns false.
                SPUtils.putLong(
                    BaseApplication.BASEINSTANCE,
                    String.format("deviceID%d_channelID%d_firmware_upgrade_remind_time", deviceId, channelID),
                    time
                )
                return true
            }
        }
        return false
    }

    override fun startOsdInfo(activity: Activity, deviceId: Long, listType: Int, channelID: Int, bundle: Bundle?) {
        SettingOsdInfoActivity.launch(activity, deviceId, listType, channelID, bundle)
    }

    override fun startTesterIPCDeviceSetting(activity: Activity, deviceId: Long, listType: Int, channelID: Int) {
        TesterIPCDeviceSettingActivity.launch(activity, deviceId, listType, channelID)
    }

    override fun isNeedActivateChmRemind(deviceId: Long, listType: Int): Boolean {
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceById(deviceId, listType)
        // Only strict NVRs that are not "others" are checked. Inside, one active channel without a
        // password is enough to trigger the reminder.
        if (deviceForSetting.isStrictNVRDevice && !deviceForSetting.isOthers()) {
            var hasInactivePwdChannel = false
            for (channel in deviceForSetting.channelList) {
                if (channel.isActive() && !channel.isHasPwd()) {
                    hasInactivePwdChannel = true
                }
            }
            if (hasInactivePwdChannel) {
                // The key is per device only, so all channels share one daily window. As with the
                // firmware reminder, the stored time is written when true is returned.
                val lastRemindTime = SPUtils.getLong(
                    BaseApplication.BASEINSTANCE,
                    String.format("deviceID%d_activate_chm_remind_time", deviceId),
                    0L
                )
                val time = TPTimeUtils.getCalendarInGMTByTimeZone().time.time
                // remind at most once a day
                if (time - lastRemindTime >= 86400000L) {
                    SPUtils.putLong(
                        BaseApplication.BASEINSTANCE,
                        String.format("deviceID%d_activate_chm_remind_time", deviceId),
                        time
                    )
                    return true
                }
            }
        }
        return false
    }

    override fun getLowPowerWakeUp(deviceID: String, channelID: Int, listType: Int): LowPowerWakeUpEntity {
        // Reads the cached wake-up entity from TPDeviceInfoStorageContext. getLowPowerWakeUpStatus
        // below walks into the same entity down to an Int.
        return TPDeviceInfoStorageContext.getLowPowerWakeUpStatus(deviceID, channelID, listType)
    }

    override fun getDevStorageInfoForMsgList(): ArrayList<DevStorageInfoForMsg> {
        // A synchronous snapshot of the current storage list mapped to message beans. An absent
        // list gives an empty ArrayList.
        return ArrayList(SettingManagerContext.getCurrentStorageInfoList()?.map {
            DevStorageInfoForMsg(it.status, SettingUtil.isStorageAbnormal(it), it.diskName)
        } ?: emptyList())
    }

    override fun startResetDevicePwd(activity: Activity, deviceID: String, channelID: Int, listType: Int) {
        SettingModifyDevPwdByVerifyCodeActivity.start(activity, deviceID, channelID, listType)
    }

    override fun setDoorbellSwitch(
        devID: String,
        channelID: Int,
        listType: Int,
        enable: Boolean,
        callback: SwitchCallback,
        tag: String
    ) {
        DoorbellSettingManager.devReqSetDoorbellSwitch(devID, channelID, listType, enable, object : SwitchCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int, isOn: Boolean) {
                callback.onRequest(errorCode, isOn)
            }
        }, tag)
    }

    override fun reqPetDetectionStatus(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit) {
        // The Boolean callback is wrapped in PetDetectStatusHandler before PetDetectionManager
        // gets it.
        PetDetectionManager.queryPetDetStatus(scope, deviceId, channelID, PetDetectStatusHandler(callback))
    }

    override fun updateDeviceAlias(devID: String, cloudDeviceID: String?, channelID: Int, listType: Int, alias: String) {
        DeviceSettingManagerImpl.updateDeviceAlias(devID, cloudDeviceID, channelID, listType, alias)
    }

    override fun getStorageSizeString(size: Long): String {
        return SettingUtil.getStorageSizeString(size)
    }

    override fun setDeviceNeedRefresh(needRefresh: Boolean, deviceID: String) {
        // Both flags are keyed by device id only. setDeviceAuthorized stores its flag through
        // setLoginFlag.
        DeviceSettingManagerImpl.setDeviceNeedRefresh(needRefresh, deviceID)
    }

    override fun setDeviceAuthorized(authorized: Boolean, deviceID: String) {
        DeviceSettingManagerImpl.setLoginFlag(authorized, deviceID)
    }

    override fun reqPreviewBatteryInfo(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: (PreviewBatteryInfo) -> Unit
    ) {
        // Only a zero error code reaches the callback. On failure the caller gets no call at all.
        // The battery answer is the device's battery section as JSON (with its settings and whether
        // the device was reached); the preview takes its status and first level.
        reqBatteryInfo(scope, devID, channelID, listType) { errorCode, batteryInfo, _, isConnected ->
            if (errorCode == 0) {
                // A failed or unparsable answer leaves info null, and the preview then reports
                // status 0, percent 0 and isDataValid false. Only the first percent value is used:
                // [80, 75] gives 80.
                val info = TPGson.fromJson(batteryInfo, PreviewLowPowerInfoBean::class.java)?.battery?.batteryInfo
                callback(
                    PreviewBatteryInfo(
                        devID, isConnected, info?.status ?: 0, info?.percent?.firstOrNull()?.toInt() ?: 0,
                        isDataValid = info != null
                    )
                )
            }
        }
    }

    override fun reqDeviceOperation(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: LoadCallback) {
        // Device operation events pass through unchanged.
        DeviceSettingManagerImpl.devReqDeviceOperation(scope, devID, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun reqLoadLocationInfo(scope: CoroutineScope, code: String?, callback: (Int) -> Unit) {
        // A null code is passed on. The callback receives only the request's code.
        SolarControllerRepository.requestDistricts(scope, code, callback)
    }

    override fun getLowPowerStatus(devID: String, channelID: Int, listType: Int): LowPowerStatus {
        // Asks only for the "status" section of the low-power config and sends it synchronously on
        // the caller's thread.
        val request = PreviewLowPowerInfoGet(CommonGetBean(arrayListOf("status")))
        val response = TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listType, request)
        // Stays -1 unless the answer parses and carries a status. A device error also gives -1, so
        // callers cannot tell a failed request from an absent value.
        var lowPowerStatus = -1
        return if (response.error == 0) {
            TPGson.fromJson(response.data, PreviewLowPowerInfoBean::class.java)?.lowPower?.status?.status?.let {
                lowPowerStatus = it
            }
            LowPowerStatus(devID, lowPowerStatus)
        } else {
            LowPowerStatus(devID, -1)
        }
    }

    override fun formatStorage(
        deviceId: Long,
        listType: Int,
        diskNames: ArrayList<String>,
        loadCallback: FormatCallback,
        tag: String
    ) {
        // Formats the named disks of the device in one request, with the tag after the wrapper.
        // formatDisk below handles a single disk with a scope.
        DeviceSettingManagerImpl.formatDisks(deviceId, listType, diskNames, object : FormatCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun getLowPowerModeState(cloudDeviceID: String, channelID: Int, listType: Int): Int {
        // Returns the Int that getIntValue holds for the cloud device, channel and list type, with
        // no request made here.
        return DeviceSettingManagerImpl.getIntValue(cloudDeviceID, channelID, listType)
    }

    override fun setRecordSwitch(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        enable: Boolean,
        loadCallback: LoadCallback
    ) {
        // The record switch request goes to SettingRecordManager, and its events pass through
        // unchanged.
        SettingRecordManager.devReqSetRecordSwitch(scope, devID, channelID, listType, enable, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    override fun isDeviceSupportSetting(deviceBean: DeviceForList, listType: Int): Boolean {
        // Takes the list-side device bean and leaves the decision to DeviceSettingManagerImpl.
        return DeviceSettingManagerImpl.isDeviceSupportSetting(deviceBean, listType)
    }

    override fun setChannelImageConfig(
        deviceId: Long,
        listType: Int,
        channelID: Int,
        configType: Int,
        configValue: Int,
        extraValue: Int,
        loadCallback: LoadCallback
    ) {
        // The manager takes channelID before configType and listType last, after extraValue. The
        // arguments are reordered to match.
        DeviceSettingManagerImpl.devReqSetImageConfig(deviceId, channelID, configType, configValue, extraValue, listType, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    override fun modifyDeviceName(
        scope: CoroutineScope,
        devID: String,
        newName: String,
        channelID: Int,
        listType: Int,
        nameType: Int,
        channelIndex: Int,
        callback: LoadCallback,
        tag: String
    ) {
        // nameType and channelIndex go along with the new name, with the tag after the wrapper.
        DeviceSettingManagerImpl.devReqModifyDeviceName(scope, devID, newName, channelID, listType, nameType, channelIndex, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun updateDeviceExtraInfo(devID: String, extraInfo: String?, channelID: Int, listType: Int) {
        DeviceSettingManagerImpl.updateDeviceExtraInfo(devID, extraInfo, channelID, listType)
    }

    override fun startBatteryDoorbellHomeFromFragment(fragment: Fragment, deviceId: Long, channelID: Int, listType: Int) {
        // Same reset-and-seed sequence as startBatteryDoorbellHome, then the launcher is started
        // from the fragment.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        BatteryDoorbellHomeLauncher.startFromFragment(fragment, deviceId, channelID, listType)
    }

    override fun reqChannelsInfo(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: LoadCallback) {
        DeviceSettingManagerImpl.devReqChannelsInfo(scope, devId, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    override fun startForcedRemoval(activity: Activity, deviceId: Long, listType: Int, isFromAdd: Boolean) {
        // Uses channel -1 both for the device lookup and for seeding the context, with no channel
        // chosen.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, -1).getDevID(),
            -1,
            listType
        )
        DeviceAddSetForcedRemovalActivity.start(activity, deviceId, listType, isFromAdd)
    }

    override fun checkCalibration(
        coroutineScope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        calibGroupMap: Map<Int, Int>,
        loadCallback: CalibrationCallback
    ) {
        // Checking shares its map and CalibrationCallback with startCalibration.
        DeviceSettingManagerImpl.devReqCheckCalibrate(coroutineScope, devID, channelID, listType, calibGroupMap, loadCallback)
    }

    /**
     * Nothing to set up. The managers used here are reached statically.
     */
    override fun init(context: Context) {}

    override fun setMotionDetect(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        checked: Boolean,
        callback: (Int) -> Unit
    ) {
        // Hands the checked flag to DeviceSettingManagerImpl.setWifiRoaming together with the
        // caller's scope and callback.
        DeviceSettingManagerImpl.setWifiRoaming(scope, devID, channelID, listType, checked, callback)
    }

    override fun setOsdInfo(scope: CoroutineScope, deviceId: String, channelID: Int, callback: (Int, Boolean) -> Unit) {
        // Re-emits the miniature status from CloudTimeMiniatureRepository as the code and the
        // Boolean.
        CloudTimeMiniatureRepository.getMiniatureStatus(scope, deviceId, channelID) { errorCode, enable ->
            callback(errorCode, enable)
        }
    }

    override fun getLocationInfoList(): List<LocationInfoBean> {
        // Returns the location list SolarControllerRepository holds, typically filled through
        // reqLoadLocationInfo.
        return SolarControllerRepository.getLocationInfoList()
    }

    override fun checkDevicePwd(
        devID: String,
        channelID: Int,
        listType: Int,
        pwd: String,
        callback: LoadCallback,
        tag: String
    ) {
        // Verifies through DevicePasswordManager with a tag. The result comes back in onRequest.
        DevicePasswordManager.verifyDevicePassword(devID, channelID, listType, pwd, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun startBatteryDoorbellPlaybackFromFragment(
        fragment: Fragment,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        playbackTime: Long,
        eventType: Int,
        playbackType: Int,
        fromType: Int
    ) {
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        // Ends in the same fragment launcher as startBatteryDoorbellHomeFromFragment, after the
        // same reset and seed.
        BatteryDoorbellHomeLauncher.startFromFragment(fragment, deviceId, channelID, listType)
    }

    override fun getLowPowerWakeUpStatus(deviceID: String, channelID: Int, listType: Int): Int {
        // Chains through the cached entity to lowPower.wakeupStatus and converts it with
        // getStatusInt.
        return TPDeviceInfoStorageContext.getLowPowerWakeUpStatus(deviceID, channelID, listType).lowPower.wakeupStatus.getStatusInt()
    }

    override fun startBatteryStatisticsDetails(
        activity: Activity,
        statisticsType: Int,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        isSolarController: Boolean
    ) {
        // The statistics type and solar-controller flag tell the details screen what to show. No
        // context reset happens here.
        BatteryStatisticsDetailsActivity.start(activity, statisticsType, deviceId, channelID, listType, isSolarController)
    }

    override fun setRecordMode(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        recordMode: Int,
        callback: LoadCallback
    ) {
        // Uses a named argument for the callback. The overload further down that takes an enabled
        // flag sets the storage extension instead.
        SettingRecordManager.devReqSetRecordMode(scope, devID, channelID, listType, recordMode, callback = object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun getDeviceAddress(cloudDeviceID: String): String {
        // A synchronous read of the simplified address SolarControllerRepository keeps for the
        // cloud device.
        return SolarControllerRepository.getAddressSimplified(cloudDeviceID)
    }

    override fun showSwitchDialog(activity: Activity, isCheckMode: Boolean) {
        // Opens the setting screen with a refresh and the check-mode flag.
        DeviceSettingActivity.startWithRefresh(activity, isCheckMode)
    }

    override fun updateNetworkConfig(
        deviceId: String,
        channelID: Int,
        listType: Int,
        ip: String,
        netmask: String,
        gateway: String
    ) {
        // Updates the cached network config only. updateChannelIpConfig below makes the same call
        // with its arguments in another order.
        SettingManagerContext.updateNetworkConfig(deviceId, channelID, listType, ip, netmask, gateway)
    }

    override fun setDeviceMode(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        mode: Int,
        callback: LoadCallback
    ) {
        // The mode request goes through DeviceModeManager, and its events pass through unchanged.
        DeviceModeManager.devReqSetMode(scope, devID, channelID, listType, mode, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun startDeviceSettingModifyForResult(
        activity: Activity,
        deviceId: Long,
        listType: Int,
        settingType: Int,
        channelID: Int,
        bundle: Bundle?,
        needInit: Boolean
    ) {
        // The device is always looked up. Reset and seeding happen only when needInit is true, so
        // with false the screen reads whatever context is already set.
        val deviceForCover = DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID)
        if (needInit) {
            SettingManagerContext.resetData()
            SettingManagerContext.initData(deviceForCover.getDevID(), channelID, listType)
        }
        DeviceSettingModifyActivity.startWithBundleForResult(activity, deviceId, listType, settingType, channelID, bundle)
    }

    override fun reqRingtoneList(devID: String, channelID: Int, listType: Int, callback: LoadCallback, tag: String) {
        // Ringtone list events pass through with the tag after the wrapper.
        DoorbellSettingManager.devReqRingtoneList(devID, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun reqDoorbellStatusValue(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        callback: StatusCallback
    ) {
        // Forwards the status Int together with the error code.
        DoorbellSettingManager.devReqDoorbellStatusValue(scope, devID, channelID, listType, object : StatusCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int, status: Int) {
                callback.onRequest(errorCode, status)
            }
        })
    }

    override fun loadChannelStorageInfo(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        loadCallback: LoadCallback
    ) {
        // The caller's callback goes in directly. The storage-list variants above wrap it to
        // rebuild beans.
        DeviceSettingManagerImpl.devReqLoadChannelStorageInfo(scope, devID, channelID, listType, loadCallback)
    }

    override fun isFirmwareRemindShown(devID: String, channelID: Int, firmwareVersion: String): Boolean {
        return DeviceSettingManagerImpl.isFirmwareRemindShown(devID, channelID, firmwareVersion)
    }

    override fun setRecordType(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        recordType: Int,
        loadCallback: LoadCallback
    ) {
        // The record type request goes through SettingRecordManager, and its events pass through
        // unchanged.
        SettingRecordManager.devReqSetRecordType(scope, devID, channelID, listType, recordType, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    override fun setChannelMicList(
        scope: CoroutineScope,
        deviceId: String,
        channelIds: IntArray,
        listType: Int,
        callback: LoadCallback
    ) {
        // The channel id array names the channels whose microphone list is sent.
        DeviceSettingManagerImpl.channelMicList(scope, deviceId, channelIds, listType, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun batchModifyChannelPwd(
        devID: String,
        listType: Int,
        channelIdArray: IntArray,
        newPwd: String,
        oldPwd: String,
        callback: LoadCallback
    ) {
        callback.onLoading()
        // The strength is 5 minus the error code of the new-password check. Example: error code 0
        // gives strength 5, and error code 2 gives 3.
        val pwdStrength = 5 - SanityCheckUtilImpl.sanityCheckNewDevicePassword(newPwd, 8, 64).errorCode
        // Runs in a fresh IO scope that no caller owns, so leaving the screen does not cancel it.
        // The callback is still posted on Main when the request ends.
        CoroutineScope(Dispatchers.IO).launch {
            val errorCode = DeviceSettingManagerImpl.devReqBatchModifyChannelPwd(
                devID, listType, channelIdArray, pwdStrength, newPwd, oldPwd
            )
            withContext(Dispatchers.Main) {
                callback.onRequest(errorCode)
            }
        }
    }

    override fun setChannelEnable(
        devID: String,
        channelID: Int,
        listType: Int,
        enable: Boolean,
        loadCallback: LoadCallback,
        tag: String
    ) {
        // Enables or disables one channel, with the tag after the wrapper.
        DeviceSettingManagerImpl.devReqSetChannelEnable(devID, channelID, listType, enable, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        }, tag)
    }

    override fun getDeviceForSetting(deviceID: String, channelID: Int, listType: Int): DeviceForSetting {
        return DeviceSettingManagerImpl.getDeviceForSetting(deviceID, channelID, listType)
    }

    /** A channel of the owner's list whose device is offline can't be reached for its media. */
    override fun isChannelUnavailable(cloudDeviceId: String, channelId: Int): Boolean {
        // Always looks the device up with list type 0, whatever list the caller uses.
        return !DeviceSettingManagerImpl.getDeviceForSetting(cloudDeviceId, channelId, 0).isOnline()
    }

    override fun reqImageSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: SwitchCallback) {
        // onLoading fires before the request is built. The section name comes from
        // buildMultiSensorName with the "switch" suffix, and it is the only section asked for.
        loadCallback.onLoading()
        val imageConfigGet = ImageComfigGet()
        val sectionName = TPDeviceInfoStorageContext.buildMultiSensorName(devID, channelID, listType, false, "switch")
        val sectionList = ArrayList<String>()
        sectionList.add(sectionName)
        imageConfigGet.image = CommonGetBean(sectionList)
        // RequestHelper runs the synchronous device request in the scope. On success the error
        // code and the switch state, parsed from the response for that same section name, reach
        // onRequest.
        RequestHelper.executeRequest(
            scope = scope,
            request = {
                TPDeviceInfoStorageContext.sendDeviceRequest(devID, channelID, listType, imageConfigGet)
            },
            onSuccess = { response ->
                loadCallback.onRequest(response.error, SettingUtil.isImageSwitchOn(response.data, sectionName))
            }
        )
    }

    override fun setAutoUpgrade(
        scope: CoroutineScope,
        deviceId: Long,
        listType: Int,
        channelID: Int,
        enable: Boolean,
        callback: UpgradeCallback
    ) {
        // Sets auto upgrade for the numeric device id and channel, and both events pass through
        // unchanged.
        DeviceSettingManagerImpl.devReqSetAutoUpgrade(scope, deviceId, listType, channelID, enable, object : UpgradeCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun startBatteryStatisticsDetailsFromFragment(
        activity: Activity,
        fragment: Fragment,
        statisticsType: Int,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        isSolarController: Boolean
    ) {
        // Like startBatteryStatisticsDetails, but the screen is started with the fragment as well
        // as the activity.
        BatteryStatisticsDetailsActivity.startFromFragment(activity, fragment, statisticsType, deviceId, channelID, listType, isSolarController)
    }

    override fun reqChannelsAbility(scope: CoroutineScope, devId: String, channelID: Int, listType: Int, loadCallback: LoadCallback) {
        // Channel ability events pass through unchanged.
        DeviceSettingManagerImpl.devReqChannelsAbility(scope, devId, channelID, listType, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    override fun startDeviceMusicPlayer(activity: Activity, deviceId: Long, channelID: Int, listType: Int) {
        DeviceMusicPlayerActivity.start(activity, deviceId, channelID, listType)
    }

    override fun startBatteryDoorbellBattery(activity: Activity, deviceId: Long, channelID: Int, listType: Int) {
        // Same reset and seed as the home launchers, then the battery screen opens. Its launcher
        // takes listType before channelID.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        BatteryDoorbellBatteryLauncher.startBatteryActivity(activity, deviceId, listType, channelID)
    }

    override fun isStorageAbnormal(sdCardInfo: DeviceStorageInfo): Boolean {
        // && binds tighter than ||, so storage counts as abnormal when the status is none of 1, 2,
        // 3, 4, 7 or 10, or when it is write-protected, read-only, or has detectStatus 2, 3, 4, 7
        // or 8. Example: status 2 with detectStatus 0 and no protection is normal, while status 5
        // is abnormal. The storage lists built in this class call SettingUtil.isStorageAbnormal
        // instead.
        return sdCardInfo.status != 2 && sdCardInfo.status != 3 && sdCardInfo.status != 4
                && sdCardInfo.status != 7 && sdCardInfo.status != 10 && sdCardInfo.status != 1
                || sdCardInfo.isWriteProtect || sdCardInfo.isReadOnly || sdCardInfo.detectStatus == 4
                || sdCardInfo.detectStatus == 3 || sdCardInfo.detectStatus == 2
                || sdCardInfo.detectStatus == 7 || sdCardInfo.detectStatus == 8
    }

    override fun setChannelsStatus(
        scope: CoroutineScope,
        devId: String,
        channelID: Int,
        listType: Int,
        channelIds: IntArray,
        loadCallback: LoadCallback
    ) {
        // Applies status to the listed channels, and the events pass through unchanged.
        DeviceSettingManagerImpl.devReqSetChannelsStatus(scope, devId, channelID, listType, channelIds, object : LoadCallback {
            override fun onLoading() {
                loadCallback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                loadCallback.onRequest(errorCode)
            }
        })
    }

    override fun getSettingVersion(): Int {
        return AppConfigManager.getAudioAlgorithmVersion()
    }

    override fun reqFirmwareUpgradeInfo(deviceId: Long, listType: Int, channelID: Int, tag: String) {
        // Fires the upgrade info request with only a tag. No callback is passed.
        DeviceSettingManagerImpl.devReqFirmwareUpgradeInfo(deviceId, listType, channelID, tag)
    }

    override fun requestUpgradeInfo(
        scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, listener: StatusListener
    ) {
        // The listener is handed over directly.
        DeviceSettingManagerImpl.requestUpgradeInfo(scope, deviceId, channelId, listType, listener)
    }

    override fun openCrossSettings(
        activity: Activity,
        fragment: Fragment,
        deviceId: Long,
        channelID: Int,
        listType: Int,
        settingType: Int,
        bundle: Bundle?
    ) {
        // Reset and seed, then the modify screen starts from the fragment with the setting type
        // and bundle.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        DeviceSettingModifyActivity.startFromFragmentWithBundle(activity, fragment, deviceId, channelID, listType, settingType, bundle)
    }

    override fun reqFeatureSupport(devID: String, channelID: Int, listType: Int, callback: StorageLoadCallback<Boolean>) {
        // The Boolean support answer is delivered through the caller's StorageLoadCallback.
        DeviceSettingManagerImpl.devReqFeatureSupport(devID, channelID, listType, callback)
    }

    override fun updateSwitchStatus(devID: String, channelID: Int, listType: Int, enable: Boolean) {
        // SettingManagerContext takes listType before channelID, so the arguments are reordered.
        SettingManagerContext.updateSwitchStatus(devID, listType, channelID, enable)
    }

    fun getBatteryStatusString(batteryModel: BatteryStatusModel, devID: String, channelID: Int, listType: Int): Pair<String, String> {
        val batteryList = ArrayList<Int>()
        // Temperatures equal to -40 are skipped. Of the rest, the first in order battery 1, 2, 3
        // is used.
        if (batteryModel.battery1Temperature != -40) {
            batteryList.add(batteryModel.battery1Temperature)
        }
        if (batteryModel.battery2Temperature != -40) {
            batteryList.add(batteryModel.battery2Temperature)
        }
        if (batteryModel.battery3Temperature != -40) {
            batteryList.add(batteryModel.battery3Temperature)
        }
        // With no usable temperature the value defaults to 4, which fails the < 3 test below, so
        // the result is "not charging" and the state resets to 0.
        val batteryTemp = batteryList.firstOrNull() ?: 4
        val deviceForSetting = DeviceSettingManagerImpl.getDeviceForSetting(devID, channelID, listType)
        // With the capability the reported watts are used. Otherwise input is panel voltage ×
        // panel current and output is payload current × 12. Example: 18 × 0.5 = 9 input against
        // 0.6 × 12 = 7.2 output.
        val inputWatts = if (deviceForSetting.isSupportSolarControllerCapability) {
            batteryModel.inputWatt
        } else {
            batteryModel.panelVoltage * batteryModel.panelCurrent
        }
        val outputWatts = if (deviceForSetting.isSupportSolarControllerCapability) {
            batteryModel.outputWatt
        } else {
            batteryModel.payloadOutPutCurrent * 12
        }
        // A change needs a gap above 1.0 in the right direction. From state 0, input 9 against
        // output 7.2 (gap 1.8) flips to charging (3). From state 3, it flips back only once output
        // exceeds input by more than 1.0. An equal or smaller gap keeps the current verdict.
        val statusTextResId = if (batteryTemp < 3) {
            if (batteryLevelState == 0) {
                if (inputWatts - outputWatts > 1.0) {
                    batteryLevelState = 3
                    StringRes.batteryStatusCharging
                } else {
                    batteryLevelState = 0
                    StringRes.batteryStatusNotCharging
                }
            } else {
                if (outputWatts - inputWatts > 1.0) {
                    batteryLevelState = 0
                    StringRes.batteryStatusNotCharging
                } else {
                    batteryLevelState = 3
                    StringRes.batteryStatusCharging
                }
            }
        } else {
            batteryLevelState = 0
            StringRes.batteryStatusNotCharging
        }

        return Pair(
            SettingUtil.getBatteryPercentText(batteryModel.batteryPercentage.toInt()),
            BaseApplication.BASEINSTANCE.getString(statusTextResId)
        )
    }

    override fun checkSecurityBulletinStatus(
        scope: CoroutineScope,
        deviceId: String,
        channelID: Int,
        callback: (Int, CheckSecurityBulletinStatusBean, String) -> Unit
    ) {
        // A null bean from SecurityBulletinSettings becomes CheckSecurityBulletinStatusBean(null,
        // null), so the callback always receives a bean.
        SecurityBulletinSettings.getSecurityBulletinStatus(scope, deviceId, channelID) { code, bean, message ->
            callback(code, bean ?: CheckSecurityBulletinStatusBean(null, null), message)
        }
    }

    override fun formatDisk(
        scope: CoroutineScope,
        devID: String,
        listType: Int,
        channelID: Int,
        diskName: String,
        callback: FormatCallback
    ) {
        // The manager takes diskName before channelID, so the arguments are reordered. Both events
        // pass through.
        DeviceSettingManagerImpl.formatDisk(scope, devID, listType, diskName, channelID, object : FormatCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun isDeviceLinkageSupport(deviceID: String, listType: Int): Boolean {
        // Decides from the device id and list type alone.
        return DeviceSettingManagerImpl.isDeviceLinkageSupport(deviceID, listType)
    }

    override fun batchSetPassword(
        scope: CoroutineScope,
        devIDs: ArrayList<Long>,
        newPwd: String,
        veriCode: String,
        callback: (DeviceBatchSetPwdResponse) -> Unit
    ) {
        // Sets one password on all the listed devices using the verify code. The callback receives
        // the batch response as DeviceSettingManagerImpl builds it.
        DeviceSettingManagerImpl.setDevicePwdBatch(scope, devIDs, newPwd, veriCode, callback)
    }

    override fun reqMultimediaUploadSpaceLeft(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        callback: (Int, Int) -> Unit
    ) {
        // The request bean passes the text "null" to SystemGet, not a Kotlin null.
        val request = ReqMultimediaUploadSpaceLeft(SystemGet("null"))
        // Success always reports code 0 with the space left. An error reports its code with 0
        // space, so callers must check the code before trusting a 0.
        RequestHelper.executeRequest(
            scope = scope,
            request = {
                DeviceSettingManagerImpl.devReqMultimediaUploadSpaceLeft(devID, channelID, request)
            },
            onSuccess = { spaceLeft ->
                callback(0, spaceLeft)
            },
            onError = { errorCode ->
                callback(errorCode, 0)
            }
        )
    }

    override fun modifyChannelPassword(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        listType: Int,
        pwdStrength: Int,
        newPwd: String,
        oldPwd: String,
        callback: LoadCallback
    ) {
        // The manager takes listType before channelID. The strength is the caller's own value,
        // unlike batchModifyChannelPwd, which computes it.
        DeviceSettingManagerImpl.devReqModifyChannelPassword(scope, devID, listType, channelID, pwdStrength, newPwd, oldPwd, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onRequest(errorCode)
            }
        })
    }

    override fun getDoorbellCapability(devID: String, channelID: Int, listType: Int): DoorbellCapabilityBean {
        // Reads the cached capability for the channel through DoorbellSettingManager. No request
        // is made.
        return DoorbellSettingManager.getDoorbellCapabilityOf(devID, channelID, listType)
    }

    override fun startDeviceSettingModifyWithoutDevice(activity: Activity, listType: Int, settingType: Int, bundle: Bundle?) {
        // Opens the modify screen from the bottom with no device and no context reset.
        DeviceSettingModifyActivity.startFromBottomForResult(activity, listType, settingType, bundle)
    }

    override fun getCloudServiceState(cloudDevID: String, channelID: Int, listType: Int, isForce: Boolean): Int {
        // isForce is passed on to getServiceState, with listType placed before channelID.
        return SettingManagerContext.getServiceState(cloudDevID, listType, channelID, isForce)
    }

    override fun isSonicDeviceAdd(): Boolean {
        // The account is the first user's name. The path is filesDir, separator, account, then the
        // device-add directory and voice file name, all joined without further separators.
        val userList = AccountServiceContext.getAccountService().getUserList().orEmpty()
        var isSonic = false
        val account = if (userList.isEmpty()) "" else userList[0].userName
        val fileToString = StringUtils.getFileToString(
            BaseApplication.BASEINSTANCE.filesDir.absolutePath + File.separator + account
                    + IPCAppBaseConstants.DEVICE_ADD_DIR + IPCAppBaseConstants.DEVICE_ADD_VOICE_FILE
        )
        // An empty or missing file leaves the answer false. Only a parsed file whose sonicType is
        // 1 gives true.
        if (!TextUtils.isEmpty(fileToString)) {
            val voice = TPGson.fromJson(fileToString, DeviceAddVoice::class.java)
            if (voice != null && voice.sonicType == 1) {
                isSonic = true
            }
        }
        return isSonic
    }

    override fun loadRingtoneAdjustList(isDefault: Boolean, usage: String, callback: ResultCallback<List<AudioRingtoneAdjustBean>>) {
        // As in loadCloudAudioDetails, only the code and result reach the caller.
        // The cloud request of SettingAudioManagerImp.getCloudVoiceListByPage is asked directly:
        // rawDevCloudReqGetCloudVoiceListByPage.
        CoroutineScope(Dispatchers.IO).launch {
            // Runs in a fresh IO scope, not tied to any caller. The code and list are destructured
            // from the pair and posted on Main.
            val (code, list) = rawDevCloudReqGetCloudVoiceListByPage(isDefault, usage)
            withContext(Dispatchers.Main) {
                callback.onResult(code, list, null)
            }
        }
    }

    override fun startDeviceSettingWithSnapshot(
        activity: Activity,
        deviceId: Long,
        listType: Int,
        channelID: Int,
        snapShotUrl: String
    ) {
        DeviceSettingActivity.startWithSnapshot(activity, deviceId, listType, channelID, snapShotUrl)
    }

    override fun getDeviceSolarControllerStatus(devID: String, channelID: Int, listType: Int): Pair<String, String>? {
        val devInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForSetting")
            .navigation() as DevInfoServiceForSetting
        val deviceForSetting = devInfoService.findDeviceForSettingByChannel(devID, channelID, listType)
        // Uses the repository's cached status only, with no request. If the cache belongs to
        // another device or channel the result stays null.
        val status = SolarControllerRepository.deviceStatus
        var result: Pair<String, String>? = null
        if (status.devID == devID && status.channelID == channelID) {
            // The same branch as reqSolarControllerStatus: capability devices read the percent and
            // status, and the others go through the power comparison, which can also update
            // batteryLevelState.
            result = if (deviceForSetting.isSupportSolarControllerCapability) {
                val batteryPercentage = status.batteryPercentage.toInt()
                Pair(
                    SettingUtil.getBatteryPercentText(batteryPercentage),
                    SettingUtil.getBatteryStatusText(status.status, batteryPercentage, true)
                )
            } else {
                getBatteryStatusString(status, devID, channelID, listType)
            }
        }
        return result
    }

    override fun startDeviceSettingModifyByType(
        activity: Activity,
        deviceId: Long,
        listType: Int,
        settingType: Int,
        channelID: Int
    ) {
        // Reset and seed, then the modify screen opens for a result without a bundle.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        DeviceSettingModifyActivity.startForResult(activity, deviceId, listType, settingType, channelID)
    }

    override fun reqRecordPlan(scope: CoroutineScope, deviceId: Long, listType: Int, callback: (String) -> Unit) {
        // The manager reports only a code. getRecordPlanString turns that code and the device's
        // stored plan into the text the caller receives.
        DeviceSettingManagerImpl.devReqRecordPlan(scope, deviceId, listType) { errorCode ->
            callback(DeviceSettingManagerImpl.getRecordPlanString(deviceId, listType, errorCode))
        }
    }

    override fun getStorageStatus(deviceId: String, channelId: Int, type: Int): Int {
        // Returns what TPDeviceInfoStorageContext.wakeupLowPower gives for the device and channel,
        // with type passed in the list-type position. requestWakeUp below makes the same call
        // asynchronously.
        return TPDeviceInfoStorageContext.wakeupLowPower(deviceId, channelId, type)
    }

    override fun notifyDeviceInfoChanged(devID: String, cloudDeviceID: String?, channelID: Int, listType: Int) {
        // Resolves the device-info service by class rather than by path and asks it to refresh the
        // channel's status.
        ARouter.getInstance().navigation(DevInfoServiceForSetting::class.java).updateChannelStatus(devID, cloudDeviceID, channelID, listType)
    }

    override fun addFirmwareUpgradeListener(deviceId: Long, channelID: Int, listener: TaskListener) {
        // Listeners are registered per device and channel. Removal has to pass the same listener
        // object under the same keys for the pair to match.
        DeviceSettingManagerImpl.addFirmwareUpgradeListener(deviceId, channelID, listener)
    }

    override fun removeFirmwareUpgradeListener(deviceId: Long, channelID: Int, listener: TaskListener) {
        DeviceSettingManagerImpl.removeFirmwareUpgradeListener(deviceId, channelID, listener)
    }

    override fun queryPushSwitch(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, handler: ResponseHandler<Boolean>) {
        // The handler is passed on as is, and it receives the push switch Boolean.
        DeviceSettingManagerImpl.devReqPushSwitch(scope, cloudDeviceID, channelID, handler)
    }

    override fun queryPushStatus(scope: CoroutineScope, cloudDeviceID: String, channelID: Int, listType: Int, callback: (Int) -> Unit) {
        // The callback receives only an Int.
        DeviceSettingManagerImpl.devReqPushStatus(scope, cloudDeviceID, channelID, listType, callback)
    }

    override fun getWifiSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Int, Boolean) -> Unit) {
        // Reads the Wi-Fi switch as a code and a Boolean. setWifiSwitch below writes it and
        // reports only a code.
        DeviceSettingManagerImpl.devReqWifiSwitch(scope, devID, channelID, listType, callback)
    }

    override fun setWifiSwitch(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, enable: Boolean, callback: (Int) -> Unit) {
        DeviceSettingManagerImpl.devReqSetWifiSwitch(scope, devID, channelID, listType, enable, callback)
    }

    override fun requestFirmwareUpgrade(deviceId: Long, listType: Int, channelID: Int, tag: String) {
        // Fires the upgrade with a tag only. Progress arrives through the listeners added with
        // addFirmwareUpgradeListener.
        DeviceSettingManagerImpl.devReqFirmwareUpgrade(deviceId, listType, channelID, tag)
    }

    override fun setWifiMapEnabled(deviceId: String, channelID: Int, listType: Int, enable: Boolean, listener: StatusListener) {
        // The listener is passed on directly.
        DeviceSettingManagerImpl.devReqSetWifiMap(deviceId, channelID, listType, enable, listener)
    }

    override fun queryCloudStatus(cloudDeviceID: String, listType: Int, listener: StatusListener) {
        // Addressed by cloud id and list type, with no channel.
        DeviceSettingManagerImpl.devReqCloudStatus(cloudDeviceID, listType, listener)
    }

    override fun reqDeviceInfo(scope: CoroutineScope, deviceId: Long, channelId: Int, callback: (String) -> Unit) {
        // reqDeviceInfo answers through devReqDeviceIp, so the String the callback receives is
        // what that request returns.
        DeviceSettingManagerImpl.devReqDeviceIp(scope, deviceId, channelId, callback)
    }

    override fun setRecordLimit(
        scope: CoroutineScope, deviceId: Long, channelId: Int, listType: Int, flag: Boolean, listener: TaskListener
    ) {
        // Passes the scope, device, channel, list type and listener to devReqUpgradeFirmware.
        DeviceSettingManagerImpl.devReqUpgradeFirmware(scope, deviceId, channelId, listType, listener)
    }

    override fun setDeviceVadStatus(devID: String, channelID: Int, status: Int) {
        // A call that returns nothing and takes no callback.
        DeviceSettingManagerImpl.devReqSetVadStatus(devID, channelID, status)
    }

    override fun startDeviceSetting(
        activity: Activity, deviceId: Long, channelID: Int, listType: Int,
        parentDeviceId: Long, parentChannelId: Int, parentListType: Int, jumpFrom: Int
    ) {
        // Reset and seed for the child device, then the launcher gets both the child's and the
        // parent's ids, channel and list type, plus jumpFrom.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        BatteryDoorbellHomeLauncher.startFromActivityWithChannel(
            activity, deviceId, channelID, listType, parentDeviceId, parentChannelId, parentListType, jumpFrom
        )
    }

    override fun startDeviceSettingForResult(
        fragment: Fragment, deviceId: Long, channelID: Int, listType: Int,
        parentDeviceId: Long, parentChannelId: Int, parentListType: Int, jumpFrom: Int
    ) {
        // The fragment form of the overload above, with the same reset and seed.
        SettingManagerContext.resetData()
        SettingManagerContext.initData(
            DeviceSettingManagerImpl.getDeviceForSettingById(deviceId, listType, channelID).getDevID(),
            channelID,
            listType
        )
        BatteryDoorbellHomeLauncher.startFromFragmentWithChannel(
            fragment, deviceId, channelID, listType, parentDeviceId, parentChannelId, parentListType, jumpFrom
        )
    }

    /** The recorder's storage extension (harddisk_manage's hd_extend): 1/0 for on, then its mode. */
    override fun getStorageSettings(scope: CoroutineScope, devID: String, listType: Int, listener: PairListener<Int>) {
        // The whole read and the listener calls happen inside hardDiskExtendStatusCoroutine2 on
        // IO. No loading event is sent first.
        scope.launch(Dispatchers.IO) { hardDiskExtendStatusCoroutine2(devID, listType, listener) }
    }

    /** Reads the device's storage list again (see getDeviceStorageInfoList, getDevStorageInfoForMsgList). */
    override fun reqDeviceStatus(scope: CoroutineScope, devID: String, listType: Int, listener: StatusListener) {
        // Converts LoadCallback to StatusListener: onRequest becomes onFinish with the same code.
        DeviceSettingManagerImpl.devReqLoadStorageInfo(scope, devID, listType, object : LoadCallback {
            override fun onLoading() {
                listener.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                listener.onFinish(errorCode)
            }
        })
    }

    /** The recording volume per day without extension and in each extension mode (low to extreme). */
    override fun loadStorageRatios(scope: CoroutineScope, devID: String, listType: Int, listener: ResultListener<DoubleArray>) {
        // onRequest fires synchronously before the IO work. The per-day sizes then reach the
        // listener from devReqGetRecordSizeOfOneDay.
        listener.onRequest()
        scope.launch(Dispatchers.IO) { devReqGetRecordSizeOfOneDay(devID, listType, listener) }
    }

    override fun loadRecordStartTime(scope: CoroutineScope, devID: String, listType: Int, listener: ResultListener<Long?>) {
        listener.onRequest()
        // Same shape as loadStorageRatios. The earliest record time may be null, and
        // earlistRecordTimeCoroutine delivers it to the listener.
        scope.launch(Dispatchers.IO) { earlistRecordTimeCoroutine(devID, listType, listener) }
    }

    /** Turns the recorder's storage extension on or off in the given mode (1 low to 4 extreme). */
    override fun setRecordMode(
        scope: CoroutineScope, devID: String, listType: Int, enabled: Boolean, recordMode: Int, listener: StatusListener
    ) {
        // onLoading fires on the caller's thread. The enabled flag and mode are then sent on IO,
        // and devReqSetHardDiskExtendStatus reports back to the listener.
        listener.onLoading()
        scope.launch(Dispatchers.IO) { devReqSetHardDiskExtendStatus(enabled, recordMode, devID, listType, listener) }
    }

    /** The recorder's space left for uploaded media, in MB. */
    override fun loadStorageSize(scope: CoroutineScope, devID: String, listType: Int, callback: (Int, Long) -> Unit) {
        // Channel -1 addresses the recorder itself. The Int space is widened to Long, and on error
        // the size is 0.
        reqMultimediaUploadSpaceLeft(scope, devID, -1) { errorCode, spaceLeft -> callback(errorCode, spaceLeft.toLong()) }
    }

    override fun loadDeviceSetting(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, loadCallback: LoadCallback) {
        // The caller's callback is passed straight through.
        DeviceSettingManagerImpl.devReqLoadDeviceSetting(scope, devID, channelID, listType, loadCallback)
    }

    override fun updateChannelIpConfig(devID: String, listType: Int, channelID: Int, ip: String, netmask: String, gateway: String) {
        // The same context update as updateNetworkConfig, with the arguments reordered from this
        // method's order (list type before channel).
        SettingManagerContext.updateNetworkConfig(devID, channelID, listType, ip, netmask, gateway)
    }

    /** The cloud reminders' event types, in the order their picker lists them, and their names. */
    private val reminderEventTypes = intArrayOf(21, 2, 4, 5)
    /**
     * Must stay the same length and order as reminderEventTypes, since an index into one picks the
     * entry of the other.
     */
    private val reminderEventNames = intArrayOf(
        StringRes.cloud_reminder_event_type_21, StringRes.cloud_reminder_event_type_2,
        StringRes.cloud_reminder_event_type_4, StringRes.cloud_reminder_event_type_5
    )

    /**
     * Returns -1 for an event type not in the list. Example: 4 gives index 2.
     */
    override fun getEventTypeIndex(eventType: Int): Int = reminderEventTypes.indexOf(eventType)

    /**
     * An index out of range, including -1 from getEventTypeIndex, gives "". Otherwise it returns
     * the resolved string, so index 2 yields the text of cloud_reminder_event_type_4.
     */
    override fun setReady(eventTypeIndex: Int): String =
        reminderEventNames.getOrNull(eventTypeIndex)?.let { BaseApplication.BASEINSTANCE.getString(it) } ?: ""

    override fun devReqGetAudioSettings(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, listener: StatusListener) {
        // Reads the audio settings into the listener.
        DeviceSettingManagerImpl.devReqGetAudioSettings(scope, deviceId, channelId, listType, listener)
    }

    override fun devReqSetVolume(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, volume: Int, listener: StatusListener) {
        DeviceSettingManagerImpl.devReqSetVolume(scope, deviceId, channelId, listType, volume, listener)
    }

    override fun devReqGetAudioLibList(
        deviceId: String, channelId: Int, listType: Int, isRefresh: Boolean, listener: FinishListener, tag: String
    ) {
        // Passes the listener and tag to the manager.
        DeviceSettingManagerImpl.devReqGetAudioLibList(deviceId, channelId, listType, listener, tag)
    }

    override fun fetchCloudVoiceList(isRefresh: Boolean, tag: String, callback: ResultCallback<List<AudioRingtoneAdjustBean>>) {
        // As loadRingtoneAdjustList: the cloud's voice list by page.
        callback.onRequest()
        // callback.onRequest fires before this fresh IO scope starts. isRefresh and tag fill the
        // two arguments of the voice-list request, and the code and list are posted on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val (code, list) = rawDevCloudReqGetCloudVoiceListByPage(isRefresh, tag)
            withContext(Dispatchers.Main) {
                callback.onResult(code, list, null)
            }
        }
    }

    override fun devReqHangUpDoorbellRing(deviceId: String, channelId: Int, listType: Int, listener: StatusListener, tag: String) {
        // Hangs up the ringing doorbell through the manager, with the caller's listener and tag.
        DeviceSettingManagerImpl.devReqHangUpDoorbellRing(deviceId, channelId, listType, listener, tag)
    }

    override fun setTalkMode(deviceId: String, channelId: Int, talkMode: Int) {
        // A call that returns nothing, addressed by device and channel only.
        DeviceSettingManagerImpl.devReqSetTalkMode(deviceId, channelId, talkMode)
    }

    override fun sendAlarmRequest(devID: String, listType: Int, channelID: Int, channelPwd: String, listener: StatusListener, tag: String) {
        // Hands the channel password to devReqUpdateRemoteChannelPwd with the listener and tag.
        DeviceSettingManagerImpl.devReqUpdateRemoteChannelPwd(devID, listType, channelID, channelPwd, listener, tag)
    }

    companion object

    /**
     * A synchronized set, so adds and removes from different threads do not corrupt it. Adding an
     * id twice or removing one that is absent changes nothing.
     */
    private val verifiedDevices = java.util.Collections.synchronizedSet(HashSet<String>())

    override fun setPasswordVerified(verified: Boolean, devID: String) {
        // true adds the device id and false removes it, so the set ends up holding the ids last
        // marked verified.
        if (verified) verifiedDevices.add(devID) else verifiedDevices.remove(devID)
    }

    override fun uploadClientRecord(scope: CoroutineScope, devID: String, uploadTime: Long, recordType: String, clientType: String,
                                    clientId: String, ip: String, shareToken: String?, model: String, listener: ResultListener<String>) {
        // Same upload as bindDeviceAccount, except that uploadTime takes the Long slot, shareToken
        // goes in the access position and the feature flag is fixed to false.
        ClientRecordManager.uploadClientRecord(scope, devID, uploadTime, recordType, clientType, clientId, ip, object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                listener.onResult(code, response, message)
            }
        }, shareToken, false)
    }

    override fun requestWakeUp(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, listener: StatusListener, tag: String) {
        // onLoading fires before the IO wake-up. The Int that wakeupLowPower returns is passed to
        // onFinish on Main.
        listener.onLoading()
        scope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val result = TPDeviceInfoStorageContext.wakeupLowPower(devID, channelID, listType)
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) { listener.onFinish(result) }
        }
    }

    override fun getBackendFrameStatus(scope: CoroutineScope, devID: String, channelID: Int, listType: Int, callback: (Boolean) -> Unit) {
        // True only when the request succeeded and at least one frame status has
        // boxDisplayEnabled. An empty list or any error gives false.
        reqBackendFrameStatus(scope, devID, channelID, listType) { code, list ->
            callback(code == 0 && list.any { it.boxDisplayEnabled })
        }
    }
}
