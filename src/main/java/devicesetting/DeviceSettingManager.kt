/*
 * Runs private steps of device-setting flows: preparing an SD or hard-disk format, merging
 * per-channel video capabilities, wrapping request callbacks, and building the coroutine blocks
 * that report plug upgrade progress. Each step reads a DevResponse error code. Zero lets the next
 * step run, and any other value goes straight to the caller's callback. The capability merge and
 * the OSD callback both write shared state in SettingManagerContext. The upgrade helpers only
 * return lambdas, so a caller must launch them in a scope before anything is reported.
 */
package devicesetting

import app.device.callback.StatusListener
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.VideoOSDLabelInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManage
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerDo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceSettingManager {

    private suspend fun formatSdCoroutine(
        deviceForSetting: DeviceForSetting,
        deviceId: String,
        cloudDeviceID: String,
        channelID: Int,
        mode: Int,
        callback: RequestCallback2,
        scope: CoroutineScope
    ) {
        var response: DevResponse
        // NVRs and devices with hard-disk management query disk and storage state first; all other
        // devices only query features.
        if (deviceForSetting.isNVR || deviceForSetting.isSupportHardDiskManager) {
            // 查询设备硬盘管理信息
            val hardDiskManagerDo = HardDiskManagerDo(HardDiskManage(mDeviceID = deviceId))
            response = TPDeviceInfoStorageContext.queryDeviceSettings(
                cloudDeviceID, -1, channelID, hardDiskManagerDo, false
            )
            // 查询存储信息
            if (response.error == 0) {
                // This overwrites the disk query result, so the callback sees the storage status
                // response unless the flow returns early below.
                response = queryStorageStatus(deviceId, cloudDeviceID, mode, channelID, callback)
                // 查询是否支持获取格式化状态
                if (response.error == 0 && deviceForSetting.isSupportGetFormatStatus) {
                    // On this path the listener answers the callback directly and the method
                    // returns, so the Main-dispatched reply at the end is skipped.
                    setRecordMode(scope, cloudDeviceID, mode, channelID, object : StatusListener {
                        override fun onLoading() {
                            // do nothing
                        }

                        override fun onFinish(error: Int) {
                            // Success is reported as DevResponse(162) instead of 0; any nonzero
                            // error is passed on unchanged.
                            var responseCopy = if (error == 0) DevResponse(162) else DevResponse(error)
                            callback.onResponse(responseCopy)
                        }
                    })
                    return
                }
            }
        } else {
            response = queryDevFeature(deviceId, cloudDeviceID, -1, channelID)
        }
        // Every path except the early return ends here; a failed disk query is reported with that
        // query's own response.
        withContext(Dispatchers.Main) {
            // 回复结果
            callback.onResponse(response)
        }
    }

    // 把各通道的视频能力合并后保存，然后刷新分辨率
    private suspend fun nvrVideoCapabilityCoroutine(streamType: Int, childChannels: IntArray) {
        // A streamType of 0 selects the main-stream list, and any other value selects the
        // sub-stream list.
        val capabilityBeanList = when {
            streamType == 0 ->
                SettingManagerContext.capabilityListMain
            else ->
                SettingManagerContext.capabilityListSub
        }

        // When the list is null nothing is merged, but the resolution is still refreshed.
        capabilityBeanList?.let { list ->
            for (index in childChannels.indices) {
                if (streamType == 0) {
                    val mainCapability = SettingManagerContext.mainCapabilityBean
                    // The stored bean is not reset first, so earlier content is merged too; for
                    // two channels starting from null, the result is list[0].unionBean(list[1]).
                    SettingManagerContext.mainCapabilityBean =
                        mainCapability?.unionBean(list[index]) ?: list[index]
                } else {
                    val subCapability = SettingManagerContext.subCapabilityBean
                    SettingManagerContext.subCapabilityBean =
                        subCapability?.unionBean(list[index]) ?: list[index]
                }
            }
        }

        // 比特流分辨率刷新
        refreshResolution(streamType)
    }

    // 请求成功时继续下一步请求，失败时直接回调
    private fun chainedCallback(
        callback: ResponseCallback,
        deviceId: String,
        cloudDeviceID: String,
        channelID: Int
    ): ResponseCallback = object : ResponseCallback {
        override fun onResponse(response: DevResponse) {
            // Only success starts the follow-up request with the original callback; any failure
            // ends the chain here.
            if (response.error == 0) {
                continueRequest(deviceId, cloudDeviceID, channelID, callback)
            } else {
                callback.onResponse(response)
            }
        }

        override fun onLoading() {
            callback.onLoading()
        }
    }

    // 请求成功时把日期标签和第一个自定义标签的新坐标写入缓存的 OSD 信息
    private fun osdLabelPositionCallback(
        callback: ResponseCallback,
        dateLabel: VideoOSDLabelInfo,
        customLabel: VideoOSDLabelInfo
    ): ResponseCallback = object : ResponseCallback {
        override fun onResponse(response: DevResponse) {
            if (response.error == 0) {
                // If no OSD list is cached, nothing is updated, but the response is still
                // forwarded.
                SettingManagerContext.videoOSDInfoList?.let { list ->
                    for (osdInfo in list) {
                        // Only the coordinates change; each entry keeps its own enabled flag.
                        osdInfo.dateLabelInfo = VideoOSDLabelInfo(
                            dateLabel.xCoordinate, dateLabel.yCoordinate, osdInfo.dateLabelInfo.enabled
                        )
                        // With no existing custom label, the new label starts enabled and is
                        // added; otherwise it replaces slot 0 and keeps that label's flag.
                        val newCustomLabel = VideoOSDLabelInfo(
                            customLabel.xCoordinate, customLabel.yCoordinate,
                            if (osdInfo.customLabelInfoList.isEmpty()) true else osdInfo.customLabelInfoList[0].enabled
                        )
                        if (osdInfo.customLabelInfoList.isEmpty()) {
                            osdInfo.customLabelInfoList.add(newCustomLabel)
                        } else {
                            osdInfo.customLabelInfoList[0] = newCustomLabel
                        }
                    }
                }
            }
            callback.onResponse(response)
        }

        override fun onLoading() {
            callback.onLoading()
        }
    }

    // 插座升级过程中的回调通知
    private fun plugUpgradeErrorBlock(callback: UpgradeCallback): suspend CoroutineScope.() -> Unit = {
        callback.onFailure(-1)
    }

    /**
     * Stage 0 finished is reported as stage 0 at 100.
     */
    private fun plugStageZeroDoneBlock(callback: UpgradeCallback): suspend CoroutineScope.() -> Unit = {
        callback.onProgress(0, 100)
    }

    /**
     * Stage 0 failures report -1, and stage 1 failures report -2.
     */
    private fun plugStageZeroErrorBlock(callback: UpgradeCallback): suspend CoroutineScope.() -> Unit = {
        callback.onFailure(-1)
    }

    // 进度不超过 100
    private fun plugStageZeroProgressBlock(
        callback: UpgradeCallback,
        progress: Int
    ): suspend CoroutineScope.() -> Unit = {
        callback.onProgress(0, minOf(progress, 100))
    }

    // 按已处理的字节数计算百分比
    private fun plugStageOneProgressBlock(
        callback: UpgradeCallback,
        current: Long,
        start: Long,
        total: Long
    ): suspend CoroutineScope.() -> Unit = {
        callback.onProgress(1, ((current - start) * 100 / total).toInt())
    }

    /**
     * Progress is (current - start) * 100 / total; for example current 600, start 100 and total
     * 1000 give 50. A total of 0 throws ArithmeticException.
     */
    private fun plugStageOneErrorBlock(callback: UpgradeCallback): suspend CoroutineScope.() -> Unit = {
        callback.onFailure(-2)
    }

    /**
     * This uses the same formula as the regular stage 1 progress block.
     */
    private fun plugStageOneFinalProgressBlock(
        callback: UpgradeCallback,
        current: Long,
        start: Long,
        total: Long
    ): suspend CoroutineScope.() -> Unit = {
        callback.onProgress(1, ((current - start) * 100 / total).toInt())
    }

}
