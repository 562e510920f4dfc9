/*
 * Holds an order id and product id, both optional and null by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OrderIdBean(
    val orderId: String? = null,
    val productId: String? = null
)
