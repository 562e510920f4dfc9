package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * planNum is nullable, like PlanNumBean.num.
 */
data class AIPlanCapability(@c_2("plan_num") val planNum: Int?)
