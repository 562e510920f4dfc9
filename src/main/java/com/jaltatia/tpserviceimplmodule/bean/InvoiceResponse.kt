/*
 * Carries InvoiceResponseBean entries in a non-null list, empty by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceResponse(
    val invoice: ArrayList<InvoiceResponseBean> = ArrayList()
)
