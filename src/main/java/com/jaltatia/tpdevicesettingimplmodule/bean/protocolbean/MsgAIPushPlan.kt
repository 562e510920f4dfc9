/*
 * Wraps the AI push plan bean under the JSON key msg_push_plan.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MsgAIPushPlan(@SerializedName("msg_push_plan") val msgAIPushPlan: MsgAIPushPlanBean)
