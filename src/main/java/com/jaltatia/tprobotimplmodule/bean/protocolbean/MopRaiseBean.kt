/*
 * Single-field body whose enabled flag is a nullable String, not a Boolean.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class MopRaiseBean(
    var enabled: String? = null
)
