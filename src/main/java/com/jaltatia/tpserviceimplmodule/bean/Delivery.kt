/*
 * Delivery record; every field has a default, so it can be built with no arguments.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class Delivery(
    val id: Int = 0,
    val name: String = "",
    val phone: String = "",
    val region: String = "",
    val address: String = "",
)
