package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Built on Method with "get"; the map defaults to null.
 */
data class MultiSensorLinkageGet(@c_2("multi_sensor_linkage")
                                 val multiSensorLinkage: Map<String, String>? = null): Method("get")
