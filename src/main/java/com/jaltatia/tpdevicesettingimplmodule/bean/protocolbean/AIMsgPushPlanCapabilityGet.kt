/*
 * Get request for plan capability; by default its body is msg_push_plan with name
 * "ai_plan_capability", built by the nested holder.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class AIMsgPushPlanCapabilityGet(@SerializedName("msg_push_plan") private val msgPushPlanName: AIMsgPushPlanName = AIMsgPushPlanName("ai_plan_capability")): Method("get") {
    class AIMsgPushPlanName(private val name: String)
}
