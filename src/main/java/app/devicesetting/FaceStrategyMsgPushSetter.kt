/*
 * Sends the face strategy push setting to the device through SettingManagerContext, then passes
 * only the resulting error code to the callback on the main thread, dropping any other part of the
 * reply.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.FaceStrategyMsgPushSet
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 设置人脸策略的消息推送开关
 */
suspend fun setFaceStrategyMsgPushStatus(
    devId: String, channel: Int, resourceType: Int,
    configSet: FaceStrategyMsgPushSet, callback: (Int) -> Unit
) {
    val res = SettingManagerContext.setFaceStrategyMsgPush(
        devId, channel, resourceType, configSet, false
    )
    withContext(Dispatchers.Main) {
        callback(res.error)
    }
}
