package app.account.cloud

import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler

class PairResultHandler(private val callback: ResponseHandler<String>): (Pair<Int, String>) -> Unit{
    override fun invoke(p1: Pair<Int, String>) {
        // Only the error code and its message pass on; the body is dropped.
        callback.onResponse(p1.first,"", TPNetworkContext.getErrorMessage(p1.first))
    }
}
