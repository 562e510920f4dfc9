package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Nothing here requires entries, so empty lists or maps are still valid values.
 */
data class ReqSetPlanWrapper(
    @c_2("set_plan_config")
    val setPlanConfig: Map<String, List<Map<String, PTZPlanBean>>>
)
