package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * WeatherForecast is nullable with no default, so every caller must pass it explicitly.
 */
data class WeatherForecastListBean(
    @field:c_2("weather_forecast")
    val weatherForecast: RawWeatherForecastPlanListBean?
)
