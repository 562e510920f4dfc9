package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2
import java.util.List

/**
 * channel has no default, so every construction must pass it explicitly.
 */
data class GetPresetBeans(
    @c_2("id") val ids: List<String>? = null,
    @c_2("name") val names: List<String>? = null,
    @c_2("read_only") val readOnlys: List<String>? = null,
    @c_2("channel") val channel: String?
) {

    // Any value other than "0" (including a missing list) counts as read-only
    fun isReadOnlyPreset(index: Int): Boolean {
        // When the list is present, an out-of-range index throws; a null element counts read-only.
        return readOnlys?.get(index) != "0"
    }
}
