/*
 * Optional name and version pair; both are null when omitted.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MultiVersionNameAndVersionBean(
    val name: String? = null,
    val version: Int? = null,
)
