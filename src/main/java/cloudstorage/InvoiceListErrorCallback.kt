/*
 * Reports any thrown error to the invoice-list handler as code -1 with an empty list and the
 * message looked up for -1, ignoring the throwable itself.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean

class InvoiceListErrorCallback(private val callback: ResponseHandler<ArrayList<InvoiceBean>>) :
    (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback.onResponse(
            -1,
            ArrayList(),
            TPNetworkContext.getErrorMessage(-1)
        )
    }
}
