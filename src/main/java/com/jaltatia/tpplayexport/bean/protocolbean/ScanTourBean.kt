/*
 * Holds one scan tour's x coordinate range and start and end times as nullable strings, mapped by
 * Gson from snake_case keys.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ScanTourBean(@SerializedName("x_coord_start") val xCoordStart: String?,
                   @SerializedName("x_coord_end") val xCoordEnd: String?,
                   @SerializedName("start_time") val startTime: String?,
                   @SerializedName("end_time") val endTime: String?)
