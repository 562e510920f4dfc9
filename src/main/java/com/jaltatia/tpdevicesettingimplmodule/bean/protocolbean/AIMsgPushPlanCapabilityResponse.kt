/*
 * Gson target for the capability reply; read the plan count as msgPlan?.planNumBean?.num, since
 * every level may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class AIMsgPushPlanCapabilityResponse(@SerializedName("msg_push_plan") val msgPlan: AIPlanCapability?){
    class AIPlanCapability(@SerializedName("ai_plan_capability") val planNumBean: PlanNumBean?)
    class PlanNumBean(@SerializedName("plan_num") val num: Int?)
}
