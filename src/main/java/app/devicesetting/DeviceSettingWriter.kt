package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.InfraredDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Device setting requests for message detection. Results are delivered to the
 * callbacks on the main thread.
 */
internal object DeviceSettingWriter {

    /**
     * 获取消息推送.
     */
    suspend fun devReqGetMsgPush(
        channelID: String,
        ipcIdx: Int,
        switchType: Int,
        callback: (Int) -> Unit
    ) {
        val result = DeviceSettingWriter.queryDetectionSensitivity(channelID, ipcIdx, switchType)
        // The query runs on the caller's dispatcher; only the callback is switched to the main
        // thread.
        withContext(Dispatchers.Main) {
            callback(result.error)
        }
    }

    /**
     * 获取消息推送信息.
     *
     * The requests run one after another; after a failed request the
     * remaining ones are skipped and the failure is reported.
     */
    suspend fun devReqGetMsgPushInfos(
        channelID: String,
        ipcIdx: Int,
        switchType: Int,
        curDevice: DeviceForSetting,
        callback: DevCallback
    ) {
        var result = DeviceSettingWriter.queryDetectionSensitivity(channelID, ipcIdx, switchType)

        // Non-negative codes count as success here; a negative code stops the chain, and that
        // result is the one reported.
        if (result.error >= 0) {
            // Solar controllers skip this request.
            if (!curDevice.isSolarController) {
                result = DeviceSettingWriter.queryDetectionAlarm(channelID, ipcIdx, switchType)
            }
        }

        // Also checks the alarm query when it ran; for solar controllers it still holds the
        // passing sensitivity result, so the chain continues.
        if (result.error >= 0) {
            result = DeviceSettingWriter.querySuspendStatus(channelID, ipcIdx)
            if (result.error >= 0) {
                result = DeviceSettingWriter.queryDeviceStatus(channelID, ipcIdx)
            }
        }

        withContext(Dispatchers.Main) {
            // Reports the last request that ran: the first failing one, or the device status query
            // when all succeed.
            callback.onResponse(result)
        }
    }

    /**
     * 设置灯开启/关闭时间段.
     */
    suspend fun devReqSetLampOpenTime(
        devID: String,
        channelID: Int,
        switchType: Int,
        setInfo: ImageSet,
        callback: (Int, String) -> Unit
    ) {
        val result = SettingManagerContext.reqSetImageSet(devID, channelID, switchType, setInfo, false)
        withContext(Dispatchers.Main) {
            callback(result.error, result.data)
        }
    }

    /**
     * Cloud bind status query; reports the error code, the data and the
     * error message for the code.
     */
    suspend fun cloudReqGetBindStatus(
        devID: String,
        channelID: Int,
        callback: ResponseHandler<String>
    ) {
        val result = DeviceSettingWriter.querySuspendStatus(devID, channelID)
        withContext(Dispatchers.Main) {
            callback.onResponse(
                result.error,
                result.data,
                TPNetworkContext.getErrorMessage(result.error)
            )
        }
    }

    /**
     * Get pan-tilt-zoom status.
     */
    suspend fun devReqGetPTZStatus(
        channelID: String,
        ipcIdx: Int,
        switchType: Int,
        callback: (Int) -> Unit
    ) {
        val result = DeviceSettingWriter.queryDetectionSwitch(channelID, ipcIdx, switchType)
        withContext(Dispatchers.Main) {
            callback(result.error)
        }
    }

    // ── Internal callback adapters ────────────────

    /**
     * Stores the infrared detection bean once the device accepted it, then
     * forwards the response.
     */
    private class InfraredDetectionCallback(
        private val callback: DevCallback,
        private val bean: InfraredDetectionBean
    ) : DevCallback {
        override fun onResponse(response: DevResponse) {
            // Only code 0 stores the bean, stricter than the non-negative check used elsewhere;
            // any other code is forwarded without storing.
            if (response.error == 0) {
                SettingManagerContext.updateInfraredDetection(bean)
            }
            // Forwarded whether or not the bean was stored, so the caller always gets the
            // response.
            callback.onResponse(response)
        }
        override fun onLoading() {
            callback.onLoading()
        }
    }

    /**
     * Reports the error code of a result pair as a response.
     */
    private class ResponseCodeHandler(
        private val callback: DevCallback
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) {
            // Only the code reaches the callback; the string half of the pair is dropped.
            callback.onResponse(DevResponse(it.first))
        }
    }

    /**
     * Reports any failure as error code -1.
     */
    private class FailureHandler(
        private val callback: DevCallback
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // The throwable is discarded, so callers see every failure as the same code -1.
            callback.onResponse(DevResponse(-1))
        }
    }

    /**
     * Forwards responses and loading state unchanged.
     */
    private class ForwardingCallback(
        private val callback: DevCallback
    ) : DevCallback {
        override fun onResponse(response: DevResponse) {
            callback.onResponse(response)
        }
        override fun onLoading() {
            callback.onLoading()
        }
    }

}
