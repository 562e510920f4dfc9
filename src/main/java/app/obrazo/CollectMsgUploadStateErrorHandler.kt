/*
 * Reports any thrown failure to the ResponseHandler as code -1, with no state object and the error
 * message for -1.
 */
package app.obrazo

import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.bean.CollectMsgUploadState
import com.jaltatia.tpnetworkutil.TPNetworkContext

class CollectMsgUploadStateErrorHandler(private val callback: ResponseHandler<CollectMsgUploadState>) : ((Throwable) -> Unit) {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
    }
}
