/*
 * Handles a failed invoice query by reporting code -1, an empty list and the network context's
 * message for -1, so the callback gets an empty list rather than a null one.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean
import kotlin.jvm.internal.Lambda

/**
 * 发票查询成功或失败
 */
class InvoiceQueryErrorHandler constructor(private val callback: ResponseHandler<ArrayList<InvoiceBean>>)
    : Lambda<Unit>(1), (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onResponse(-1, ArrayList(), TPNetworkContext.getErrorMessage(-1))
    }
}
