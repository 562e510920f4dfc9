package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * method defaults to "do", and the preset to remove sits one level down inside Preset.
 */
data class ReqRemovePreset(
    val preset: Preset,
    val method: String = "do"
) {
    data class Preset(
        @c_2("remove_preset")
        val removePreset: RemovePreset
    )
}
