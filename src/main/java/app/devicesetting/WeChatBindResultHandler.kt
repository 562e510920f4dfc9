package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

internal class WeChatBindResultHandler(
    private val channel: Int,
    private val unionId: String,
    private val callback: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {

    /**
     * p1.first is the error code. The channel's bean is updated only when it is 0.
     */
    override fun invoke(p1: Pair<Int, String>) {
        if (p1.first == 0) {
            SettingManagerContext.getPushToWeChatBean(channel).isFollower = true
            SettingManagerContext.getPushToWeChatBean(channel).isAuth = true
            SettingManagerContext.getPushToWeChatBean(channel).isPushOn = true
            SettingManagerContext.getPushToWeChatBean(channel).unionID = unionId
        }
        // The callback always fires, success included, with empty data and the message for that
        // code.
        callback.onResponse(p1.first, "", TPNetworkContext.getErrorMessage(p1.first))
    }
}
