/*
 * Holds the enabled flag as a required string rather than a boolean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class CommonEnableBean(
    val enabled: String
)
