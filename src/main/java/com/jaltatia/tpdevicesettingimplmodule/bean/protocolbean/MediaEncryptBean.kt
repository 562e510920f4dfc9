package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The switch is a string rather than a Boolean; null when unset.
 */
data class MediaEncryptBean(
    @field:JsonKey("enabled")
    val enabled: String? = null
)
