/*
 * Reports a thrown failure to the invoice handler as code -1, with a new empty list and the error
 * text that getErrorMessage returns for -1.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean

class InvoiceListErrorCallback2(private val handler: ResponseHandler<ArrayList<InvoiceBean>>) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        handler.onResponse(
            -1,
            ArrayList<InvoiceBean>(),
            TPNetworkContext.getErrorMessage(-1)
        )

    }
}
