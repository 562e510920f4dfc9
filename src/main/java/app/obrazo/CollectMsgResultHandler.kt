/*
 * Turns a raw code-and-body pair into a ResponseHandler call. Code 0 parses the body as a
 * CollectMsgResult and sends an empty message, while any other code sends null plus that code's
 * error message.
 */
package app.obrazo

import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.CollectMsgResult
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectMsgResultHandler(private val handler: ResponseHandler<CollectMsgResult>): ((Pair<Int, String?>) -> Unit) {
    override fun invoke(p1: Pair<Int, String?>) {
        if (p1.first == 0) {
            val result = CommonHelper.fromJson(p1.second, CollectMsgResult::class.java)
            handler.onResponse(0, result, "")
        } else {
            handler.onResponse(p1.first, null, TPNetworkContext.getErrorMessage(p1.first))
        }
    }
}
