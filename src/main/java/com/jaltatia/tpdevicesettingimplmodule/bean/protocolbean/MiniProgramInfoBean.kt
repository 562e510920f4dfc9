package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import json.JsonKey

data class MiniProgramInfoBean(
    val miniProgramType: Int? = null,
    @field:JsonKey("path")
    val pathPrefix: String? = null
)
