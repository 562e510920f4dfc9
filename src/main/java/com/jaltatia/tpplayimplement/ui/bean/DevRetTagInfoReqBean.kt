/*
 * Request body that Gson writes with the panorama payload under the "preview_panorama" key,
 * passing "do" to Method.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.jaltatia.tpplayexport.bean.protocolbean.Method
import com.google.gson.annotations.SerializedName

data class DevRetTagInfoReqBean(
    @SerializedName("preview_panorama")
    val previewPanorama: PreviewPanoramaReqBean
)  : Method("do")
