/*
 * Carries the media encryption state as one enabled string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MediaEncryptBean(
    @field:SerializedName("enabled")
    val enabled: String? = null
)
