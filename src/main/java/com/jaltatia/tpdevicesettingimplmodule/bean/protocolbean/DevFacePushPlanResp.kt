/*
 * Gson-mapped push plan reply holding a capability entry and a list of plan maps, which
 * transToPlanBean turns into PlanBean objects.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.text.string.decodeToUTF8

data class DevFacePushPlanResp(
    @SerializedName("family_push_plan_capability")
    val familyPushPlanCapability: DevFacePushPlanBean? = null,
    @SerializedName("family_plan")
    val familyPlan: ArrayList<Map<String, DevFacePushPlanBean>>? = null
) {
    /**
     * Returns an empty list when familyPlan is null; each map adds at most one PlanBean.
     */
    fun transToPlanBean(): ArrayList<PlanBean> {
        val rst = ArrayList<PlanBean>()
        familyPlan?.forEach { plan ->
            // Only the first "family_plan_" entry of each map is used
            for (map in plan) {
                if (map.key.startsWith("family_plan_")) {
                    try {
                        // For key "family_plan_3" the index is 3; a non-numeric suffix throws, is
                        // printed, and that map adds nothing.
                        val planIndex = map.key.substring("family_plan_".length).toInt()
                        // Enabled "on" becomes 1 and anything else, null included, becomes 0; a
                        // null time becomes an empty string.
                        val bean = PlanBean(map.value.time?.decodeToUTF8() ?: "", if (map.value.enabled=="on") 1 else 0)
                        bean.planIndex = planIndex
                        rst.add(bean)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    break
                }
            }
        }
        return rst
    }
}
