package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Holds the current_mutex_mode value as a string, or null when absent.
 */
data class MutexModeBean(

    @JsonKey("current_mutex_mode")
    val modeId: String? = null
)
