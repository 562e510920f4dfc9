/*
 * Describes a PTZ stop body where channel defaults to null and pan, tilt and zoom default to the
 * string "1".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PTZStop(
    @SerializedName("channel") val channelID: String? = null,
    @SerializedName("pan") val bXStop: String = "1",
    @SerializedName("tilt") val bYStop: String = "1",
    @SerializedName("zoom") val bZoomStop: String = "1"
)
