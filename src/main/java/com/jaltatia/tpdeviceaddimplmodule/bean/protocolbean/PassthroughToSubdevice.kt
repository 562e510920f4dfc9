package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * PassthroughToSubdevice类
 *
 */

data class PassthroughToSubdevice(
    @SerializedName("passthrough_to_subdevice")
    val passthroughToSubdevice: PassthroughToSubdeviceBean? = null
)
