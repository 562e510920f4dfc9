/*
 * Request matching the start request, with the same multi_sensor_linkage key but a StopCalibrate
 * payload.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DeviceCalibrateStop(
    @SerializedName("multi_sensor_linkage")
    val linkage: StopCalibrate
) : Method("do")
