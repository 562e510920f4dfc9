/*
 * Gson model of a PTZ tour: a name, recurring times and duration, and lists of spot ids, stay
 * times and pan, tilt and zoom speeds, all held as strings.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a caller may set any subset when constructing
 * one.
 */
data class RawPTZTourDetailBean(val name: String? = null,
                            @SerializedName("recurring_times")val recurringTimes: String? = null,
                            @SerializedName("recurring_duration")val recurringDuration: String? = null,
                            @SerializedName("spot_id")val spotId: List<String>? = null,
                            @SerializedName("spot_stay_time")val spotStayTime: List<String>? = null,
                            @SerializedName("spot_speed_pan")val spotSpeedPan: List<String>? = null,
                            @SerializedName("spot_speed_tilt")val spotSpeedTilt: List<String>? = null,
                            @SerializedName("spot_speed_zoom")val spotSpeedZoom: List<String>? = null)
