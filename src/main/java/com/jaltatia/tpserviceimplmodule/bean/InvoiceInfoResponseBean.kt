/*
 * Wraps a list of invoice headers that defaults to an empty list.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceInfoResponseBean(
    val invoiceInfoes: ArrayList<InvoiceInfoBean> = ArrayList()
)
