package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Enabled keeps the raw string; WeatherForecast.transTo treats only "on" as enabled.
 */
data class WeatherForecastInfo(
    val enabled: String?,
    @field:c_2("city_id")
    val cityId: String?
)
