package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The map and its lists are not checked, so an empty map or list passes through.
 */
data class AIMsgPushPlanDelete(@c_2("msg_push_plan") val msgPushPlan: Map<String, ArrayList<String>>): Method("delete")
