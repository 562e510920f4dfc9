package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only table is set to "ai_plan"; name and para stay null.
 */
class AIMsgPushPlanListGet(@c_2("msg_push_plan") private val msgPushPlanName: AIMsgPushPlanAddBean = AIMsgPushPlanAddBean("ai_plan")): Method("get")
