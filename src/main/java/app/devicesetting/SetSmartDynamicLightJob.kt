package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSwitchSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [DeviceSettingManagerImpl.devReqSetSmartDynamicLight] 的异步执行体。
 *
 * 构造一个只带开关状态的 `ImageSwitchBean`，以 `switch` 为名写进 [ImageSwitchSet]，下发到设备。
 * 成功后更新 [SettingManagerContext.getSmartDynamicLightCache]；
 * 结果回主线程由 [SmartDynamicLightCallback] 转发。
 */
internal class SetSmartDynamicLightJob(
    private val enabled: Boolean,
    private val cloudDeviceId: String,
    private val deviceType: Int,
    private val channelId: Int,
    private val callback: (Int) -> Unit
) {
    /**
     * Always ends with the callback on the main thread, whether or not the write succeeded.
     */
    suspend fun run() {
        val bean = ImageSwitchBean(
            status = if (enabled) "on" else "off"
        )
        // The map holds exactly one entry, keyed by the sensor-qualified "switch" name built from
        // this device and channel.
        val set = HashMap<String, ImageSwitchBean>().apply {
            put(
                TPDeviceInfoStorageContext.buildMultiSensorName(
                    cloudDeviceId, deviceType, channelId, false, "switch"
                ),
                bean
            )
        }
        val response = TPDeviceInfoStorageContext.loadDeviceSettings(
            cloudDeviceId, deviceType, channelId, ImageSwitchSet(set)
        )
        // The cache changes only when the device reports error 0, so a failed write keeps the last
        // confirmed state. The cache is keyed by channel, as isSmartDynamicLightOn reads it.
        if (response.error == 0) {
            SettingManagerContext.getSmartDynamicLightCache()?.put(channelId, enabled)
        }
        withContext(Dispatchers.Main) {
            SmartDynamicLightCallback(callback, response).run()
        }
    }
}
