/*
 * Wraps an optional GetAllPreset under JSON key "preset", built on Method("get").
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetAllPresetReq(
    @SerializedName("preset")
    val getAllPreset: GetAllPreset? = null
): Method("get")
