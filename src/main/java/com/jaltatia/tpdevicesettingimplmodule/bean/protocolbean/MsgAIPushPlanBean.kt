/*
 * Holds Gson-mapped AI push plan data, and transToAIPlanBean turns it into a list of PlanBean
 * entries indexed by their ai_plan_ keys.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.decodeToUTF8

data class MsgAIPushPlanBean(@SerializedName("ai_plan") val aiPlan: List<Map<String, AIPlanBean>>?,
                             @SerializedName("ai_plan_capability") val aiPlanCapability: AIPlanCapability?) {

    fun transToAIPlanBean(): ArrayList<PlanBean> {
        val list = ArrayList<PlanBean>()
        // A missing plan list gives an empty result rather than null.
        if (aiPlan == null) {
            return list
        }
        aiPlan.forEach { map ->
            // Only the first "ai_plan_<index>" entry of each map is used
            for (it in map) {
                if (it.key.startsWith("ai_plan_")) {
                    try {
                        // The index is the text after the 8-character "ai_plan_" prefix, so
                        // "ai_plan_3" gives 3; a non-numeric suffix throws, and that map adds
                        // nothing.
                        val index = it.key.subSequence(8, it.key.length).toString().toInt()
                        val planBean = PlanBean(it.value.time?.decodeToUTF8() ?: "", 1)
                        planBean.planIndex = index
                        list.add(planBean)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    break
                }
            }
        }
        return list
    }
}
