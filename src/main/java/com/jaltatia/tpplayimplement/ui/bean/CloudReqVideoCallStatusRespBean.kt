/*
 * Status response pairing an "error_code" value with a result whose timestamp string is nullable.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class CloudReqVideoCallStatusRespBean(@SerializedName("error_code") val errorCode: Int? = null, val result: CloudReqReportVideoCallRespBean? = null)
