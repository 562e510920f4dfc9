package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 云台校准状态Response
 */

data class GetCalibStatusRes(
    @SerializedName("calib_status")
    val calibStatus: Int? = null,
    @SerializedName("calib_progress")
    val calibProgress: String? = null
)
