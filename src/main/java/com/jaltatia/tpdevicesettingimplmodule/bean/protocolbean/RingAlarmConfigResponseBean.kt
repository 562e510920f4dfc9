/*
 * Ring alarm response in which isEnabled is a required string and the comparison type is optional.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RingAlarmConfigResponseBean(val isEnabled: String,
                                       val activeComparisonType: Int? = null
)
