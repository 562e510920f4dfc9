/*
 * Applies a WeChat user-info result to the push bean for one device, then reports the code and its
 * error message through the callback.
 */
package app.devicesetting

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.GetWechatUserInfoResBean

internal class WeChatUserInfoResultHandler(private val deviceIndex: Int, private val callback: ResponseHandler<String>) : ((Pair<Int, String>) -> Unit) {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            // On code 0 the body is parsed, and a null bean sets both the nickname and the head
            // image URL to null.
            val resBean = TPGson.fromJson<GetWechatUserInfoResBean>(it.second,
                GetWechatUserInfoResBean::class.java
            )
            SettingManagerContext.getPushToWeChatBean(deviceIndex).weChatNickName = resBean?.nickname
            SettingManagerContext.getPushToWeChatBean(deviceIndex).weChatHeadImgUrl = resBean?.headImgUrl
        } else if (it.first == -81202) {
            SettingManagerContext.getPushToWeChatBean(deviceIndex).isPushOn = false
            SettingManagerContext.getPushToWeChatBean(deviceIndex).isAuth = false
        }
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
