package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The remaining space is held as a nullable String, not a number.
 */
data class SystemGet(
    @c_2("get_multimedia_upload_space_left")
    val mutimediaUploadSpaceLeft : String? = null
)
