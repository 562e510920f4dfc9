package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each map entry pairs a string key with one non-null time value.
 */
data class AIMsgPushPlanSet(@c_2("msg_push_plan") val msgPushPlan: Map<String, AIMsgPushPlanTime>): Method("set")
