/*
 * Gson payload of three integers mapped from total_work_time, work_time_left and work_type; each
 * stays null if missing.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BaseStationWorkProgress(@SerializedName("total_work_time")var totalWorkTime:Int? = null, @SerializedName("work_time_left")var workTimeLeft:Int? = null, @SerializedName("work_type")var workType:Int? = null)
