package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Passes "set" to Method. msgPushPlan defaults to null.
 */
data class MsgPushPlan (
    @c_2("msg_push_plan")
    val msgPushPlan: Map<String, MsgPushPlanBean>? = null
) :Method("set")
