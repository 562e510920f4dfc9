/*
 * Enabled flag and greeter_plan_1 value, both read as nullable strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespGreeterPlan(
    val enabled: String?,
    @SerializedName("greeter_plan_1") val greeterPlan1: String?
)
