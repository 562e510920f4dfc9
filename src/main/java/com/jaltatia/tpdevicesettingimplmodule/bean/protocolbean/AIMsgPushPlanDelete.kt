/*
 * Delete request: under "msg_push_plan", maps each key to a list of strings.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AIMsgPushPlanDelete(@SerializedName("msg_push_plan") val msgPushPlan: Map<String, ArrayList<String>>): Method("delete")
