/*
 * Holds a dnd_id integer with enabled and plan kept as strings.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DndModeBean(
    @SerializedName("dnd_id") var dndID: Int? = null,
    var enabled: String? = null,
    var plan: String? = null
)
