package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both sections are nullable, so one request can carry either or both.
 */
data class ReqGetTourInfoCombine(val tour: ReqName?, @c_2("ptz_plan") val ptzPlan: ReqTable?, val method: String = "get")
