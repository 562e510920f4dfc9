/*
 * Device response wrapping panorama preview data read from the "preview_panorama" key.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class DevGetPanoramaInfoRespBean(@SerializedName("preview_panorama") val previewPanorama: PreviewPanoramaBean? = null)
