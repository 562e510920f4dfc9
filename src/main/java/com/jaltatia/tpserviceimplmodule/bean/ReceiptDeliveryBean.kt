package com.jaltatia.tpserviceimplmodule.bean

/** A postal address for paper invoices of orders; deliveryId is -1 until the cloud has stored it. */
data class ReceiptDeliveryBean @JvmOverloads constructor(
    var name: String,
    var region: String,
    var address: String,
    var phone: String,
    var deliveryId: Int = -1
)
