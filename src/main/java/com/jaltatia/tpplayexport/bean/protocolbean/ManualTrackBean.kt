/*
 * Wraps a PanoramaCloseupStitchMove under manual_tracking, null unless one is set.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ManualTrackBean(
    @SerializedName("manual_tracking")
    val manualTrackMove: PanoramaCloseupStitchMove? = null
)
