/*
 * Applies the three requested alarm flags to the shared visit alarm config in
 * SettingManagerContext only after the cloud reports code 0, then tells the handler; on any other
 * code the stored config is left unchanged and the handler gets that code and its TPNetworkContext
 * message.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * 处理修改到访通知配置返回结果。
 */
internal class VisitAlarmConfigResultCallback(
    private val enabled: Boolean,
    private val strangeAlarmEnabled: Boolean,
    private val visitNotifyEnabled: Boolean,
    private val handler: ResponseHandler<Unit>,
) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            SettingManagerContext.getVisitAlarmConfig().setEnabled(enabled)
            SettingManagerContext.getVisitAlarmConfig().setStrangeAlarmEnabled(strangeAlarmEnabled)
            SettingManagerContext.getVisitAlarmConfig().setVisitNotifyEnabled(visitNotifyEnabled)
            handler.onResponse(0, Unit, "")
        } else {
            handler.onResponse(result.first, Unit, TPNetworkContext.getErrorMessage(result.first))
        }
    }
}
