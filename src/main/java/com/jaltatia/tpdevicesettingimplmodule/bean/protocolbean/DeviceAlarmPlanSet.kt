package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method; each String key maps to its own DeviceAlarmPlanBean.
 */
data class DeviceAlarmPlanSet(
    @c_2("msg_alarm_plan")
    val msgAlarmPlan: Map<String, DeviceAlarmPlanBean>
) : Method("set")
