package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The property is named stopCalibrate, but its JSON key is stop_calibrating.
 */
data class StopCalibrate(
    @field:JsonName("stop_calibrating")
    val stopCalibrate: StopCalibrateReqBean? = null
)
