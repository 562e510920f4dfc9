/*
 * Links invoice content and a Delivery to orders; only kind and invoiceLink default to non-null
 * values.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceAddBean(
    val orderIdList: ArrayList<String>? = null,
    val orderId: String? = null,
    val kind: Int = 0,
    val content: InvoiceAdd? = null,
    val delivery: Delivery? = null,
    val invoiceLink: String = ""
)
