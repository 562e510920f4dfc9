/*
 * Wraps a StopCalibrateReqBean under the stop_calibrating key; the wrapper defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class StopCalibrate(
    @field:SerializedName("stop_calibrating")
    val stopCalibrate: StopCalibrateReqBean? = null
)
