/*
 * Carries a single nullable enabled value, held as a string.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class CornerDetailCleanBean(
    var enabled: String? = null
)
