package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Values are typed Any, and the map itself may be null, which is its default.
 */
data class ImageSet(
    @c_2("image")
    val image: Map<String, Any>? = null
): Method("set")
