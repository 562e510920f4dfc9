/*
 * Holds a single optional mode string, which is null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class IPV6ConfigVersionBean(
    val mode: String? = null
)
