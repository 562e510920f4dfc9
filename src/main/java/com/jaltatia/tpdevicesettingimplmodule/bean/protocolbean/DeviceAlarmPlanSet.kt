/*
 * Request that passes "set" to Method and maps string keys to DeviceAlarmPlanBean entries under
 * msg_alarm_plan.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceAlarmPlanSet(
    @SerializedName("msg_alarm_plan")
    val msgAlarmPlan: Map<String, DeviceAlarmPlanBean>
) : Method("set")
