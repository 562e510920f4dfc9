/*
 * Reads the "preset" JSON object into an optional map of keys to GetPresetBeans.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.Map

data class GetPresetResponse(
    @SerializedName("preset")
    val presetMap: Map<String, GetPresetBeans>? = null
)
