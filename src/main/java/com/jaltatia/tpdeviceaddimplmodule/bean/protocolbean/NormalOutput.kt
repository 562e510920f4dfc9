package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to null; mirrors NormalInput apart from its annotated key.
 */
data class NormalOutput(
    @c_2("get_normal_output")
    val getNormalOutput: String? = null
)
