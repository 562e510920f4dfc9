/*
 * Builds a "set" request mapping string keys to Markers under the "vehicle_detection" JSON object.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CarMarkersSet(@SerializedName("vehicle_detection") val vehicleDetection: Map<String,Markers>? = null):
    Method("set")
