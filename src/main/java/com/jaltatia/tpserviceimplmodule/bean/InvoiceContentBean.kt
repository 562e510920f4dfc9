/*
 * Holds invoice content fields, all nullable; invoiceType defaults to -1, each text field to
 * empty.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceContentBean(
    val invoiceType: Int? = -1,
    val title: String? = "",
    val taxpayerId: String? = "",
    val company: String? = "",
    val address: String? = "",
    val phone: String? = "",
    val bankName: String? = "",
    val bankAccount: String? = ""
)
