/*
 * Carries the quiet-mode enabled flag as a nullable string that defaults to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class QuietModeBean(
    var enabled:String? = null
)
