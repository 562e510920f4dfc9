/*
 * An untyped, nullable "image" map, with "set" passed to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageSet(
    @SerializedName("image")
    val image: Map<String, Any>? = null
): Method("set")
