/*
 * Turns an invoice query result into a list for the handler. On code 0 the body is parsed, and its
 * invoice list is passed along with the raw body as the message. Otherwise an empty list goes with
 * the looked-up error message.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean
import com.jaltatia.tpserviceimplmodule.bean.ReceiptResponseBean

class InvoiceListResultCallback(private val callback: ResponseHandler<ArrayList<InvoiceBean>>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(result: Pair<Int, String>) {
        var beans = ArrayList<InvoiceBean>()
        if (result.first == 0) {
            // A body that fails to parse or has no invoices leaves the empty list in place.
            TPGson.fromJson(result.second, ReceiptResponseBean::class.java)?.invoice?.let {
                beans = it
            }
            callback.onResponse(result.first, beans, result.second)
        } else {
            callback.onResponse(
                result.first,
                beans,
                TPNetworkContext.getErrorMessage(
                    result.first,
                    4
                )
            )
        }
    }
}
