/*
 * Carries one optional frame-interval value, mapped from single_frame_intervals by Gson.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SleepIntervalsBean(
    @SerializedName("single_frame_intervals")
    val singleFrameIntervals: Int? = null
)
