/*
 * Holds optional lists of names and tables, each defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class CommonGetBean(
    val name: List<String>? = null,
    val table: List<String>? = null
)
