/*
 * Describes one order's device, channel, payment type, subscription flag and items; only payType
 * and subscription have no defaults.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OrderInfoBean(
    var deviceId: String? = null,
    var channelId: Int? = null,
    var deviceName: String? = null,
    val payType: Int,
    var iccId: String? = null,
    val subscription: Boolean,
    var items: List<OrderItemBean>? = null
)
