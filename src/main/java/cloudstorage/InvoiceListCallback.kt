/*
 * Turns a (code, body) reply into an invoice list for the handler. On code 0 it parses the body
 * and passes the raw body as the message. On any other code it passes an error text for that code.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean
import com.jaltatia.tpserviceimplmodule.bean.ReceiptResponseBean

class InvoiceListCallback(private val handler: ResponseHandler<ArrayList<InvoiceBean>>) :
    (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        // Starts empty, so the handler gets an empty list on error codes or when parsing yields
        // nothing.
        var invoiceList = ArrayList<InvoiceBean>()
        if (it.first == 0) {
            // A null bean or a missing invoice field keeps the empty list, and the code still goes
            // out as 0.
            invoiceList = TPGson.fromJson(
                it.second,
                ReceiptResponseBean::class.java
            )?.invoice ?: invoiceList

            handler.onResponse(
                it.first,
                invoiceList,
                it.second
            )
        } else {
            // Failure codes get their message from getErrorMessage instead of the body.
            handler.onResponse(
                it.first,
                invoiceList,
                TPNetworkContext.getErrorMessage(it.first, 4)
            )
        }

    }

}
