/*
 * Pairs a numeric product id with an amount; channelId is optional and mutable.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OrderItemBean(
    val productId: Int,
    val amount: Int,
    var channelId: Int? = null)
