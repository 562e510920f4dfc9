/*
 * Groups notification settings by detection type, each under its own snake_case JSON key, in an
 * object whose superclass Method is constructed with "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Each field nests two string-keyed maps around a list of NVRChannelNotifyInfoBean; a Gson
 * instance with default settings leaves null fields out of the JSON.
 */
data class NVRChannelSmartNotifySet(
    @SerializedName("motion_detection")
    val motionDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @SerializedName("tamper_detection")
    val tamperDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @SerializedName("intrusion_detection")
    val intrusionDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @SerializedName("linecross_detection")
    val lineCrossDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @SerializedName("people_detection")
    val peopleDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @SerializedName("vehicle_detection")
    val vehicleDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @SerializedName("ebike_detection")
    val ebikeDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null
) : Method("do")
