package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Each property maps to the wire key in its JsonName, so renaming a Kotlin property leaves the
 * request unchanged while editing a JsonName string changes it. Every field defaults to null, so a
 * caller fills in only the detection types it means to set. Map keys are passed through unchecked.
 * Passes "set" to Method, unlike the "get" used by DetectionMutexConfigGet.
 */
data class DetectionAlarmScheduleSet(
    @JsonName("intrusion_detection")
    val intrusionDetection: Map<String, CommonSchedule>? = null,
    @JsonName("people_detection")
    val peopleDetection: Map<String, CommonSchedule>? = null,
    @JsonName("linecrossing_detection")
    val lineCrossingDetection: Map<String, CommonSchedule>? = null,
    @JsonName("regionentrance_detection")
    val regionentranceDetection: Map<String, CommonSchedule>? = null,
    @JsonName("regionexiting_detection")
    val regionexitingDetection: Map<String, CommonSchedule>? = null,
    @JsonName("loitering_detection")
    val loiteringDetection: Map<String, CommonSchedule>? = null,
    @JsonName("gathering_detection")
    val gatheringDetection: Map<String, CommonSchedule>? = null,
    @JsonName("fastmoving_detection")
    val fastmovingDetection: Map<String, CommonSchedule>? = null,
    @JsonName("parking_detection")
    val parkingDetection: Map<String, CommonSchedule>? = null,
    @JsonName("unattendedbaggage_detection")
    val unattendedbaggageDetection: Map<String, CommonSchedule>? = null,
    @JsonName("abandonandtaken_detection")
    val abandonandtakenDetection: Map<String, CommonSchedule>? = null,
    @JsonName("objectremove_detection")
    val objectremoveDetection: Map<String, CommonSchedule>? = null,
    @JsonName("face_detection")
    val faceDetection: Map<String, CommonSchedule>? = null,
    @JsonName("scenechange_detection")
    val scenechangeDetection: Map<String, CommonSchedule>? = null,
    @JsonName("vehicle_detection")
    val vehicleDetection: Map<String, CommonSchedule>? = null,
    @JsonName("cry_detection")
    val cryDetection: Map<String, CommonSchedule>? = null,
    @JsonName("ebike_detection")
    val ebikeDetection: Map<String, CommonSchedule>? = null,
    @JsonName("fallingobject_detection")
    val fallingobjectDetection: Map<String, CommonSchedule>? = null,
    @JsonName("package_detection")
    val packageDetection: Map<String, CommonSchedule>? = null,
    @JsonName("fall_recognition")
    val fallRecognition: Map<String, CommonSchedule>? = null

) : Method("set")
