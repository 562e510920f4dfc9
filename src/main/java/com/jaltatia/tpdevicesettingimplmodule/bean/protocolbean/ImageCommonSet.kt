/*
 * Sends ImageCommonBean values under the JSON key "image", each under a string key, with "set"
 * passed to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageCommonSet (
    @SerializedName("image")
    val imageCommon: Map<String, ImageCommonBean>
): Method("set")
