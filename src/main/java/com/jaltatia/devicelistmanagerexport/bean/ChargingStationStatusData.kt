/*
 * Carries a charging station status as a single Int field.
 */
package com.jaltatia.devicelistmanagerexport.bean

data class ChargingStationStatusData(
    val status: Int
)
