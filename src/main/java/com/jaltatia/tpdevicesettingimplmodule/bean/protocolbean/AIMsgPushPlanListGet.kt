package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * Only table is set to "ai_plan"; name and para stay null.
 */
class AIMsgPushPlanListGet(@c_2("msg_push_plan") private val msgPushPlanName: AIMsgPushPlanAddBean = AIMsgPushPlanAddBean("ai_plan")): Method("get")
