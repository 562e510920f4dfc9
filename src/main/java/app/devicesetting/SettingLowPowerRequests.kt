/*
 * Sends low-power and AOV settings requests to one device channel and copies successful results
 * into the shared state in SettingManagerContext. Most methods launch on Dispatchers.IO, call
 * TPDeviceInfoStorageContext.sendDeviceRequest with a LowPowerGet or LowPowerSet body, then switch
 * to Dispatchers.Main to update state and invoke the callback with the error code. Get requests
 * list the node names to read in a CommonGetBean and parse the reply data as LowPowerResponseBean;
 * set requests build a LowPowerBean holding only the node being changed. devReqGetPowerMode
 * instead goes through SettingManagerContext.getRespFromDevice and wraps the caller's DevCallback.
 * State changes happen only when error is 0, and always before the callback, so callers can read
 * the updated values inside it.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.AovConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonGetBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerGet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerResponseBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LowPowerSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SleepIntervalsBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settingmanager.SettingLowPowerManager

/**
 * Holds no state of its own; every result is stored through SettingManagerContext.
 */
object SettingLowPowerRequests : SettingLowPowerManager {

    override fun devReqGetAOVConfig(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        callback: (Int) -> Unit
    ) {
        // The device request is a blocking call, so it runs on the IO dispatcher rather than the
        // caller's thread.
        scope.launch(Dispatchers.IO) {
            val multiNodesGetBean = CommonGetBean(
                arrayListOf("aov_config")
            )
            val doActionResult = TPDeviceInfoStorageContext
                .sendDeviceRequest(devID, channelID, channelType, LowPowerGet(multiNodesGetBean))
            // State updates and the callback both run on Main, so listeners of
            // SettingManagerContext see changes on that thread.
            withContext(Dispatchers.Main) {
                // A non-zero error skips parsing entirely, but the callback below still receives
                // the code.
                if (doActionResult.error == 0) {
                    // Each null step in this chain (unparsable data, no low-power object, no
                    // aov_config) skips all updates, and each field is applied only when present,
                    // so a reply holding just recordTime leaves resolution and interval unchanged.
                    TPGson.fromJson(
                        doActionResult.data,
                        LowPowerResponseBean::class.java
                    )?.lowPower?.aovConfig?.let {
                        it.recordResolution?.let { recordResolution ->
                            SettingManagerContext.updateRecordResolution(
                                recordResolution
                            )
                        }
                        it.recordTime?.let { recordTime ->
                            SettingManagerContext
                                .updateRecordTime(recordTime.toInt())
                        }
                        it.detInterval?.let { detectInterval ->
                            SettingManagerContext
                                .updateDetectInterval(detectInterval.toInt())
                        }
                    }
                }
                callback.invoke(doActionResult.error)
            }
        }
    }

    override fun devReqGetPowerMode(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        callback: DevCallback
    ) {
        // Uses the scope's own dispatcher; the request and any thread switching are left to
        // getRespFromDevice.
        scope.launch {
            val multiNodesGetBean = CommonGetBean(
                arrayListOf(
                    "power_mode",
                    "status"
                )
            )
            SettingManagerContext
                .getRespFromDevice(scope,
                    devID,
                    channelID,
                    channelType,
                    LowPowerGet(
                        multiNodesGetBean
                    ),
                    callback = object : DevCallback {
                        // Wraps the caller's callback so that local state is updated before the
                        // caller sees the response.
                        override fun onResponse(response: DevResponse) {
                            if (response.error == 0) {
                                val bean = TPGson.fromJson(
                                    response.data,
                                    LowPowerResponseBean::class.java
                                )
                                bean?.lowPower?.powerMode?.let { powerMode ->
                                    SettingManagerContext.updatePowerModeType(powerMode.userModeInt)
                                    SettingManagerContext.updateAutoSwitchIsOn(powerMode.autoSwitchStyleInt)
                                }
                                // updateIsEnableStatus gets true for any status other than 1; for
                                // example, status 1 gives false and status 0 gives true.
                                bean?.lowPower?.status?.status?.let { statusNum ->
                                    statusNum.toInt().apply {
                                        SettingManagerContext
                                            .updateStatusNum(this)
                                        SettingManagerContext
                                            .updateIsEnableStatus(this != 1)
                                    }
                                }
                            }

                            // Forwarded whether or not the request succeeded, so the caller must
                            // check response.error itself.
                            callback.onResponse(response)
                        }

                        // Loading notifications pass straight through with no state change.
                        override fun onLoading() {
                            callback.onLoading()
                        }
                    })

        }
    }


    override fun devReqSetAOVConfig(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        recordResolution: String?,
        recordTime: Int?,
        detInterval: Int?,
        callback: (Int) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {

            // Parameters left null are still handed to AovConfig; only the non-null ones are
            // copied into local state afterwards.
            val multiNodesSetBean = LowPowerBean(
                aovConfig = AovConfig(recordResolution, recordTime, detInterval)
            )
            val doActionResult =
                TPDeviceInfoStorageContext.sendDeviceRequest(
                    devID,
                    channelID,
                    channelType,
                    LowPowerSet(multiNodesSetBean)
                )
            withContext(Dispatchers.Main) {
                if (doActionResult.error == 0) {
                    // Local state takes the requested values, not values read back from the
                    // device, on the assumption that error 0 means the device accepted them.
                    if (recordResolution != null) {
                        SettingManagerContext.updateRecordResolution(recordResolution)
                    }
                    if (recordTime != null) {
                        SettingManagerContext.updateRecordTime(recordTime)
                    }
                    if (detInterval != null) {
                        SettingManagerContext.updateDetectInterval(detInterval)
                    }
                }
                callback.invoke(doActionResult.error)
            }
        }
    }

    override fun devReqSetAOVFrameIntervals(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        frameInterval: Int,
        callback: (Int) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {

            // Only sleepIntervals is filled, so this request changes the frame interval alone.
            val multiNodesSetBean = LowPowerBean(
                sleepIntervals = SleepIntervalsBean(frameInterval)
            )
            val doActionResult =
                TPDeviceInfoStorageContext.sendDeviceRequest(
                    devID,
                    channelID,
                    channelType,
                    LowPowerSet(multiNodesSetBean)
                )
            withContext(Dispatchers.Main) {
                if (doActionResult.error == 0) {
                    // As with the AOV setter, the stored interval is the value that was sent, not
                    // one reported by the device.
                    SettingManagerContext.updateFrameInterval(frameInterval)
                }
                callback.invoke(doActionResult.error)
            }
        }
    }

    override fun devReqGetAOVFrameIntervals(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        callback: (Int) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {

            // Reads only the sleep_intervals node.
            val multiNodesSetBean = CommonGetBean(
                arrayListOf(
                    "sleep_intervals"
                )
            )
            val doActionResult =
                TPDeviceInfoStorageContext.sendDeviceRequest(
                    devID,
                    channelID,
                    channelType,
                    LowPowerGet(multiNodesSetBean)
                )
            withContext(Dispatchers.Main) {
                if (doActionResult.error == 0) {
                    TPGson.fromJson(
                        doActionResult.data,
                        LowPowerResponseBean::class.java
                    )?.lowPower?.sleepIntervals?.let {
                        // A reply without singleFrameIntervals leaves the stored frame interval
                        // unchanged, but the callback still reports success.
                        it.singleFrameIntervals?.let { singleFrameIntervals ->
                            SettingManagerContext
                                .updateFrameInterval(singleFrameIntervals.toInt())
                        }
                    }
                }
                callback.invoke(doActionResult.error)
            }
        }
    }

}
