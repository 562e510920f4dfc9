/*
 * Carries the battery type as a string, nested by BatteryReqBean under battery_info.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class BatteryInfoReqBean(
    val type: String
)
