/*
 * Top-level reply wrapper whose multi_sensor_linkage object stays null when the JSON omits it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MultiSensorLinkageResponseBean(
    @SerializedName("multi_sensor_linkage")
    val multiSensorLinkage: MultiSensorLinkage? = null
)
