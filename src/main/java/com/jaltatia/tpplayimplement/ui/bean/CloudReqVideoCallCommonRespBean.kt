/*
 * Response carrying only a nullable error code that Gson reads from the "error_code" key.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class CloudReqVideoCallCommonRespBean(@SerializedName("error_code") val errorCode: Int? = null)
