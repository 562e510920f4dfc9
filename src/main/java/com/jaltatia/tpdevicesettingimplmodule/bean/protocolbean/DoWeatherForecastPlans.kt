/*
 * Holds a required, non-null list of WeatherForecastPlanInfo entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DoWeatherForecastPlans(
    val plans: ArrayList<WeatherForecastPlanInfo>
)
