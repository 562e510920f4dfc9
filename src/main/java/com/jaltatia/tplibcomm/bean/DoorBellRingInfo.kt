/*
 * Ring settings used for both indoor and outdoor rings; enabled is text, not boolean.
 */
package com.jaltatia.tplibcomm.bean

data class DoorBellRingInfo(
    val enabled: String? = null,
    val volume: Int? = null,
    val type: Int? = null,
    val id: Int? = null,
)
