/*
 * Request wrapping a plan wrapper serialized as "ptz_plan", with method defaulting to "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetPlanConfig(
    @SerializedName("ptz_plan")
    val ptzPlan:ReqSetPlanWrapper,
    val method: String = "do"
)
