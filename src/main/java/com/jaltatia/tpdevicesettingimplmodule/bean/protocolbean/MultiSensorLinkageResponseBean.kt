package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * multiSensorLinkage defaults to null, so check it before reading linkage lists.
 */
data class MultiSensorLinkageResponseBean(
    @c_2("multi_sensor_linkage")
    val multiSensorLinkage: MultiSensorLinkage? = null
)
