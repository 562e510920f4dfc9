/*
 * A Method("set") message whose string-keyed schedule map serializes as record_plan.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RecordPlanSet(
    @SerializedName("record_plan")
    val recordPlan: MutableMap<String, CommonSchedule> = mutableMapOf()
) : Method("set")
