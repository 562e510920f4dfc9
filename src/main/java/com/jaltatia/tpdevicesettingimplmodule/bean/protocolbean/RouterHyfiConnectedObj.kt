package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.JsonObject as m_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Each entry keeps its values as raw m_2 objects; the list is empty by default.
 */
class RouterHyfiConnectedObj(
    @c_2("connected_ext")
    val connectedExt: List<Map<String, m_2>> = emptyList()
)
