/*
 * Carries the PoE link status as a nullable string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class POELinkStatus(
    val status: String? = null,
)
