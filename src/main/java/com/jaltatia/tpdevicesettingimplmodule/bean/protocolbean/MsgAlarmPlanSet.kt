package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

import java.util.LinkedHashMap

/**
 * Defaults to an empty LinkedHashMap, so added schedules keep their insertion order.
 */
data class MsgAlarmPlanSet(
    @c_2("msg_alarm_plan")
    val msgAlarmPlan: Map<String, CommonSchedule> = LinkedHashMap()
): Method("set")
