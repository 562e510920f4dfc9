/*
 * Per-port PoE settings; enable, power and priority travel as strings, not numbers.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class POEPort(
    val enable: String? = null,
    val power: String? = null,
    val priority: String? = null
)
