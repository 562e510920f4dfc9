package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import i5.c_2

/**
 * Defaults to null; mirrors NormalOutput apart from its annotated key.
 */
data class NormalInput(
    @c_2("get_normal_input")
    val getNormalInput: String? = null
)
