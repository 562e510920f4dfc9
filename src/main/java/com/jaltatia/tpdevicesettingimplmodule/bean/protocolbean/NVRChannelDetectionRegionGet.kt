/*
 * Gson-mapped request body holding string-keyed ChannelGetBean maps, one per detection type. It
 * extends Method with "do", so it is sent as a do-method request.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every map defaults to null, so a caller can fill in only the detection types it needs.
 */
data class NVRChannelDetectionRegionGet(
    @SerializedName("intrusion_detection")
    val intrusionDetection: Map<String, ChannelGetBean>? = null,
    @SerializedName("linecross_detection")
    val lineCrossDetection: Map<String, ChannelGetBean>? = null,
    @SerializedName("motion_detection")
    val motionDetection: Map<String, ChannelGetBean>? = null,
    @SerializedName("fallingobject_detection")
    val fallingobjectDetection: Map<String, ChannelGetBean>? = null,
    @SerializedName("people_detection")
    val peopleDetection: Map<String, ChannelGetBean>? = null,
    @SerializedName("vehicle_detection")
    val vehicleDetection: Map<String, ChannelGetBean>? = null,
    @SerializedName("ebike_detection")
    val ebikeDetection: Map<String, ChannelGetBean>? = null
) : Method("do")
