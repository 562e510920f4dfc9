/*
 * Holds mutable, nullable threshold settings, so a no-argument instance holds false and zeros
 * rather than nulls.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class ThresholdConfig(
    var showMallConfig:Boolean? = false,
    var dayEventDurationThreshold:Long? = 0L,
    var dayEventCountThreshold:Int? = 0,
    var slideCountThreshold:Int? = 0,
    var slideDurationThreshold:Long? = 0L
)
