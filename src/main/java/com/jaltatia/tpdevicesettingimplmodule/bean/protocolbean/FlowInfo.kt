/*
 * One flow amount with optional date and month; all fields nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class FlowInfo(
    val date: String? = null,
    val month: String? = null,
    val flow: Double? = null
)
