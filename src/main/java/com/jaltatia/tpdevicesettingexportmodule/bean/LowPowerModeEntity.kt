/*
 * The top-level response: error_code defaults to -1, and low_power defaults to an empty
 * LowPowerEntity.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class LowPowerModeEntity(

    @field:SerializedName("error_code")
    val errorCode: Int = -1,

    @field:SerializedName("low_power")
    val lowPower: LowPowerEntity = LowPowerEntity()
)
