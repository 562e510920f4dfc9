/*
 * One forecast plan entry, with enabled, time and type all kept as raw strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WeatherForecastPlanInfo(
    val enabled: String,
    val time: String,
    val type: String
)
