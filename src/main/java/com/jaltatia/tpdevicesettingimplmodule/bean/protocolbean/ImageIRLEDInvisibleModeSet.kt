/*
 * Sends invisible-mode beans under the JSON key "image", each under a string key, with "set"
 * passed to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ImageIRLEDInvisibleModeSet(
    @SerializedName("image")
    val imageCommon: Map<String, ImageIRLEDInvisibleModeBean>
) : Method("set")
