/*
 * Holds plan settings serialized as "set_plan_config": each key maps to a list of maps from names
 * to PTZPlanBean values.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetPlanWrapper(
    @SerializedName("set_plan_config")
    val setPlanConfig: Map<String, List<Map<String, PTZPlanBean>>>
)
