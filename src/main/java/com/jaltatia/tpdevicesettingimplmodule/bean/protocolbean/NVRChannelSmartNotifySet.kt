package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each detection field nests two string-keyed maps around a list of NVRChannelNotifyInfoBean. All
 * default to null, so an instance can carry any subset of detection types.
 */
data class NVRChannelSmartNotifySet(
    @c_2("motion_detection")
    val motionDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @c_2("tamper_detection")
    val tamperDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @c_2("intrusion_detection")
    val intrusionDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @c_2("linecross_detection")
    val lineCrossDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @c_2("people_detection")
    val peopleDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @c_2("vehicle_detection")
    val vehicleDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null,
    @c_2("ebike_detection")
    val ebikeDetection: Map<String, Map<String, List<NVRChannelNotifyInfoBean>>>? = null
) : Method("do")
