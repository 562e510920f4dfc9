package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName
import java.util.List

/**
 * channel has no default, so every construction must pass it explicitly.
 */
data class GetPresetBeans(
    @SerializedName("id") val ids: List<String>? = null,
    @SerializedName("name") val names: List<String>? = null,
    @SerializedName("read_only") val readOnlys: List<String>? = null,
    @SerializedName("channel") val channel: String?
) {

    // Any value other than "0" (including a missing list) counts as read-only
    fun isReadOnlyPreset(index: Int): Boolean {
        // When the list is present, an out-of-range index throws; a null element counts read-only.
        return readOnlys?.get(index) != "0"
    }
}
