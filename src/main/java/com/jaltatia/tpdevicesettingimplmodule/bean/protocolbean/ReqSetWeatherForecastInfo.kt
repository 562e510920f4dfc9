/*
 * Request body that sets weather forecast data, written under weather_forecast, with method
 * defaulting to "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetWeatherForecastInfo(
    @SerializedName("weather_forecast")
    val weatherForecast: WeatherForecast,
    val method: String = "set"
)
