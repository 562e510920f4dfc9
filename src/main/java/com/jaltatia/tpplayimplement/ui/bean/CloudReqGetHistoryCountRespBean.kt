/*
 * Gson response with a nullable error code, read from "error_code", and a history count result.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class CloudReqGetHistoryCountRespBean(@SerializedName("error_code") val errorCode: Int? = null, val result: VideoCallHistoryCountBean? = null)
