/*
 * Ties an order id and kind to nullable content and delivery.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceResponseBean (
    val orderId: String = "",
    val kind: Int = 0,
    val content: InvoiceInfo? = null,
    val delivery: Delivery? = null,
    val invoiceLink: String = ""
)
