/*
 * Holds one non-null schedule string for the doorbell ring.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DoorBellRingSchedule(
    val schedule: String
)
