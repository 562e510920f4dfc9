/*
 * Mutable app-side forecast settings that transTo fills, with enabled already turned into a
 * Boolean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WeatherInfoBean(
    var enabled: Boolean?,
    var cityId: String?
)
