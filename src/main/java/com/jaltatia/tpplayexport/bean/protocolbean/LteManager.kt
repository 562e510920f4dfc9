/*
 * Wraps a SimConfig under lte_manager, defaulting to null when none is given.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class LteManager (
    @SerializedName("lte_manager")
    val lteManager: SimConfig? = null
)
