/*
 * Sends an image setting to a device from a coroutine. It then hands the resulting error code and
 * data string to the callback.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 防止红外过曝-流程类,执行 suspend 逻辑后使用传入的 callback: (Int,String) -> Unit 回调结果
 */
class PreventInfraredOverexposureRequest(
    private val deviceId: String,
    private val channel: Int,
    private val index: Int,
    private val imageSet: ImageSet,
    private val callback: (Int, String) -> Unit
) {
    suspend operator fun invoke() {
        val res = SettingManagerContext.sendSettingRequest(deviceId, channel, index, imageSet, false)
        // Only the callback moves to Dispatchers.Main, so it may touch the UI. The request itself
        // runs in the caller's context.
        withContext(Dispatchers.Main) {
            callback(res.error, res.data)
        }
    }
}
