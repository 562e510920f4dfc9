package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 云台校准状态Response
 */

data class GetCalibStatusRes(
    @c_2("calib_status")
    val calibStatus: Int? = null,
    @c_2("calib_progress")
    val calibProgress: String? = null
)
