/*
 * Sends a region display setting to a device from a coroutine. On success it records the enabled
 * flag in the setting manager, and it then reports the error code to the callback.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RegionDisplaySet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 区域显示开关-流程类,执行 suspend 逻辑后使用传入的 callback: (Int) -> Unit 回调结果
 */
class RegionDisplaySwitchRequest(
    private val deviceId: String,
    private val channel: Int,
    private val index: Int,
    private val regionDisplaySet: RegionDisplaySet,
    private val enabled: Boolean,
    private val callback: (Int) -> Unit
) {
    suspend operator fun invoke() {
        val manager = SettingManagerContext
        val res = SettingManagerContext.sendSettingRequest(deviceId, channel, index, regionDisplaySet)
        // The flag is stored only on error 0, so a failed request leaves the stored state
        // unchanged.
        if (res.error == 0) {
            manager.setRegionDisplayEnabled(enabled)
        }
        // The callback runs on the main dispatcher for every result, after any flag update.
        withContext(Dispatchers.Main) { callback(res.error) }
    }
}
