/*
 * Describes a settings request that passes "set" to Method and carries, per detection type, a map
 * from string keys to RegionDisplayBean entries; every map is optional and defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Two properties use near-identical JSON keys, linecrossing_detection and linecross_detection;
 * they are separate fields, so filling one leaves the other null.
 */
data class RegionDisplaySet(
    @field:SerializedName("motion_detection")
    val motionDetection: Map<String, RegionDisplayBean>? = null,
    @field:SerializedName("intrusion_detection")
    val intrusionDetection: Map<String, RegionDisplayBean>? = null,
    @field:SerializedName("linecrossing_detection")
    val linecrossingDetection: Map<String, RegionDisplayBean>? = null,
    @field:SerializedName("linecross_detection")
    val nvrChannelLinecrossingDetection: Map<String, RegionDisplayBean>? = null,
    @field:SerializedName("people_detection")
    val peopleDetection: Map<String, RegionDisplayBean>? = null,
    @field:SerializedName("vehicle_detection")
    val vehicleDetection: Map<String, RegionDisplayBean>? = null,
    @field:SerializedName("parking_detection")
    val parkingDetection: Map<String, RegionDisplayBean>? = null
) : Method("set")
