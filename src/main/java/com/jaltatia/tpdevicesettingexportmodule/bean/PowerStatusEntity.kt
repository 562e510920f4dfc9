/*
 * Power status with an error code that defaults to -1 and a low power wrapper.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

class PowerStatusEntity(
    @SerializedName("error_code")
    val errorCode: Int = -1,

    @SerializedName("low_power")
    val lowPower: StatusWrapperEntity = StatusWrapperEntity()
)
