/*
 * Lists table names, defaulting to the single entry plan when built without arguments.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WeatherForecastTable(
    val table: List<String> = arrayListOf("plan")
)
