package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Get counterpart of MsgAlarmPlanSet, serialized under the "msg_alarm_plan" key.
 */
data class MsgAlarmPlanGet(
    @c_2("msg_alarm_plan")
    val msgAlarmPlan: CommonGetBean
): Method("get")
