package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Adds the regions of one smart detection type: each detection type takes its regions by
 * position (request key -> region_info name -> regions), and only the filled one is sent. The
 * positions 12, 13, 15, 16 and 17 are filled by no caller.
 */
data class SmartDetRegionAdd(
    @SerializedName("intrusion_detection") val smartDets: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("people_detection") val peopleDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("regionentrance_detection") val regionentranceDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("regionexiting_detection") val regionexitingDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("loitering_detection") val loiteringDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("gathering_detection") val gatheringDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("fastmoving_detection") val fastmovingDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("parking_detection") val parkingDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("unattendedbaggage_detection") val unattendedbaggageDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("abandonandtaken_detection") val abandonandtakenDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("objectremove_detection") val objectremoveDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    val reserved12: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    val reserved13: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("vehicle_detection") val vehicleDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    val reserved15: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    val reserved16: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    val reserved17: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("ebike_detection") val ebikeDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("fallingobject_detection") val fallingobjectDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("package_detection") val packageDetection: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null,
    @SerializedName("fall_recognition") val fallRecognition: Map<String, Map<String, List<SmartDetRegionInfo>>>? = null
) : Method("do")
