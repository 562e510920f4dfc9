package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

/**
 * Hands on the answer to the e-mail code request for adding a mobile: its code, the body (the
 * request's id) and the code's message.
 */
internal class EmailVcForMobileAddResultCallback(private val callback: ResponseHandler<String>) : (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        callback.onResponse(result.first, result.second, TPNetworkContext.getErrorMessage(result.first))
    }
}
