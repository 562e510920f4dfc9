/*
 * Holds a schedule as Gson reads it, with every field a nullable string, and converts it into a
 * SupplyTimePlanBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.solarcontroller

import com.google.gson.annotations.SerializedName
import app.solar.SupplyTimePlanBean as SupplyTimePlan

data class TimeBean(
    @SerializedName("start_time_hour")
    val startHour: String? = null,
    @SerializedName("start_time_min")
    val startMin: String? = null,
    @SerializedName("end_time_hour")
    val endHour: String? = null,
    @SerializedName("end_time_min")
    val endMin: String? = null,
    @SerializedName("status")
    val status: String? = null,
) {
    /**
     * Missing fields default to a plan from 0:00 to 23:59, and enabled is true only when status is
     * exactly "on"; a non-numeric field makes toInt throw NumberFormatException.
     */
    fun toSupplyTimePlanBean(): SupplyTimePlan {
        return SupplyTimePlan(
            startHour = startHour?.toInt() ?: 0,
            startMin = startMin?.toInt() ?: 0,
            endHour = endHour?.toInt() ?: 23,
            endMin = endMin?.toInt() ?: 59,
            enabled = "on" == status
        )
    }
}
