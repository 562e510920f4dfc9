/*
 * Request mode 0 sends the channel list to the default list update. Every other value uses the
 * other-mode update.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceVideoCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

/**
 * 按请求模式保存批量获取的NVR通道视频能力信息
 */
suspend fun nvrVideoCapabilityBatchCoroutine(
    requestMode: Int,
    nvrChannelsArray: ArrayList<DeviceVideoCapabilityBean>
) {
    if (requestMode == 0) {
        SettingManagerContext.updateNVRVideoCapabilityList(nvrChannelsArray)
    } else {
        SettingManagerContext.updateNVRVideoCapabilityListForOtherMode(nvrChannelsArray)
    }
}
