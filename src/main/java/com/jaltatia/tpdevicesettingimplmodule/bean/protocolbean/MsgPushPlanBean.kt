/*
 * Gson-mapped pair of an enabled flag and the push_plan_1 string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgPushPlanBean(
    val enabled: String,
    @SerializedName("push_plan_1")
    val pushPlan: String
)
