package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The map from String keys to Markers may be null as a whole.
 */
data class CarMarkersSet(@c_2("vehicle_detection") val vehicleDetection: Map<String,Markers>? = null):
    Method("set")
