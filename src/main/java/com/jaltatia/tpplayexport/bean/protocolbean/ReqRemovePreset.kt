/*
 * Builds a nested body where preset holds remove_preset, and method defaults to do.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqRemovePreset(
    val preset: Preset,
    val method: String = "do"
) {
    /**
     * Adds only the remove_preset key around a RemovePreset.
     */
    data class Preset(
        @SerializedName("remove_preset")
        val removePreset: RemovePreset
    )
}
