/*
 * Request body carrying a nullable tour ReqName and a nullable ptz_plan ReqTable in one "get"
 * call.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetTourInfoCombine(val tour: ReqName?, @SerializedName("ptz_plan") val ptzPlan: ReqTable?, val method: String = "get")
