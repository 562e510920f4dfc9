package settingmanager

import app.devicesetting.DevCallback
import kotlinx.coroutines.CoroutineScope

/**
 * The low-power (battery and AOV) device requests the setting pages use: the power mode and
 * status, the AOV recording config and the single-frame (sleep) interval. The implementation
 * keeps what the device answers in SettingManagerContext.
 */
interface SettingLowPowerManager {

    fun devReqGetAOVConfig(scope: CoroutineScope, devID: String, channelID: Int, channelType: Int, callback: (Int) -> Unit)

    fun devReqGetPowerMode(scope: CoroutineScope, devID: String, channelID: Int, channelType: Int, callback: DevCallback)

    fun devReqSetAOVConfig(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        recordResolution: String?,
        recordTime: Int?,
        detInterval: Int?,
        callback: (Int) -> Unit
    )

    fun devReqSetAOVFrameIntervals(
        scope: CoroutineScope,
        devID: String,
        channelID: Int,
        channelType: Int,
        frameInterval: Int,
        callback: (Int) -> Unit
    )

    fun devReqGetAOVFrameIntervals(scope: CoroutineScope, devID: String, channelID: Int, channelType: Int, callback: (Int) -> Unit)
}
