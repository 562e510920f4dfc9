/*
 * Gson-mapped face capture reply: a required integer error code plus optional face album and push
 * plan sections.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevFaceCaptureResp(
    @SerializedName("error_code")
    val errorCode: Int, val facealbum: DevFaceCaptureBean? = null,
    @SerializedName("facealbum_push_plan")
    val facealbumPushPlan: DevFacePushPlanResp? = null
)
