/*
 * Handles the result of a WeChat binding request. On success it marks the channel's push-to-WeChat
 * bean as followed, authorised and push-on, and records the union ID. The callback is called in
 * every case with empty data and the network error message for the code.
 */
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
     * result.first is the error code. The channel's bean is updated only when it is 0.
     */
    override fun invoke(result: Pair<Int, String>) {
        if (result.first == 0) {
            SettingManagerContext.getPushToWeChatBean(channel).isFollower = true
            SettingManagerContext.getPushToWeChatBean(channel).isAuth = true
            SettingManagerContext.getPushToWeChatBean(channel).isPushOn = true
            SettingManagerContext.getPushToWeChatBean(channel).unionID = unionId
        }
        callback.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
    }
}
