/*
 * Describes one SIM entry: a string type, and slot_insert, inuse and standby as nullable integers
 * taken from JSON.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SimConfigBean(
    val type: String? = null,
    @SerializedName("slot_insert")
    val slotInsert: Int? = null,
    @SerializedName("inuse")
    val inUse: Int? = null,
    val standby: Int? = null
)
