/*
 * Holds integer values per maintenance item, which Gson reads and writes under the snake_case keys
 * named in the annotations.
 */
package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
data class MaintainMaxHourBean(
    @SerializedName("filter_screen")
    var filterScreen:Int? = null,
    @SerializedName("side_brush")
    var sideBrush:Int? = null,
    @SerializedName("main_brush")
    var mainBrush:Int? = null,
    @SerializedName("device_keep_clean")
    var deviceKeepClean:Int? = null,
    @SerializedName("hepa_clean")
    var hepaClean:Int? = null,
    @SerializedName("mop_clean")
    var mopClean:Int? = null
)
