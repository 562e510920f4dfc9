/*
 * Gson body holding schedules for seven detection types, each mapping string keys to string keys
 * to lists of CommonSchedule.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null, so a caller can fill only the detection types it changes; Gson
 * omits null fields unless configured to serialize nulls. The Method superclass receives "do".
 */
data class NVRChannelAlarmScheduleSet(@SerializedName("motion_detection") val motionDetection: Map<String, Map<String, List<CommonSchedule>>>? = null,
                                      @SerializedName("tamper_detection") val tamperDetection: Map<String, Map<String, List<CommonSchedule>>>? = null,
                                      @SerializedName("intrusion_detection") val intrusionDetection: Map<String, Map<String, List<CommonSchedule>>>? = null,
                                      @SerializedName("linecross_detection") val lineCrossDetection: Map<String, Map<String, List<CommonSchedule>>>? = null,
                                      @SerializedName("people_detection") val peopleDetection: Map<String, Map<String, List<CommonSchedule>>>? = null,
                                      @SerializedName("vehicle_detection") val vehicleDetection: Map<String, Map<String, List<CommonSchedule>>>? = null,
                                      @SerializedName("ebike_detection") val ebikeDetection: Map<String, Map<String, List<CommonSchedule>>>? = null) : Method("do")
