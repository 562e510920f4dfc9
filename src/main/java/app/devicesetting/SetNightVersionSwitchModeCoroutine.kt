/*
 * Sends an image setting to the device through SettingManagerContext, suspending until the
 * response arrives, then passes its error code and data to the callback on the main dispatcher.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ImageSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置夜视切换模式，完成后在主线程回调错误码与数据
 */
suspend fun setNightVersionSwitchMode(
    deviceId: String,
    channelId: Int,
    channelType: Int,
    imageSet: ImageSet,
    callback: (Int, String) -> Unit
) {
    // The request runs on the caller's coroutine context; only the callback is moved.
    val response = SettingManagerContext.sendDevRequest(
        deviceId,
        channelId,
        channelType,
        imageSet,
        false
    )
    
    // 切换到主线程执行回调
    withContext(Dispatchers.Main) {
        // Called whatever the error code, so callers must check it before using the data.
        callback(response.error, response.data)
    }
}
