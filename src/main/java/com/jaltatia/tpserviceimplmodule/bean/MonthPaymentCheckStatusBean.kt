/*
 * Pairs an optional message with an optional status detail, both defaulting to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class MonthPaymentCheckStatusBean(
    val msg: String? = null,
    val result: MonthPaymentCheckStatusDetailBean? = null
)
