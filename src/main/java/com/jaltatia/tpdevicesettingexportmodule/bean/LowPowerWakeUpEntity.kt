package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every parameter has a default, so the no-argument constructor exists and leaves errorCode at -1.
 */
class LowPowerWakeUpEntity(

    @field:c_2("error_code")
    val errorCode: Int = -1,

    @field:c_2("low_power")
    val lowPower: WakeUpWrapperEntity = WakeUpWrapperEntity()
)
