package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import i5.c_2

/**
 * Defaults to null; mirrors NormalInput apart from its annotated key.
 */
data class NormalOutput(
    @c_2("get_normal_output")
    val getNormalOutput: String? = null
)
