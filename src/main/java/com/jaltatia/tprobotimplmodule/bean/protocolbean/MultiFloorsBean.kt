/*
 * Single-field body whose enabled flag is held as a nullable String.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class MultiFloorsBean(
    var enabled: String? = null
)
