package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2
import java.util.Map

/**
 * presetMap defaults to null, so lookups must null-check it first.
 */
data class GetPresetResponse(
    @c_2("preset")
    val presetMap: Map<String, GetPresetBeans>? = null
)
