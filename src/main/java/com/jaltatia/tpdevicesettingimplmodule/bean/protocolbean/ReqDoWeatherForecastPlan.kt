package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The method defaults to "do", so callers supply only the forecast plan.
 */
data class ReqDoWeatherForecastPlan(
    @c_2("weather_forecast")
    val weatherForecast: DoWeatherForecastPlan,
    val method: String = "do"
)
