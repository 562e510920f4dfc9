/*
 * Mutable holder of a warning level as a string, null by default.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class VideoWarningBean(
    var level: String? = null
)
