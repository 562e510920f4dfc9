/*
 * Wraps one optional OrderIdBean as order, which defaults to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class OrderIdResponseBean(
    val order: OrderIdBean? = null
)
