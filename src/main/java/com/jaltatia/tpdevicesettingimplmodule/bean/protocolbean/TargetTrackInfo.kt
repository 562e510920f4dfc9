package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Flags and times are all Strings, while channelId and optType are Ints. Every field defaults to
 * null, so partial instances are allowed.
 */
data class TargetTrackInfo(
    val enabled : String? = null,
    @c_2("people_enabled")
    val peopleEnabled : String? = null,
    @c_2("vehicle_enabled")
    val vehicleEnabled : String? = null,
    @c_2("sound_enabled")
    val soundEnable : String? = null,
    @c_2("people_zoom_track_enabled")
    val peopleZoomTrackEnable : String? = null,
    @c_2("back_time")
    val backTime : String? = null,
    @c_2("track_time")
    val trackTime : String? = null,
    @c_2("track_scale")
    val trackScale : String? = null,
    @c_2("non_vehicle_enabled")
    val nonVehicleEnabled : String? = null,
    @c_2("chn_id")
    val channelId : Int? = null,
    @c_2("opt_type")
    val optType : Int? = null
)
