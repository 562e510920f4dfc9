package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to null; mirrors NormalOutput apart from its annotated key.
 */
data class NormalInput(
    @c_2("get_normal_input")
    val getNormalInput: String? = null
)
