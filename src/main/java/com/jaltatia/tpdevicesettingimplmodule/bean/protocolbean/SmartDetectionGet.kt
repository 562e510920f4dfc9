package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Get request for detection sections: each section asks for the names (and tables) in its
 * CommonGetBean; Gson skips the null sections. The order is the one the 29-argument callers use.
 * Section keys follow DetectionType's values; line crossing on an NVR is "linecross_detection"
 * as in NVRChannelDetectionRegionGet; the last slot asks the device's "info" under device_info.
 */
data class SmartDetectionGet(
    @SerializedName("motion_detection") val motionDetection: CommonGetBean? = null,
    @SerializedName("tamper_detection") val tamperDetection: CommonGetBean? = null,
    @SerializedName("intrusion_detection") val intrusionDetection: CommonGetBean? = null,
    @SerializedName("people_detection") val peopleDetection: CommonGetBean? = null,
    @SerializedName("linecrossing_detection") val lineCrossingDetection: CommonGetBean? = null,
    @SerializedName("linecross_detection") val perimeterintrusionDataDetection: CommonGetBean? = null,
    @SerializedName("regionentrance_detection") val regionentranceDetection: CommonGetBean? = null,
    @SerializedName("regionexiting_detection") val regionexitingDetection: CommonGetBean? = null,
    @SerializedName("loitering_detection") val loiteringDetection: CommonGetBean? = null,
    @SerializedName("gathering_detection") val gatheringDetection: CommonGetBean? = null,
    @SerializedName("fastmoving_detection") val fastmovingDetection: CommonGetBean? = null,
    @SerializedName("parking_detection") val parkingDetection: CommonGetBean? = null,
    @SerializedName("unattendedbaggage_detection") val unattendedbaggageDetection: CommonGetBean? = null,
    @SerializedName("objectremove_detection") val objectremoveDetection: CommonGetBean? = null,
    @SerializedName("abandonandtaken_detection") val abandonandtakenDetection: CommonGetBean? = null,
    @SerializedName("face_detection") val faceDetection: CommonGetBean? = null,
    @SerializedName("vehicle_detection") val vehicleDetection: CommonGetBean? = null,
    @SerializedName("scenechange_detection") val scenechangeDetection: CommonGetBean? = null,
    @SerializedName("defocus_detection") val defocusDetection: CommonGetBean? = null,
    @SerializedName("audioexception_detection") val audioexceptionDetection: CommonGetBean? = null,
    @SerializedName("cry_detection") val cryDetection: CommonGetBean? = null,
    @SerializedName("ebike_detection") val ebikeDetection: CommonGetBean? = null,
    @SerializedName("ebike_detection_v2") val ebikeDetectionV2: CommonGetBean? = null,
    /** No caller fills or names this slot. */
    val reserved: CommonGetBean? = null,
    @SerializedName("fallingobject_detection") val fallingobjectDetection: CommonGetBean? = null,
    @SerializedName("package_detection") val smartVUITDetection: CommonGetBean? = null,
    @SerializedName("fall_recognition") val fallRecognition: CommonGetBean? = null,
    @SerializedName("abnormal_behavior_detection") val abnormalBehaviorDetection: CommonGetBean? = null,
    @SerializedName("device_info") val deviceInfo: CommonGetBean? = null
) : Method("get")
