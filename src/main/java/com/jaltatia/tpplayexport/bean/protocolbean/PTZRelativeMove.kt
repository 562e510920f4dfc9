/*
 * Holds a relative pan/tilt/zoom move as strings whose Gson JSON keys differ from the property
 * names.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Pan and tilt translations are required; channel, zoom and all three speeds default to null.
 */
data class PTZRelativeMove(
    @SerializedName("channel") val channelID: String? = null,
    @SerializedName("translation_pan") val fXCoord: String,
    @SerializedName("translation_tilt") val fYCoord: String,
    @SerializedName("translation_zoom") val fZoom: String? = null,
    @SerializedName("speed_pan") val fXSpeed: String? = null,
    @SerializedName("speed_tilt") val fYSpeed: String? = null,
    @SerializedName("speed_zoom") val fZoomSpeed: String? = null
)
