package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * Holds an optional current zoom multiple index, read from "cur_zoom_multiple_index".
 */
data class DynamicInfoBean(
    @SerializedName("cur_zoom_multiple_index") val curZoomMultipleIndex: Int? = null,
)
