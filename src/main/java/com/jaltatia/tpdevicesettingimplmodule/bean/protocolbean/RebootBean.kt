/*
 * Reboot schedule fields as nullable strings, all defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RebootBean(
    val enabled: String? = null,

    val day: String? = null,
    val time: String? = null
)
