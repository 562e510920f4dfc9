/*
 * Batch invoice request over orderList; every field except kind defaults to null, and kind
 * defaults to zero.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceBatchBean(
    val orderList: ArrayList<String>? = null,
    val kind: Int = 0,
    val content: InvoiceContentBean? = null,
    val deliveryId: String? = null,
    val email: String? = null,
    val isSendEmail: Boolean? = null
)
