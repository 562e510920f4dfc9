/*
 * Preset request that nests a SetPreset under "preset" then "set_preset", with method defaulting
 * to "do".
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetPreset(val preset: PresetData, val method: String = "do") {
    data class PresetData(@SerializedName("set_preset") val setPreset: SetPreset)
}
