/*
 * Push plan request: a method string plus plan entries keyed by name, serialized under
 * facealbum_push_plan.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFacePushPlanReq(
    val method: String? = null,
    @SerializedName("facealbum_push_plan")
    val modifyFacealbumPushPlan: Map<String, DevFacePushPlanBean>? = null
)
