/*
 * Wraps a single required reboot string with no default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class Reboot(
    val reboot: String
)
