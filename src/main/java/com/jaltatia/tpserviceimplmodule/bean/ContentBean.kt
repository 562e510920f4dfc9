/*
 * Holds a title and taxpayer ID that default to empty strings, plus optional delivery order
 * fields.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class ContentBean(
    val title: String = "",
    val taxpayerId: String = "",
    val deliveryOrderId: String? = null,
    val deliveryName: String? = null
)
