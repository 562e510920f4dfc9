package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * All three fields are required strings; times are not parsed or order-checked here.
 */
class GetHeatMap(@c_2("channel") val channelID: String,
                 @c_2("start_time") val startTime: String,
                 @c_2("end_time") val endTime: String)
