/*
 * Get request listing plans; the default body sets table to "ai_plan" and leaves the other fields
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

class AIMsgPushPlanListGet(@SerializedName("msg_push_plan") private val msgPushPlanName: AIMsgPushPlanAddBean = AIMsgPushPlanAddBean("ai_plan")): Method("get")
