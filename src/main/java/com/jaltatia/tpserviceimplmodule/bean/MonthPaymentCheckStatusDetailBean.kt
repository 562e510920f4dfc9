/*
 * Holds a status string; isSigned is true only for exactly SIGNED, so null gives false.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class MonthPaymentCheckStatusDetailBean(
    val status: String? = null
) {
    fun isSigned() = ("SIGNED" == status)
}
