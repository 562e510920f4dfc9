package com.jaltatia.tpserviceimplmodule.bean

/**
 * invoice getter bean
 **/
data class ReceiptBean(
    val invoice: InvoiceBean
)
