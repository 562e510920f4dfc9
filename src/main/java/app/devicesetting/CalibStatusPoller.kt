/*
 * Polls a device's calibration status once a second for one channel and drives the next step of a
 * multi-channel calibration. The shared calibGroupMap holds the channels still to calibrate: a
 * finished or failed channel is removed, and the remaining map is handed to either
 * applyChannelParams or applyCalibration. The shared progress ref is written here before
 * CalibProgressNotifier reads it on the Main dispatcher. The loop repeats only while the status is
 * 2; every other outcome ends it after one hand-off or notification.
 */
package app.devicesetting

import app.device.callback.ProgressListener
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GetCalibStatusRes
import com.jaltatia.text.string.toDoubleSafe
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * [DeviceSettingManagerImpl.devGetCalibStatusByInterval] 的异步执行体。
 *
 * 以 1 秒的间隔轮询
 * [DeviceSettingManagerImpl.queryCalibrateStatus],直到当前通道的校准不再处于进行中(状态 2)。
 * 状态 3 表示校准成功:若 [calibGroupMap] 中仍有其它通道,则为其中第一个通道继续下发校准。
 */
internal class CalibStatusPoller(
    private val calibGroupMap: MutableMap<Int, Int>,
    private val channelId: Int,
    private val cloudDeviceId: String,
    private val deviceType: Int,
    private val device: DeviceForSetting,
    private val scope: CoroutineScope,
    private val listener: ProgressListener,
    private val groupIndex: Int,
    private val progress: Ref.IntRef
) {
    suspend fun run() {
        // Waits one second before the first query as well as between queries.
        delay(1000L)
        while (true) {
            // The channel and its group type are sent only while the map still has entries; the
            // type is null if channelId is not a key.
            val overlayGroupId = if (calibGroupMap.isNotEmpty()) channelId else null
            val overlayGroupType = overlayGroupId?.let { calibGroupMap[it] }
            val response = DeviceSettingManagerImpl.queryCalibrateStatus(
                cloudDeviceId, overlayGroupId, overlayGroupType, deviceType
            )
            // On a query error, linkage-capable devices drop this channel and continue with the
            // rest, while other devices report the error code.
            if (response.error < 0) {
                if (device.isSupportCheckLinkageUsableStatus) {
                    calibGroupMap.remove(channelId)
                    DeviceSettingManagerImpl.applyChannelParams(scope, cloudDeviceId, deviceType, calibGroupMap, listener)
                } else {
                    withContext(Dispatchers.Main) {
                        CalibStatusErrorNotifier(listener, response).run()
                    }
                }
                break
            } else {
                val res = TPGson.fromJson(response.data, GetCalibStatusRes::class.java)
                // calib_status: 2(校准中),3(校准成功)
                if (res != null && res.calibStatus == 2) {
                    // The overall percent splits 100 evenly across the device's groups, with
                    // integer division in each term; e.g. groupIndex 1, 3 groups and calibProgress
                    // "0.5" give 33 + 50/3 (16) = 49, and coerceAtLeast(1) avoids dividing by zero
                    // when the device map is empty.
                    val groupCount = device.calibGroupMap.size.coerceAtLeast(1)
                    progress.element =
                        groupIndex * 100 / groupCount +
                            (res.calibProgress?.toDoubleSafe()?.times(100)?.toInt() ?: 0) / groupCount
                    // 切回主协程回调 UI 进度
                    withContext(Dispatchers.Main) {
                        CalibProgressNotifier(listener, progress, channelId).run()
                    }
                    delay(1000L)
                } else {
                    // A null parse result or any status other than 2 ends this channel, so it is
                    // removed before deciding what comes next.
                    calibGroupMap.remove(channelId)
                    // Linkage-capable devices skip the status-3 check and hand the remaining map
                    // straight to applyChannelParams.
                    if (device.isSupportCheckLinkageUsableStatus) {
                        DeviceSettingManagerImpl.applyChannelParams(scope, cloudDeviceId, deviceType, calibGroupMap, listener)
                        break
                    }
                    if (res?.calibStatus == 3) {
                        if (calibGroupMap.isEmpty()) {
                            withContext(Dispatchers.Main) {
                                CalibSuccessNotifier(listener).run()
                            }
                        } else {
                            // Continues with whichever key the map's iterator yields first.
                            DeviceSettingManagerImpl.applyCalibration(scope, cloudDeviceId, calibGroupMap.keys.iterator().next(), deviceType, calibGroupMap, listener)
                        }
                    } else {
                        // A null result or a status other than 2 or 3 is reported as failure.
                        withContext(Dispatchers.Main) {
                            CalibFailureNotifier(listener).run()
                        }
                    }
                    break
                }
            }
        }
    }
}
