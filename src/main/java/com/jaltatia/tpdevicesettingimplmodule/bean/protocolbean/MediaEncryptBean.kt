package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import json.JsonKey

/**
 * The switch is a string rather than a Boolean; null when unset.
 */
data class MediaEncryptBean(
    @field:JsonKey("enabled")
    val enabled: String? = null
)
