/*
 * Gson-read reply carrying an error code and video capability entries keyed by string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRVideoCapabilityResponseBean(
    @SerializedName(value = "error_code")
    val errorCode: Int,
    val video: Map<String, VideoCapabilityInfoBean>
)
