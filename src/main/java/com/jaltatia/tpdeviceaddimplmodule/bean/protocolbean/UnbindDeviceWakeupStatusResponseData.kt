/*
 * Gson model for the response to a wakeup-status query on an unbound device, carrying an error
 * code and low-power details.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class UnbindDeviceWakeupStatusResponseData(
    @SerializedName("error_code")
    val errorCode: Int? = -1,
    @SerializedName("low_power")
    val lowPower: UnbindDeviceWakeupStatusLowPower? = null
)
