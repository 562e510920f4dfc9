/*
 * Has the same shape as LowPowerModeEntity, but low_power holds a WakeUpWrapperEntity; error_code
 * defaults to -1.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class LowPowerWakeUpEntity(

    @field:SerializedName("error_code")
    val errorCode: Int = -1,

    @field:SerializedName("low_power")
    val lowPower: WakeUpWrapperEntity = WakeUpWrapperEntity()
)
