/*
 * Names the weather_forecast_info section by default, so a no-argument instance needs no name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WeatherForecastInfoName(
    val name: String = "weather_forecast_info"
)
