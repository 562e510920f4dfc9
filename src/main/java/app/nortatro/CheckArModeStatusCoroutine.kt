/*
 * For every window whose device has AR mode enabled and whose channel has no cached info, this
 * launches an IO coroutine that requests that info. ArModeEnableCallback then sets the AR flag,
 * but only if that window is still current.
 */
package app.nortatro

import app.motor.ServiceLocator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 检查 AR 模式的启用状态
 */
fun PreviewBaseViewModel.checkArModeEnableStatus(scope: CoroutineScope) {
    for (windowIndex in windowIds) {
        val channelId = isMotorLoading(windowIndex)
        val deviceBean = getDeviceBeanForWindow(windowIndex)
        if (deviceBean.isARModeEnabled && deviceCache.getNortaTroInfo(channelId) == null) {
            // 获取是否支持 AR 标签设备及视图
            scope.launch(Dispatchers.IO) {
                ServiceLocator.getDeviceSettingService().reqNortaTroInfo(this, deviceBean.devID, channelId,
                    false, ArModeEnableCallback(windowIndex, this@checkArModeEnableStatus))
            }
        }
    }
}
