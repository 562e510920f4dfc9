/*
 * Holds a device's linkage capability flags as read from JSON by Gson, with each snake_case key
 * mapped to a camelCase property by @SerializedName. Every value is kept as the raw string and is
 * not parsed here.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so an instance built with no arguments has all capabilities
 * null.
 */
data class LinkageCapabilityProtocolBean(
    @SerializedName("sound_alarm_capability")
    val soundAlarmCapability: String? = null,
    @SerializedName("light_alarm_capability")
    val lightAlarmCapability: String? = null,
    @SerializedName("msg_push_capability")
    val msgPushCapability: String? = null,
    @SerializedName("linkage_track_capability")
    val linkageTrackCapability: String? = null,
    @SerializedName("target_track_capability")
    val targetTrackCapability: String? = null,
    @SerializedName("track_scale_capability")
    val trackScaleCapability: String? = null,
    @SerializedName("track_time_capability")
    val trackTimeCapability: String? = null,
    @SerializedName("rb_light_alarm_capability")
    val rbLightAlarmCapability: String? = null,
    @SerializedName("track_backtime_capability")
    val trackBackTimeCapability: String? = null,
    @SerializedName("ptz_region_capability")
    val ptzRegionCapability: String? = null,
)
