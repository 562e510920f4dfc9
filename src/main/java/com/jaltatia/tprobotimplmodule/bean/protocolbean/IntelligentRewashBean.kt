/*
 * Holds a single enabled field typed as a nullable string, not a boolean.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class IntelligentRewashBean(
    var enabled: String? = null
)
