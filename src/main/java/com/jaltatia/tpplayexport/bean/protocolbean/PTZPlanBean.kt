package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 *@Description PTZ计划
 */
data class PTZPlanBean constructor(
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?,
    @SerializedName("action_type")
    val actionType: String?,
    @SerializedName("action_id")
    val actionId: String?
)
