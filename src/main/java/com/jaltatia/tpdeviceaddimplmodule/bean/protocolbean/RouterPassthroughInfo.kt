package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Reply body with "error_code" and "device_info".
 */
internal data class RouterPassthroughInfo(@SerializedName("error_code") val errorCode: Int? = null, @SerializedName("device_info") val basicInfo: BasicInfoRes? = null )
