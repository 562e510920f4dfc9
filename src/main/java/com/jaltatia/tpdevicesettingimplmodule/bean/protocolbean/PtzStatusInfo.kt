/*
 * Holds a channel number plus pan, tilt and zoom positions and statuses, kept as nullable strings
 * and mapped by Gson from snake_case keys such as position_pan and status_zoom.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PtzStatusInfo(
    val channel: Int? = null,
    @SerializedName("position_pan")
    val positionPan: String? = null,
    @SerializedName("position_tilt")
    val positionTilt: String? = null,
    @SerializedName("position_zoom")
    val positionZoom: String? = null,
    @SerializedName("status_pan")
    val statusPan: String? = null,
    @SerializedName("status_tilt")
    val statusTilt: String? = null,
    @SerializedName("status_zoom")
    val statusZoom: String? = null
)
