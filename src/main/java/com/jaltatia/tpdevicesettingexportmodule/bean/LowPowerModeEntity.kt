package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorCode defaults to -1, so an object built without one never reads as zero.
 */
class LowPowerModeEntity(

    @field:c_2("error_code")
    val errorCode: Int = -1,

    @field:c_2("low_power")
    val lowPower: LowPowerEntity = LowPowerEntity()
)
