package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CollectionDataResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectionCountResultHandler(private val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(p1: Pair<Int, String>) {
        if (p1.first == 0) {
            val response = TPGson.fromJson(p1.second, CollectionDataResponse::class.java)
            // If parsing gives null, code -1 is reported with count -1 and the pair's text as
            // message.
            response?.let {
                handler.onResponse(0, it.count, "")
            } ?: handler.onResponse(-1, -1, p1.toString())
        } else {
            // Failures keep the server code and report count -1.
            handler.onResponse(p1.first, -1, TPNetworkContext.getErrorMessage(p1.first))
        }
    }
}
