/*
 * Request body that Gson writes with the plan under "weather_forecast" and a method defaulting to
 * "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqDoWeatherForecastPlan(
    @SerializedName("weather_forecast")
    val weatherForecast: DoWeatherForecastPlan,
    val method: String = "do"
)
