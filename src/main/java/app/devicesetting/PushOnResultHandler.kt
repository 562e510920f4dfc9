/*
 * Applies the outcome of a push switch update to the channel's local push bean, then reports the
 * code with a message looked up from it. Code 0 stores the requested state and -81202 clears both
 * flags. Any other code leaves the bean unchanged.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

/**
 * 处理推送开关更新结果，并回调错误码与错误信息
 */
class PushOnResultHandler(
    private val chnId: Int,
    private val pushOn: Boolean,
    private val handler: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            SettingManagerContext.getPushToWeChatBean(chnId).isPushOn = pushOn
        } else if (result.first == -81202) {
            // 关闭推送并标记为未授权
            SettingManagerContext.getPushToWeChatBean(chnId).isPushOn = false
            SettingManagerContext.getPushToWeChatBean(chnId).isAuth = false
        }
        // Called for every code, 0 included, with an empty second argument, the same shape
        // CloudErrorHandler2 uses.
        handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }
}
