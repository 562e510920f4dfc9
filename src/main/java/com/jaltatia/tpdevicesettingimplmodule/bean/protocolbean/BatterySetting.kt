/*
 * Reads snake_case battery thresholds from JSON and converts them to a BatterySettingBean, filling
 * in defaults for missing values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingimplmodule.bean.BatterySettingBean
import com.google.gson.annotations.SerializedName

data class BatterySetting(
    @SerializedName("low_percent")
    val lowPercent: Int? = null,
    @SerializedName("normal_percent")
    val normalPercent: Int? = null
) {

    /**
     * A missing value becomes 5 for low and 20 for normal, so low_percent 10 alone gives the
     * positional arguments (10, 20).
     */
    fun transferToBatterySettingBean(): BatterySettingBean = BatterySettingBean(
        lowPercent ?: 5,
        normalPercent ?: 20
    )
}
