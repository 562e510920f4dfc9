/*
 * Raw forecast settings, where enabled is a string flag that transTo compares with on, and cityId
 * comes from city_id.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WeatherForecastInfo(
    val enabled: String?,
    @field:SerializedName("city_id")
    val cityId: String?
)
