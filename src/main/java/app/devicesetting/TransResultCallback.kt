/*
 * Unpacks a code and optional conversion result pair, as CloudTextToVoiceCoroutine returns, into a
 * handler call with an empty message.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult
import callbacks.ResponseHandler

class TransResultCallback(private val handler: ResponseHandler<RespCloudVoiceTransResult>) :
    (Pair<Int, RespCloudVoiceTransResult?>) -> Unit {
    override fun invoke(result: Pair<Int, RespCloudVoiceTransResult?>) {
        handler.onResponse(result.first, result.second, "")
    }
}
