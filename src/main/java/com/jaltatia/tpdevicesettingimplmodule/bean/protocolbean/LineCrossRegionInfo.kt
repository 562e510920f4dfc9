/*
 * Gson-mapped description of one line-crossing region: two endpoint coordinates, sensitivity,
 * direction, pan/tilt/zoom position, target-type toggles and channel, all kept as nullable
 * strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LineCrossRegionInfo(
    val id: String? = null,
    @SerializedName("pt1_x")
    val pt1X: String? = null,
    @SerializedName("pt1_y")
    val pt1Y: String? = null,
    @SerializedName("pt2_x")
    val pt2X: String? = null,
    @SerializedName("pt2_y")
    val pt2Y: String? = null,
    val sensitivity: String? = null,
    val direction: String? = null,
    @SerializedName("position_pan")
    val positionPan: String? = null,
    @SerializedName("position_tilt")
    val positionTilt: String? = null,
    @SerializedName("position_zoom")
    val positionZoom: String? = null,
    @SerializedName("people_enabled")
    val peopleEnabled: String? = null,
    @SerializedName("vehicle_enabled")
    val vehicleEnabled: String? = null,
    @SerializedName("non_vehicle_enabled")
    val nonvehicleEnabled: String? = null,
    val channel: String? = null
)
