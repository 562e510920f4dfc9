package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean
import com.google.gson.annotations.SerializedName as c_2

data class BatterySetting(
    @c_2("low_percent")
    val lowPercent: Int? = null,
    @c_2("normal_percent")
    val normalPercent: Int? = null
) {

    /**
     * Absent values fall back to 5 and 20, so an empty setting becomes BatterySettingBean(5, 20).
     */
    fun transferToBatterySettingBean(): BatterySettingBean = BatterySettingBean(
        lowPercent ?: 5,
        normalPercent ?: 20
    )
}
