package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * RouterPassthrough request, sent with method "do".
 */
internal data class RouterPassthrough(
    @SerializedName("router_passthrough")
    val routerPassthrough: PassthroughToSubdevice? = null
) : Method(method = "do")
