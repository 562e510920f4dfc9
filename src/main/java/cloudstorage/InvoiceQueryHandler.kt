/*
 * Turns an invoice query result into a list of InvoiceBean for the callback. On code 0 it parses
 * the response into an InvoiceInfoResponseBean and converts each entry with transTo. The callback
 * then gets the raw text.
 */
package cloudstorage

import callbacks.ResponseHandler
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean
import com.jaltatia.tpserviceimplmodule.bean.InvoiceInfoResponseBean
import kotlin.jvm.internal.Lambda

/**
 * 发票查询成功或失败
 */
class InvoiceQueryHandler constructor(private val callback: ResponseHandler<ArrayList<InvoiceBean>>)
    : Lambda<Unit>(1), (Pair<Int, String>) -> Unit {
    override fun invoke(it: Pair<Int, String>) {
        val invoiceList = ArrayList<InvoiceBean>()
        if (it.first == 0) {
            val tempBean = TPGson.fromJson(it.second, InvoiceInfoResponseBean::class.java)
            // A null parse result or a missing entry list leaves the list empty, and the call is
            // still reported as a success.
            tempBean?.invoiceInfoes?.apply {
                val tempList: MutableList<InvoiceBean> = map { info -> info.transTo() }.toMutableList()
                invoiceList.addAll(tempList)
            }
            callback.onResponse(it.first, invoiceList, it.second)
        } else {
            // On failure the list is empty, and the text is the context's message for the code.
            callback.onResponse(it.first, invoiceList, TPNetworkContext.getErrorMessage(it.first, 4))
        }
    }
}
