package com.jaltatia.devicelistmanagerexport.bean

import i5.JsonKey

/**
 * The status code is read from the status_code key.
 */
data class ChargingStationStatusCodeData(
    @JsonKey("status_code")
    val statusCode: Int,
)
