/*
 * Wraps a calibration status check request under the JSON key check_calib_status.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CheckCalibStatus(
    @SerializedName("check_calib_status")
    val checkCalibStatus: CheckCalibStatusReqBean? = null
)
