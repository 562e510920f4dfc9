/*
 * Carries a charging station status code, which Gson reads from the JSON key status_code.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

data class ChargingStationStatusCodeData(
    @SerializedName("status_code")
    val statusCode: Int,
)
