/*
 * Turns any thrown error into a -1 code, a null result and the error's text for the handler.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RespCloudVoiceTransResult
import callbacks.ResponseHandler

class TransErrorCallback(private val handler: ResponseHandler<RespCloudVoiceTransResult>) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        handler.onResponse(-1, null, error.toString())
    }
}
