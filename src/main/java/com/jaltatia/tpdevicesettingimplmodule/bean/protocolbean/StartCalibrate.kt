/*
 * Wraps a required ReqStartCalibrateBean under the start_calibrating JSON key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class StartCalibrate(
    @SerializedName("start_calibrating")
    val startCalibrate: ReqStartCalibrateBean
)
