/*
 * Adapts a cloud reply, a pair of result code and JSON body, into a ResponseHandler call carrying
 * a parsed CollectMsgUploadState.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.CollectMsgUploadState
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.utils.CommonHelper

class CollectMsgUploadStateCallback(private val callback: ResponseHandler<CollectMsgUploadState>) : ((Pair<Int, String>) -> Unit) {
    override fun invoke(it: Pair<Int, String>) {
        if (it.first == 0) {
            // Only code 0 has a body worth parsing; the handler then gets code 0 and an empty
            // message.
            val getExpirationTimestampResponse = CommonHelper.fromJson<CollectMsgUploadState>(it.second, CollectMsgUploadState::class.java)
            callback.onResponse(0, getExpirationTimestampResponse, "")
        } else {
            callback.onResponse(it.first, null, TPNetworkContext.getErrorMessage(it.first))
        }
    }
}
