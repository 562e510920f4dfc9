/*
 * A "get" request for the weather_forecast plan; it sends a default-constructed
 * WeatherForecastTable unless another is given.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetWeatherForecastPlan(@SerializedName("weather_forecast") val weatherForecast: WeatherForecastTable = WeatherForecastTable(), val method:String = "get")
