/*
 * Maps greeter settings JSON onto Kotlin properties. Gson's SerializedName binds each snake_case
 * key to its camelCase property, while enabled and seconds match by their own names. Every field
 * is a nullable String that defaults to null, so a missing key leaves its field null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Volumes, trigger times and point coordinates are still held as Strings, so any numeric use needs
 * parsing and must handle null or non-numeric text.
 */
data class GreeterRawBean(
    @SerializedName("enter_audio_id")
    val enterAudioId: String? = null,
    @SerializedName("enter_volume")
    val enterVolume: String? = null,
    @SerializedName("leave_audio_id")
    val leaveAudioId: String? = null,
    @SerializedName("leave_volume")
    val leaveVolume: String? = null,
    @SerializedName("enter_audio_lib_id")
    val enterAudioLibId: String? = null,
    @SerializedName("leave_audio_lib_id")
    val leaveAudioLibId: String? = null,
    @SerializedName("greeter_plan_1")
    val greeterPlan1: String? = null,
    val enabled: String? = null,
    @SerializedName("people_enabled")
    val peopleEnabled: String? = null,
    @SerializedName("trigger_times")
    val triggerTimes: String? = null,
    val seconds: String? = null,
    @SerializedName("start_point_x")
    val startPointX: String? = null,
    @SerializedName("start_point_y")
    val startPointY: String? = null,
    @SerializedName("end_point_x")
    val endPointX: String? = null,
    @SerializedName("end_point_y")
    val endPointY: String? = null,
)
