/*
 * Holds one enabled flag as a nullable string rather than a boolean.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class CarpetMopRaiseBean(
    var enabled: String? = null
)
