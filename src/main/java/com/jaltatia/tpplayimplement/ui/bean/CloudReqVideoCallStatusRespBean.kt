package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * result reuses the report response bean, so it only carries a nullable timestamp.
 */
data class CloudReqVideoCallStatusRespBean(@c_2("error_code") val errorCode: Int? = null, val result: CloudReqReportVideoCallRespBean? = null)
