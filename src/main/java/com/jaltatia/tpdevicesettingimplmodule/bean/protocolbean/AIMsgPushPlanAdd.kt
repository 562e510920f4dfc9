/*
 * Gson request adding one push plan, nested under "msg_push_plan".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AIMsgPushPlanAdd(@SerializedName("msg_push_plan") val msgPushPlan: AIMsgPushPlanAddBean): Method("add")
