package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as JsonKey

data class MiniProgramInfoBean(
    val miniProgramType: Int? = null,
    @field:JsonKey("path")
    val pathPrefix: String? = null
)
