/*
 * Wraps the plan list found under the weather_forecast JSON key, and the field is null when Gson
 * finds no such key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WeatherForecastListBean(
    @field:SerializedName("weather_forecast")
    val weatherForecast: RawWeatherForecastPlanListBean?
)
