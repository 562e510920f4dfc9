/*
 * Carries a channel id plus start and end times, all strings, serialized by Gson under "channel",
 * "start_time" and "end_time".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

class GetHeatMap(@SerializedName("channel") val channelID: String,
                 @SerializedName("start_time") val startTime: String,
                 @SerializedName("end_time") val endTime: String)
