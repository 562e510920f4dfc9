package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every detection map defaults to null, so a caller fills only the types it sets.
 * linecrossing_detection and linecross_detection are separate keys held in separate fields.
 */
data class RegionDisplaySet(
    @field:c_2("motion_detection")
    val motionDetection: Map<String, RegionDisplayBean>? = null,
    @field:c_2("intrusion_detection")
    val intrusionDetection: Map<String, RegionDisplayBean>? = null,
    @field:c_2("linecrossing_detection")
    val linecrossingDetection: Map<String, RegionDisplayBean>? = null,
    @field:c_2("linecross_detection")
    val nvrChannelLinecrossingDetection: Map<String, RegionDisplayBean>? = null,
    @field:c_2("people_detection")
    val peopleDetection: Map<String, RegionDisplayBean>? = null,
    @field:c_2("vehicle_detection")
    val vehicleDetection: Map<String, RegionDisplayBean>? = null,
    @field:c_2("parking_detection")
    val parkingDetection: Map<String, RegionDisplayBean>? = null
) : Method("set")
