/*
 * Set request: under "msg_push_plan", maps each key to its new time.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AIMsgPushPlanSet(@SerializedName("msg_push_plan") val msgPushPlan: Map<String, AIMsgPushPlanTime>): Method("set")
