/*
 * Request body that wraps a GotoPreset in Preset under the preset field, with method defaulting to
 * "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGotoPreset(val preset: Preset, val method: String = "do") {
    /**
     * SerializedName writes this property under the key goto_preset.
     */
    data class Preset(@SerializedName("goto_preset") val gotoPreset: GotoPreset)
}
