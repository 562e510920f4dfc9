/*
 * Formatting state: a result string plus an optional percent value.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class FormatStatusBean(
    val result: String? = null,
    val percent: Int? = null
)
