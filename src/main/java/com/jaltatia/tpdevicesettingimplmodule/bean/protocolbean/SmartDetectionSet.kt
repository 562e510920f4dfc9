package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Sets detection entries (config key -> SmartDet), one module each, in the order the callers pass
 * them; a null map is not sent. The module names are the detection nodes' (DetectionType); the
 * NVR channel's line crossing one is named after its field (a guess).
 */
data class SmartDetectionSet(
    @SerializedName("motion_detection") val devices: Map<String, SmartDet>? = null,
    @SerializedName("tamper_detection") val tamperDetection: Map<String, SmartDet>? = null,
    @SerializedName("intrusion_detection") val intrusionDetection: Map<String, SmartDet>? = null,
    @SerializedName("people_detection") val peopleDetection: Map<String, SmartDet>? = null,
    @SerializedName("linecrossing_detection") val lineCrossingDetection: Map<String, SmartDet>? = null,
    @SerializedName("chn_linecrossing_detection") val nvrChannelLineCrossingDetection: Map<String, SmartDet>? = null,
    @SerializedName("regionentrance_detection") val regionentranceDetection: Map<String, SmartDet>? = null,
    @SerializedName("regionexiting_detection") val regionexitingDetection: Map<String, SmartDet>? = null,
    @SerializedName("loitering_detection") val loiteringDetection: Map<String, SmartDet>? = null,
    @SerializedName("gathering_detection") val gatheringDetection: Map<String, SmartDet>? = null,
    @SerializedName("fastmoving_detection") val fastmovingDetection: Map<String, SmartDet>? = null,
    @SerializedName("unattendedbaggage_detection") val unattendedbaggageDetection: Map<String, SmartDet>? = null,
    @SerializedName("objectremove_detection") val objectremoveDetection: Map<String, SmartDet>? = null,
    @SerializedName("abandonandtaken_detection") val abandonandtakenDetection: Map<String, SmartDet>? = null,
    @SerializedName("defocus_detection") val defocusDetection: Map<String, SmartDet>? = null,
    @SerializedName("scenechange_detection") val scenechangeDetection: Map<String, SmartDet>? = null,
    @SerializedName("audioexception_detection") val audioexceptionDetection: Map<String, SmartDet>? = null,
    @SerializedName("vehicle_detection") val vehicleDetection: Map<String, SmartDet>? = null,
    @SerializedName("face_detection") val faceDetection: Map<String, SmartDet>? = null,
    @SerializedName("cry_detection") val cryDetection: Map<String, SmartDet>? = null,
    @SerializedName("disassemble_detection") val disassembleDetection: Map<String, SmartDet>? = null,
    @SerializedName("parking_detection") val parkingDetection: Map<String, SmartDet>? = null,
    @SerializedName("ebike_detection") val ebikeDetection: Map<String, SmartDet>? = null,
    @SerializedName("fallingobject_detection") val fallingObjectDetection: Map<String, SmartDet>? = null,
    @SerializedName("people_album") val peopleCaptureTrigger: Map<String, SmartDet>? = null,
    @SerializedName("passenger_flow") val passengerFlow: Map<String, PassengerFlow>? = null,
    @SerializedName("heatmap") val heatMap: Map<String, HeatMapSet.EnableBeanSet>? = null
) : Method("set")
