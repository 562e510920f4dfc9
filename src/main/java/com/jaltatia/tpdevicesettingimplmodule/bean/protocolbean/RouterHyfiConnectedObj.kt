package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.JsonObject as m_2
import com.google.gson.annotations.SerializedName

/**
 * Each entry keeps its values as raw m_2 objects; the list is empty by default.
 */
class RouterHyfiConnectedObj(
    @SerializedName("connected_ext")
    val connectedExt: List<Map<String, m_2>> = emptyList()
)
