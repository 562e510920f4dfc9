/*
 * Carries the real-time video enabled value as a nullable integer that defaults to null.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

data class RealTimeVideoBean(
    var enabled: Int? = null
)
