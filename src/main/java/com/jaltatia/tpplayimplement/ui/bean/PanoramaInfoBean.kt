/*
 * Describes a panorama with an optional id, name, enabled text and main channel, and derives two
 * values from them.
 */
package com.jaltatia.tpplayimplement.ui.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class PanoramaInfoBean(
    val id: Int? = null,
    val name:String? = null,
    val enabled:String? = null,
    @SerializedName("main_chn") val mainChannel:Int? = null) {

    /**
     * True only when enabled is exactly "on"; null or any other text gives false.
     */
    val isEnabled:Boolean get() = TextUtils.equals(enabled,"on")
    /**
     * Converts the channel to a zero-based index: a main_chn of 1 gives 0, and a null channel is
     * treated as 0, which gives -1.
     */
    val mainChannelID get() = (mainChannel?:0) -1
}
