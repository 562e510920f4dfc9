/*
 * Carries a required preset id with an optional channel and optional pan, tilt and zoom speeds,
 * all strings mapped to snake_case JSON keys.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GotoPreset(
    val channel: String?,
    val id: String,
    @SerializedName("speed_pan") val speedPan: String? = null,
    @SerializedName("speed_tilt") val speedTilt: String? = null,
    @SerializedName("speed_zoom") val speedZoom: String? = null
)
