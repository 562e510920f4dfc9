/*
 * Lists names and tables as two optional string lists, both null by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CommonGetBean(
    val name: List<String>? = null,
    val table: List<String>? = null
)
