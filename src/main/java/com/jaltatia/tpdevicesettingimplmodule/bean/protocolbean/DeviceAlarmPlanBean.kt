/*
 * One alarm-plan entry: an enabled string plus the plan read from the alarm_plan_1 key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceAlarmPlanBean(
    val enabled: String? = null,
    @SerializedName("alarm_plan_1")
    val alarmPlan: String? = null
)
