/*
 * Turns a device response into a key string for a ResponseHandler. On success it parses the
 * KeyInfo JSON and passes on its key; otherwise it passes the response's own error and data
 * through.
 */
package app.deviceadd

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean.KeyInfo
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * \brief          解析响应中的 KeyInfo，将 key 或错误信息交给 handler
 * \param          [handler: ResponseHandler<String>]
 */
 class KeyInfoResponseHandler(private val handler: ResponseHandler<String>) : (DevResponse) -> Unit {
    override fun invoke(it: DevResponse) {
        if (it.error == 0) {
            val keyStr = TPGson.fromJson(it.data, KeyInfo::class.java)?.key
            // A successful reply with no parsable key is downgraded to error -1 with an empty
            // string, so the handler never receives a null key.
            if (keyStr != null) {
                handler.onResponse(
                    it.error, keyStr, TPNetworkContext.getErrorMessage(it.error)
                )
            } else {
                handler.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
            }
        } else {
            // On failure the raw response data is forwarded as the payload.
            handler.onResponse(
                it.error, it.data, TPNetworkContext.getErrorMessage(it.error)
            )
        }
    }
}
