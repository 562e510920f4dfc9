/*
 * Wraps one optional InvoiceBatchBean; when omitted, invoice defaults to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class InvoiceBatchReq(
    val invoice: InvoiceBatchBean? = null
)
