/*
 * Gson model combining nullable tour info with a "ptz_plan" map of keyed lists of PTZPlanBean
 * maps.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespTourInfoCombineWrapper(
    val tour: RespTourInfoCombine?,
    @SerializedName("ptz_plan") val ptzPlan: Map<String, List<Map<String, PTZPlanBean>>>?
)
