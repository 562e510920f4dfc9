/*
 * Holds a nullable string that Gson reads and writes under the get_device_version_info key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChnDevVersionInfo(
    @SerializedName("get_device_version_info")
    val getDeviceVersionInfo:String?=null
)
