/*
 * Invoice content fields; each defaults to zero or an empty string, never null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceAdd(
    val invoiceType: Int = 0,
    val title: String = "",
    val taxpayerId: String = "",
    val company: String = "",
    val address: String = "",
    val phone: String = "",
    val bankName: String = "",
    val bankAccount: String = "",
    val state: Int = 0
)
