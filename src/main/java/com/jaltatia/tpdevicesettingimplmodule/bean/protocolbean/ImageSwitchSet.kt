package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * method = set
 */
data class ImageSwitchSet(
    @SerializedName("image")
    val imageSwitch: Map<String, ImageSwitchBean>
): Method("set")
