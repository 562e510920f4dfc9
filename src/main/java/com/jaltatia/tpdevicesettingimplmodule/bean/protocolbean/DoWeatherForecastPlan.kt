/*
 * Wraps the plans under the JSON key add_weather_forecast_plans, which Gson's SerializedName maps
 * to the property.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoWeatherForecastPlan(
    @SerializedName("add_weather_forecast_plans")
    val weatherForecastPlans: DoWeatherForecastPlans
)
