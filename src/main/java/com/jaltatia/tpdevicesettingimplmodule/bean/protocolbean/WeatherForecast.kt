/*
 * Wraps the raw weather_forecast_info object and converts it to the app-side WeatherInfoBean
 * through transTo.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WeatherForecast(
    @field:SerializedName("weather_forecast_info")
    val weatherForecastInfo: WeatherForecastInfo?
) {
    /**
     * enabled is true only for the exact string on, so a null info object gives false, and cityId
     * is then null.
     */
    fun transTo(): WeatherInfoBean {
        return WeatherInfoBean(
            enabled = weatherForecastInfo?.enabled == "on",
            cityId = weatherForecastInfo?.cityId
        )
    }
}
