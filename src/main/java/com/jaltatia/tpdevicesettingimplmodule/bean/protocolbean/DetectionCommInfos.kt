package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * A detection get's answer: each section maps the requested entry names to their raw values
 * (callers turn a value back into JSON to read it as a typed bean). Sections the device leaves
 * out stay null.
 */
data class DetectionCommInfos(
    @SerializedName("motion_detection") val motionDetection: Map<String, Any>? = null,
    @SerializedName("tamper_detection") val tamperDetection: Map<String, Any>? = null,
    @SerializedName("intrusion_detection") val intrusionDetection: Map<String, Any>? = null,
    @SerializedName("people_detection") val peopleDetection: Map<String, Any>? = null,
    @SerializedName("linecrossing_detection") val lineCrossingDetection: Map<String, Any>? = null,
    @SerializedName("linecross_detection") val lineCrossDetection: Map<String, Any>? = null,
    @SerializedName("regionentrance_detection") val regionentranceDetection: Map<String, Any>? = null,
    @SerializedName("regionexiting_detection") val regionexitingDetection: Map<String, Any>? = null,
    @SerializedName("loitering_detection") val loiteringDetection: Map<String, Any>? = null,
    @SerializedName("gathering_detection") val gatheringDetection: Map<String, Any>? = null,
    @SerializedName("fastmoving_detection") val fastmovingDetection: Map<String, Any>? = null,
    @SerializedName("parking_detection") val parkingDetection: Map<String, Any>? = null,
    @SerializedName("unattendedbaggage_detection") val unattendedbaggageDetection: Map<String, Any>? = null,
    @SerializedName("objectremove_detection") val objectremoveDetection: Map<String, Any>? = null,
    @SerializedName("abandonandtaken_detection") val abandonandtakenDetection: Map<String, Any>? = null,
    @SerializedName("face_detection") val faceDetection: Map<String, Any>? = null,
    @SerializedName("vehicle_detection") val vehicleDetection: Map<String, Any>? = null,
    @SerializedName("scenechange_detection") val scenechangeDetection: Map<String, Any>? = null,
    @SerializedName("defocus_detection") val defocusDetection: Map<String, Any>? = null,
    @SerializedName("audioexception_detection") val audioexceptionDetection: Map<String, Any>? = null,
    @SerializedName("cry_detection") val cryDetection: Map<String, Any>? = null,
    @SerializedName("ebike_detection") val ebikeDetection: Map<String, Any>? = null,
    @SerializedName("disassemble_detection") val disassembleDetection: Map<String, Any>? = null,
    @SerializedName("fallingobject_detection") val fallingobjectDetection: Map<String, Any>? = null,
    @SerializedName("pir_detection") val pirDetection: Map<String, Any>? = null,
    @SerializedName("package_detection") val packageDetection: Map<String, Any>? = null,
    @SerializedName("fall_recognition") val fallRecognition: Map<String, Any>? = null,
    @SerializedName("device_info") val deviceInfo: InfoBean? = null
)
