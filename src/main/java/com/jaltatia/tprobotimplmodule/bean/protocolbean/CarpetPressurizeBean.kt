/*
 * Wraps one nullable enabled flag stored as a string, with a default of null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class CarpetPressurizeBean(
    var enabled: String? = null
)
