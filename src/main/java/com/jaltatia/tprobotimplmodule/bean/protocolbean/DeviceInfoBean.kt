/*
 * Nests an optional BasicInfoBean under the JSON key basic_info.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceInfoBean(
    @SerializedName("basic_info")
    val basicInfo: BasicInfoBean? = null
)
