package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default, so ReqGetWeatherForecastPlan() alone forms a "get" request.
 */
data class ReqGetWeatherForecastPlan(@c_2("weather_forecast") val weatherForecast: WeatherForecastTable = WeatherForecastTable(), val method:String = "get")
