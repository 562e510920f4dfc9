/*
 * Carries a single enabled flag as a nullable string that defaults to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class CarpetAvoidBean(
    var enabled: String? = null
)
