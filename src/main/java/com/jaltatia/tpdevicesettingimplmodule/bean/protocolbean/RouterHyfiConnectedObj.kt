package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Each entry keeps its values as raw JsonObject objects; the list is empty by default.
 */
class RouterHyfiConnectedObj(
    @SerializedName("connected_ext")
    val connectedExt: List<Map<String, JsonObject>> = emptyList()
)
