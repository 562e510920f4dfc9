/*
 * Turns the code and body pair from an upload-status request into one ResponseHandler<Int> call.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.GetVideoUpdateStatus
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext

class UploadStatusResultHandler(private val handler: ResponseHandler<Int>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(p1: Pair<Int, String>) {
        if (p1.first == 0) {
            val data = TPGson.fromJson(p1.second, GetVideoUpdateStatus::class.java)
            val status = data?.uploadStatus
            // A body that parses to null, or a null uploadStatus, turns a successful request into
            // code -1 with a null value. A present status such as 2 gives code 0 with value 2.
            val errorCode = status?.let { 0 } ?: -1
            handler.onResponse(
                errorCode,
                status,
                TPNetworkContext.getErrorMessage(errorCode)
            )
        } else {
            // A non-zero request code passes through with a null value.
            handler.onResponse(p1.first, null, TPNetworkContext.getErrorMessage(p1.first))
        }
    }
}
