package app.account.cloud

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext

class AddEmailResultHandler(private val callback: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(p1: Pair<Int, String>) {
        // Only the error code and its message are forwarded; returnObj is always empty.
        callback.onResponse(p1.first,"",TPNetworkContext.getErrorMessage(p1.first))
    }
}
