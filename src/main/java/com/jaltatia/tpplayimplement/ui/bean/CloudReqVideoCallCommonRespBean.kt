package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * errorCode defaults to null, which callers must handle apart from any numeric code.
 */
data class CloudReqVideoCallCommonRespBean(@c_2("error_code") val errorCode: Int? = null)
