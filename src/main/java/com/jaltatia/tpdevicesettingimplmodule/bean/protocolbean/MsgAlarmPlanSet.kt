/*
 * Gson set request for "msg_alarm_plan"; the default LinkedHashMap keeps entries in insertion
 * order when serialized.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.LinkedHashMap

data class MsgAlarmPlanSet(
    @SerializedName("msg_alarm_plan")
    val msgAlarmPlan: Map<String, CommonSchedule> = LinkedHashMap()
): Method("set")
