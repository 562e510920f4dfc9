package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The display flag is a String, not a Boolean, and may be null.
 */
data class TargetTrackBackendFrameDisplayInfo(
    @c_2("box_display_enabled")
    val boxDisplayEnabled : String? = null
)
