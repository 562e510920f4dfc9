/*
 * Mini program info whose pathPrefix property is stored under the JSON key path.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class MiniProgramInfoBean(
    val miniProgramType: Int? = null,
    @field:SerializedName("path")
    val pathPrefix: String? = null
)
