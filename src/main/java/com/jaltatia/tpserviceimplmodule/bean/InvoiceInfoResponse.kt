/*
 * Carries InvoiceInfo records in a list that defaults to empty.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceInfoResponse(
    val invoiceInfo: ArrayList<InvoiceInfo> = ArrayList()
)
