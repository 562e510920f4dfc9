/*
 * Runs the gun-ball calibration and saves its result on the device. startCalibration first sends
 * the start request, then checks each master/slave group in turn, in the map's iteration order. It
 * asks about one group once a second until that group is done, and only then moves to the next.
 * Each outcome reaches the CalibProgressCallback on the launching scope's dispatcher, while the
 * device calls run on IO. reqSetCalibConfig turns the manager's LoadCallback into the
 * CalibConfigCallback shape.
 */
package devicesetting

import app.devicesetting.DeviceSettingManagerImpl
import calib.CalibConfigCallback
import calib.CalibProgressCallback
import calibration.CalibrationUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CheckCalibStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CheckCalibStatusReqBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DeviceCalibrateStart
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqGetCalibrateStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqStartCalibrateBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.StartCalibrate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settingcallback.LoadCallback

/**
 * The gun-ball (panorama and close-up) calibration of the settings main screen: starts the
 * device's calibration (multi_sensor_linkage start_calibrating), then asks each group's state
 * once a second (check_calib_status: 2 running, 3 done) and reports the progress over all groups.
 */
object GunBallCalibManager {

    /**
     * onLoading fires before the coroutine starts. Exactly one of onFailed or onSuccess ends the
     * run, unless the scope is cancelled first.
     */
    fun startCalibration(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int,
        calibGroupMap: Map<Int, Int>, callback: CalibProgressCallback
    ) {
        callback.onLoading()
        scope.launch {
            val start = withContext(Dispatchers.IO) {
                TPDeviceInfoStorageContext.sendDeviceRequest(
                    devId, channelId, listType, TPGson.toJson(DeviceCalibrateStart(StartCalibrate(ReqStartCalibrateBean())))
                )
            }
            // Only negative codes count as failure; zero or positive lets the checks begin.
            if (start.error < 0) {
                callback.onFailed(start.error)
                return@launch
            }
            val groups = calibGroupMap.entries.toList()
            // With an empty map the loop below is skipped, so onSuccess follows the start request
            // directly.
            val groupCount = groups.size.coerceAtLeast(1)
            groups.forEachIndexed { step, (master, slave) ->
                val request = ReqGetCalibrateStatus(
                    CheckCalibStatus(
                        CheckCalibStatusReqBean(
                            CalibrationUtils.toProtocolValue(master).toString(), CalibrationUtils.toProtocolValue(slave).toString()
                        )
                    )
                )
                while (true) {
                    // The wait comes before every check, including the first one for each group.
                    delay(1000L)
                    val (error, status) = withContext(Dispatchers.IO) {
                        DeviceSettingManagerImpl.devReqCalibrateStatus(devId, channelId, request)
                    }
                    if (error < 0) {
                        callback.onFailed(error)
                        return@launch
                    }
                    if (status == 2) {
                        // Progress is the share of groups already finished. With 3 groups, a
                        // running answer for step 1 reports 1*100/3 = 33 and step 1. A finished
                        // group reports nothing, so 100 is never sent; onSuccess stands for it.
                        callback.onProgress(step * 100 / groupCount, step)
                        continue
                    }
                    // Any status other than running or done ends the run with -1, since the device
                    // gave no error code of its own.
                    if (status != 3) {
                        callback.onFailed(-1)
                        return@launch
                    }
                    break
                }
            }
            callback.onSuccess()
        }
    }

    /** Keeps the calibration on the device (save_calibration); the callback hears the device's code. */
    fun reqSetCalibConfig(
        scope: CoroutineScope, devId: String, channelId: Int, listType: Int,
        calibGroupMap: Map<Int, Int>, callback: CalibConfigCallback
    ) {
        // Adapts the manager's LoadCallback: onLoading passes straight through, and the request's
        // code becomes onFinish.
        DeviceSettingManagerImpl.devReqSaveCalibrate(scope, devId, channelId, listType, calibGroupMap, object : LoadCallback {
            override fun onLoading() {
                callback.onLoading()
            }

            override fun onRequest(errorCode: Int) {
                callback.onFinish(errorCode)
            }
        })
    }
}
