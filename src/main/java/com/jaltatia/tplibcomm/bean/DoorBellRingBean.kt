/*
 * Bundles the optional sections of a doorbell_ring payload, each nullable so absent JSON keys
 * leave it empty.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

/**
 * Indoor ring and ring_outdoor share DoorBellRingInfo; unannotated fields match JSON keys by name.
 */
data class DoorBellRingBean(
    val ring: DoorBellRingInfo? = null,
    @SerializedName("ring_schedule")
    val ringSchedule: DoorBellRingSchedule? = null,
    @SerializedName("doorbell_status")
    val doorbellStatus: DoorBellStatusBean? = null,
    @SerializedName("ring_outdoor")
    val ringOutdoor: DoorBellRingInfo? = null,
    @SerializedName("msg_notify_switch")
    val msgNotifySwitch: DoorbellMsgNotifySwitch? = null,
    val hangup: String? = null
)
