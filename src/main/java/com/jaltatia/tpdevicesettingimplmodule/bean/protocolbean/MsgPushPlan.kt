/*
 * Set request that carries a nullable "msg_push_plan" map of string keys to MsgPushPlanBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushPlan (
    @SerializedName("msg_push_plan")
    val msgPushPlan: Map<String, MsgPushPlanBean>? = null
) :Method("set")
