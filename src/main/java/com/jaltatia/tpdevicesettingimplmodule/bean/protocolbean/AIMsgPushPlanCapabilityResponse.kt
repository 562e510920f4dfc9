package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every level is nullable; read the count as msgPlan?.planNumBean?.num.
 */
class AIMsgPushPlanCapabilityResponse(@c_2("msg_push_plan") val msgPlan: AIPlanCapability?){
    class AIPlanCapability(@c_2("ai_plan_capability") val planNumBean: PlanNumBean?)
    class PlanNumBean(@c_2("plan_num") val num: Int?)
}
