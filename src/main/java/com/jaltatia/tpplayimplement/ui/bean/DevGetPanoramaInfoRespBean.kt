package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * previewPanorama defaults to null, so callers must null-check it before reading.
 */
data class DevGetPanoramaInfoRespBean(@c_2("preview_panorama") val previewPanorama: PreviewPanoramaBean? = null)
