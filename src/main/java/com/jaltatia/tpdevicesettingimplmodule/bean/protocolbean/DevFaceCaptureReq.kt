/*
 * Request carrying a method string and two DevFaceCaptureReqBean payloads, serialized under
 * facealbum and facealbum_push_plan.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFaceCaptureReq (
    val method: String? = null,
    val facealbum: DevFaceCaptureReqBean? = null,
    @SerializedName("facealbum_push_plan")
    val facealbumPushPlan: DevFaceCaptureReqBean? = null
)
