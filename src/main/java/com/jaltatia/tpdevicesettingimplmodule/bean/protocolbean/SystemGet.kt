/*
 * Binds the JSON key get_multimedia_upload_space_left to a nullable string through Gson.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SystemGet(
    @SerializedName("get_multimedia_upload_space_left")
    val mutimediaUploadSpaceLeft : String? = null
)
