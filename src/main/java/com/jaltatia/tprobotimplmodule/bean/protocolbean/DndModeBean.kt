package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * enabled and plan are plain strings; only dndID is numeric.
 */
data class DndModeBean(
    @c_2("dnd_id") var dndID: Int? = null,
    var enabled: String? = null,
    var plan: String? = null
)
