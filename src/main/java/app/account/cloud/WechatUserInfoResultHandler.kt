/*
 * Reports the WeChat user-info result: on code 0 the JSON text is parsed and its nickname becomes
 * the response data.
 */
package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpaccountimplmodule.bean.WechatUserInfoResponseBean
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class WechatUserInfoResultHandler(
    private val handler: ResponseHandler<String>
) : (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        handler.onResponse(it.first, if (it.first == 0) {
            // If parsing yields null or the nickname is null, the data is an empty string, as it
            // is for every nonzero code.
            TPGson.fromJson(it.second, WechatUserInfoResponseBean::class.java)?.nickname.orEmpty()
        } else {
            ""
        }, TPNetworkContext.getErrorMessage(it.first))
    }
}
