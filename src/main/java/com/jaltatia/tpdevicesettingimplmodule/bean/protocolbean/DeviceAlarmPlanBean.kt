package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * enabled is a String, not a Boolean, and alarmPlan carries the "alarm_plan_1" key.
 */
data class DeviceAlarmPlanBean(
    val enabled: String? = null,
    @c_2("alarm_plan_1")
    val alarmPlan: String? = null
)
