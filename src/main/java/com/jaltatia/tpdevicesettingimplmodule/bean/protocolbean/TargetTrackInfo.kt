/*
 * Describes target tracking settings for Gson, with SerializedName mapping each snake_case JSON
 * key to its camelCase property.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The flags, times and scale are nullable strings, while chn_id and opt_type are nullable
 * integers. Every property defaults to null, so an instance can be built with only the fields
 * needed. The enabled property has no annotation, so its JSON key is its own name.
 */
data class TargetTrackInfo(
    val enabled : String? = null,
    @SerializedName("people_enabled")
    val peopleEnabled : String? = null,
    @SerializedName("vehicle_enabled")
    val vehicleEnabled : String? = null,
    @SerializedName("sound_enabled")
    val soundEnable : String? = null,
    @SerializedName("people_zoom_track_enabled")
    val peopleZoomTrackEnable : String? = null,
    @SerializedName("back_time")
    val backTime : String? = null,
    @SerializedName("track_time")
    val trackTime : String? = null,
    @SerializedName("track_scale")
    val trackScale : String? = null,
    @SerializedName("non_vehicle_enabled")
    val nonVehicleEnabled : String? = null,
    @SerializedName("chn_id")
    val channelId : Int? = null,
    @SerializedName("opt_type")
    val optType : Int? = null
)
