/*
 * Line from start point to end point; all four coordinates arrive as nullable strings and need
 * numeric parsing before use.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespGreeterLine(
    @SerializedName("start_point_x") val startPointX: String?,
    @SerializedName("start_point_y") val startPointY: String?,
    @SerializedName("end_point_x") val endPointX: String?,
    @SerializedName("end_point_y") val endPointY: String?
)
