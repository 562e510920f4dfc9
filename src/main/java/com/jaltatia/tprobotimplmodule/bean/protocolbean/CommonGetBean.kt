/*
 * Holds two read-only nullable string lists, name and table, both defaulting to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class CommonGetBean(
    val name: List<String>? = null,
    val table: List<String>? = null
)
