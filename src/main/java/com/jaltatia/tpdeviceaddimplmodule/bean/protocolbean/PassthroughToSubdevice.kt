package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * PassthroughToSubdevice类
 *
 */

data class PassthroughToSubdevice(
    @c_2("passthrough_to_subdevice")
    val passthroughToSubdevice: PassthroughToSubdeviceBean? = null
)
