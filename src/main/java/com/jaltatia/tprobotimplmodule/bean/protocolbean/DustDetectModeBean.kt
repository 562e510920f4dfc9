/*
 * Carries a single nullable enabled flag, kept as a string rather than a boolean.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class DustDetectModeBean(
    var enabled: String? = null
)
