package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only the plan bean is stored here; "add" is passed to Method.
 */
data class AIMsgPushPlanAdd(@c_2("msg_push_plan") val msgPushPlan: AIMsgPushPlanAddBean): Method("add")
