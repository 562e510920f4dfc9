package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * name defaults to null, so GetAllPreset() can be built without arguments.
 */
data class GetAllPreset(
    @c_2("name") val name: String? = null
)
