package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The method defaults to "do", and the target is nested one level under preset.
 */
data class ReqGotoPreset(val preset: Preset, val method: String = "do") {
    data class Preset(@c_2("goto_preset") val gotoPreset: GotoPreset)
}
