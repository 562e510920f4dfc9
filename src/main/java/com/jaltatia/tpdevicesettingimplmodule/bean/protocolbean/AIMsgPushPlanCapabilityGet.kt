package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The default argument fixes the name to "ai_plan_capability"; callers normally pass nothing.
 */
class AIMsgPushPlanCapabilityGet(@c_2("msg_push_plan") private val msgPushPlanName: AIMsgPushPlanName = AIMsgPushPlanName("ai_plan_capability")): Method("get") {
    /**
     * A private val has no public getter, so name cannot be read back.
     */
    class AIMsgPushPlanName(private val name: String)
}
