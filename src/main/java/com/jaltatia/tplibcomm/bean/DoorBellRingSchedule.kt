/*
 * Carries the ring schedule as one unparsed JSON string.
 */
package com.jaltatia.tplibcomm.bean

data class DoorBellRingSchedule(
    val schedule: String? = null
)
