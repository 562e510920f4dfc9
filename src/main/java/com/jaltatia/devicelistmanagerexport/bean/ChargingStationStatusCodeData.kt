package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The status code is read from the status_code key.
 */
data class ChargingStationStatusCodeData(
    @JsonKey("status_code")
    val statusCode: Int,
)
