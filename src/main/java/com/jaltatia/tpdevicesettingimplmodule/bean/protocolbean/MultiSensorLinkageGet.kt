/*
 * A Method("get") request naming the multi_sensor_linkage section, with an optional string map
 * that defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MultiSensorLinkageGet(@SerializedName("multi_sensor_linkage")
                                 val multiSensorLinkage: Map<String, String>? = null): Method("get")
