package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * ptzPlan nests like tour lists: string key to a list of maps of PTZPlanBean.
 */
data class RespTourInfoCombineWrapper(
    val tour: RespTourInfoCombine?,
    @c_2("ptz_plan") val ptzPlan: Map<String, List<Map<String, PTZPlanBean>>>?
)
