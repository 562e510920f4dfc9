/*
 * Holds only an optional message, which is null when absent.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class MonthPaymentUnsignResponseBean(
    val msg: String? = null
)
