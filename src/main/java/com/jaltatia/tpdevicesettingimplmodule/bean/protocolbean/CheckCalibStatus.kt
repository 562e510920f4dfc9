package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to null, so CheckCalibStatus() carries no request bean.
 */
data class CheckCalibStatus(
    @c_2("check_calib_status")
    val checkCalibStatus: CheckCalibStatusReqBean? = null
)
