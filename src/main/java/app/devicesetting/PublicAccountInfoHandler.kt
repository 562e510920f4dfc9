/*
 * Handles the code and text pair from a public account info request. On code 0 it parses the text
 * as JSON and copies the account name, QR code URL and head image URL into the channel's WeChat
 * push bean. Then it reports the code with its network error message.
 */
package app.devicesetting

import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpnetworkutil.bean.GetPublicAccountInfoResBean
import callbacks.ResponseHandler
import kotlin.Pair

class PublicAccountInfoHandler(private val channel: Int, private val callback: ResponseHandler<String>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            // If parsing gives null, all three bean fields are set to null rather than left as
            // they were.
            val getPublicAccountInfoResBean =
                TPGson.fromJson(it.second, GetPublicAccountInfoResBean::class.java)
            SettingManagerContext.getPushToWeChatBean(channel).publicAccountName =
                getPublicAccountInfoResBean?.publicAccountName
            SettingManagerContext.getPushToWeChatBean(channel).publicAccountUrl =
                getPublicAccountInfoResBean?.publicAccountQrcodeUrl
            SettingManagerContext.getPushToWeChatBean(channel).publicAccountHeadImgUrl =
                getPublicAccountInfoResBean?.publicAccountHeadImgUrl
        }
        // This runs for success and failure alike. The body is always empty, and the message is
        // looked up from the code.
        callback.onResponse(it.first, "", TPNetworkContext.getErrorMessage(it.first))
    }
}
