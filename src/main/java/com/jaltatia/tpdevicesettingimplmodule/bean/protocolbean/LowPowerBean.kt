/*
 * Groups a device's low-power settings into nested Gson beans: power mode, status, mode schedule,
 * sleep intervals and AOV configuration.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LowPowerBean(
    @SerializedName("power_mode")
    val powerMode: PowerModeBean? = null,

    val status: LowpowerStatusBean? = null,

    @SerializedName("power_mode_plan")
    val powerModePlan: CommonSchedule? = null,

    @SerializedName("sleep_intervals")
    val sleepIntervals: SleepIntervalsBean? = null,

    @SerializedName("aov_config")
    val aovConfig: AovConfig? = null
)
