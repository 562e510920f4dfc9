package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method defaults to "do", unlike the park and tour-info requests, which default to "set".
 */
data class ReqSetPlanConfig(
    @c_2("ptz_plan")
    val ptzPlan:ReqSetPlanWrapper,
    val method: String = "do"
)
