/*
 * Carries nullable pan, tilt and zoom positions and statuses from JSON, plus an idle check across
 * all axes.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PTZStatusData(
    @SerializedName("position_pan") val positionPan: String? = null,
    @SerializedName("position_tilt") val positionTilt: String? = null,
    @SerializedName("position_zoom") val positionZoom: String? = null,

    @SerializedName("status_pan") val statusPan: String? = null,
    @SerializedName("status_tilt") val statusTilt: String? = null,
    @SerializedName("status_zoom") val statusZoom: String? = null
) {
    /**
     * The comparison is case-sensitive, and a null or any non-"idle" status on any axis gives
     * false.
     */
    fun isStatusIdle(): Boolean {
        return ("idle" == statusPan && "idle" == statusTilt && "idle" == statusZoom)
    }
}
