/*
 * Visitor alarm settings; isEnabled defaults to false and activeComparisonType to "0".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class CloudVisitorAlarmConfigResponse(
    val isEnabled: Boolean? = false,
    val activeComparisonType: String = "0"
)
