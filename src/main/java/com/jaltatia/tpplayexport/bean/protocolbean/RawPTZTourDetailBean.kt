package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field defaults to null. Each spot list is separate, and nothing here keeps their lengths
 * equal.
 */
data class RawPTZTourDetailBean(val name: String? = null,
                            @c_2("recurring_times")val recurringTimes: String? = null,
                            @c_2("recurring_duration")val recurringDuration: String? = null,
                            @c_2("spot_id")val spotId: List<String>? = null,
                            @c_2("spot_stay_time")val spotStayTime: List<String>? = null,
                            @c_2("spot_speed_pan")val spotSpeedPan: List<String>? = null,
                            @c_2("spot_speed_tilt")val spotSpeedTilt: List<String>? = null,
                            @c_2("spot_speed_zoom")val spotSpeedZoom: List<String>? = null)
