package com.jaltatia.tpplayexport.bean.protocolbean

import i5.c_2

/**
 * name defaults to null, so GetAllPreset() can be built without arguments.
 */
data class GetAllPreset(
    @c_2("name") val name: String? = null
)
